/*
 * Receives command requests from the router and writes their raw bytes to the device connection
 * found by device id in SessionContext. When the device has no active session, it answers the
 * router at once with a NOT_ONLINE result; every other pack type is ignored.
 */
package io.github.calronex.dynamic.command.terminal;

import io.github.calronex.dynamic.command.AbstractHandler;
import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.DownType;
import io.github.calronex.dynamic.command.Pack;
import io.github.calronex.dynamic.command.PackType;
import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.session.Session;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName : TerminalHandler
 * @Description : 终端指令处理器
 */
public class TerminalHandler extends AbstractHandler<Pack> {

    private static final Logger log = LoggerFactory.getLogger(TerminalHandler.class);

    @Override
    public void onMsg(ChannelHandlerContext ctx, Pack msg) {
        // Heartbeats and any other pack types arriving from the router are ignored.
        if (PackType.PACK_CMD_REQUEST == msg.getPackType()) {
            //下发硬件指令
            JsonUtils.deserialize(msg.getData(), Command.class).ifPresent(command -> {
                String deviceId = command.getDeviceId();
                log.info("终端收到指令包 设备id:{} 指令id:{} 指令内容:{}", deviceId, command.getCommandId(), HexUtils.getHexString(command.getData()));
                Session session = SessionContext.getSession(deviceId);
                // On a successful write no response is sent from here; the outcome has to be
                // reported through sendCmdResponse.
                if (session != null && session.getChannel().isActive()) {
                    // The command bytes are copied into a new direct buffer, which is handed to
                    // the device channel's writeAndFlush.
                    ByteBuf byteBuf = Unpooled.directBuffer();
                    byteBuf.writeBytes(command.getData());
                    session.getChannel().writeAndFlush(byteBuf);
                    log.info("设备{} 指令发送成功", deviceId);
                } else {
                    log.error("设备{} 通道或者已失效", deviceId);
                    // NOT_ONLINE counts as a failure at the router, so it reaches the application
                    // only if every other terminal that was sent the command fails too.
                    DownResult downResult = new DownResult();
                    downResult.setDownType(DownType.NOT_ONLINE);
                    downResult.setCommandId(command.getCommandId());
                    Pack pack = new Pack();
                    pack.setPackType(PackType.PACK_CMD_RESPONSE);
                    pack.setData(JsonUtils.serializeBytes(downResult));
                    ctx.writeAndFlush(pack);
                }
            });
        }
    }
}
