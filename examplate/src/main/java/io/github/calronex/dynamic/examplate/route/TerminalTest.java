/*
 * Starts three terminal clients with identical properties against port 21101. It then registers
 * device "1000" in SessionContext through a TestChannel that wraps the first client.
 */
package io.github.calronex.dynamic.examplate.route;

import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.session.SessionContext;

import java.util.concurrent.TimeUnit;

public class TerminalTest {
    public static void main(String[] args) throws InterruptedException {
        ClientProperties clientProperties = new ClientProperties();
        clientProperties.setName("终端1");
        clientProperties.setHost("127.0.0.1");
        clientProperties.setPort(21101);
        TerminalClient terminalClient1 = new TerminalClient(clientProperties);
        terminalClient1.start();
        TerminalClient terminalClient2 = new TerminalClient(clientProperties);
        terminalClient2.start();
        TerminalClient terminalClient3 = new TerminalClient(clientProperties);
        terminalClient3.start();

        // active and login each get their own TestChannel instance, and both of those wrap
        // terminalClient1.
        SessionContext.active(new TestChannel(terminalClient1));

        SessionContext.login("1000", new TestChannel(terminalClient1));

        // This loop only sleeps and prints, so main never returns.
        while (true) {
            TimeUnit.SECONDS.sleep(5);
            System.out.println("循环5s");
        }
    }
}
