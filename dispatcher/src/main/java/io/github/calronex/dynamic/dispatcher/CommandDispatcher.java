/*
 * Turns matched events that carry a TemplateResult into command replies. The result is merged into
 * a map, the first sign names the key holding the command id and the second sign the key holding
 * the reply content. Both are sent through the TerminalClient with retries. Events with any other
 * result type are ignored.
 */
package io.github.calronex.dynamic.dispatcher;

import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.template.TemplateResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CommandDispatcher extends AbstractDispatcher {

    private final TerminalClient terminalClient;

    public CommandDispatcher(DispatchData dispatchData, TerminalClient terminalClient) {
        super(dispatchData);
        this.terminalClient = terminalClient;
    }

    @Override
    protected void onDeal(DispatchEvent dispatchEvent) {
        if (dispatchEvent.getResult() instanceof TemplateResult) {
            TemplateResult templateResult = (TemplateResult) dispatchEvent.getResult();
            Map<String, Object> map = templateResult.mergeToMap();
            // String.valueOf turns a missing key into the text "null" instead of failing, so a
            // reply is still sent.
            String commandId = String.valueOf(map.get(this.getFirstSign()));
            String content = String.valueOf(map.get(this.getSecondSign()));
            sendResponse(commandId, content);
        }
    }

    // Tries up to three times, pausing three seconds after each failure; stops after the first
    // attempt that does not throw.
    private void sendResponse(String commandId, String response) {
        for (int i = 3; i > 0; i--) {
            try {
                log.info("指令回复到路由 commandId:{} response:{}", commandId, response);
                terminalClient.sendCmdResponse(commandId, response);
                return;
            } catch (Exception e) {
                log.error("发送指令回复到路由失败", e);
            }
            try {
                // After the third failure this still sleeps once more before the loop ends.
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and abandons any remaining attempts.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

}
