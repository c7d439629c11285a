/*
 * Gateway-side client that connects to the router as a TERMINAL, installs TerminalHandler to
 * receive commands and sends command results back as response packs. Commands arrive through the
 * handler, and their outcome is reported separately through sendCmdResponse.
 */
package io.github.calronex.dynamic.command.terminal;

import io.github.calronex.dynamic.command.AbstractClient;
import io.github.calronex.dynamic.command.ClientType;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.DownType;
import io.github.calronex.dynamic.command.FrameHandler;
import io.github.calronex.dynamic.command.Pack;
import io.github.calronex.dynamic.command.PackCodec;
import io.github.calronex.dynamic.command.PackType;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.BatchChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ClientProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName : TerminalClient
 * @Description : 终端客户端
 */
public class TerminalClient extends AbstractClient implements Terminal {

    private static final Logger log = LoggerFactory.getLogger(TerminalClient.class);

    public TerminalClient(ClientProperties clientProperties) {
        super(ClientType.TERMINAL, clientProperties);
    }

    @Override
    protected ChannelHandlerFactory factory() {
        return new BatchChannelHandlerFactory(
            PackCodec::new,
            new FrameHandler(),
            TerminalHandler::new);
    }

    @Override
    public void sendCmdResponse(String commandId, String response) {
        DownResult result = new DownResult();
        // 没有硬件回复内容表示指令异常
        result.setDownType(response == null ? DownType.SYSTEM_ERROR : DownType.SUCCESS);
        result.setCommandId(commandId);
        result.setResponse(response);
        Pack pack = new Pack();
        pack.setPackType(PackType.PACK_CMD_RESPONSE);
        pack.setData(JsonUtils.serializeBytes(result));
        nettyClient.writeAndFlush(pack);
    }
}
