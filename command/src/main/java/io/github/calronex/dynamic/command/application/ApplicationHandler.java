/*
 * Routes replies for ApplicationClient: PACK_CMD_RESPONSE data is read as JSON DownResult and
 * passed to the pending callback for its command id. Other pack types and an empty deserialization
 * result are ignored.
 */
package io.github.calronex.dynamic.command.application;

import io.github.calronex.dynamic.command.AbstractHandler;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.Pack;
import io.github.calronex.dynamic.command.PackType;
import io.github.calronex.dynamic.common.JsonUtils;
import io.netty.channel.ChannelHandlerContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现
 *
 */
public class ApplicationHandler extends AbstractHandler<Pack> {

    private final static Logger log = LoggerFactory.getLogger(ApplicationHandler.class);

    private final Map<String, ResultHandler> resultHandlerMap;

    public ApplicationHandler(Map<String, ResultHandler> resultHandlerMap) {
        this.resultHandlerMap = resultHandlerMap;
    }

    @Override
    public void onMsg(ChannelHandlerContext ctx, Pack msg) {
        if (PackType.PACK_CMD_RESPONSE == msg.getPackType()) {
            JsonUtils.deserialize(msg.getData(), DownResult.class).ifPresent(
                    downResult -> {
                        // remove, not get, so each callback runs at most once per command; a reply
                        // after timeout, expiry or send failure finds null and is only logged.
                        ResultHandler handler = resultHandlerMap.remove(downResult.getCommandId());
                        if (handler == null) {
                            log.error("收到指令回复 指令id:{} -> 不存在回调函数", downResult.getCommandId());
                        } else {
                            log.info("收到指令回复 指令id:{} -> 调用回调函数", downResult.getCommandId());
                            handler.onMsg(downResult);
                        }
                    }
            );
        }
    }

}
