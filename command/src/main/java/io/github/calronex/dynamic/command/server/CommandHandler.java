/*
 * Routes command packets between application connections and terminal gateway connections, with
 * one handler instance per connection holding that connection's id and client type, while the
 * static collections are shared by every connection. A heartbeat registers the connection, and a
 * request is broadcast to every registered terminal channel and recorded against the requesting
 * channel. Terminal responses are relayed back to that requester: a success is forwarded at once,
 * and a failure only once every terminal that received the command has failed. The routing id is
 * set only by a heartbeat, so each connection is expected to send one before its requests or
 * responses.
 */
package io.github.calronex.dynamic.command.server;

import io.github.calronex.dynamic.command.AbstractHandler;
import io.github.calronex.dynamic.command.ClientType;
import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.DownType;
import io.github.calronex.dynamic.command.HeartBeat;
import io.github.calronex.dynamic.command.Pack;
import io.github.calronex.dynamic.command.PackType;
import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.JsonUtils;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * socket透传路由
 * 下发指令给所有网关通道,仅一个网关回复即可
 * 全部回复，才认为连接出现异常
 * 没有可用的网关通道，告知连接不可用，去重新连接，或者丢弃指令
 */
public class CommandHandler extends AbstractHandler<Pack> {

    private static final Logger log = LoggerFactory.getLogger(CommandHandler.class);
    /**
     * Long-text id of this handler's own channel, set on each heartbeat; it identifies this
     * connection as the requester in dealRequest and as the responding terminal in dealResponse.
     */
    protected String channelId;
    protected ClientType clientType;

    /**
     * Channel ids of connections whose heartbeat declared them TERMINAL; these are the broadcast
     * targets for every request.
     */
    private static final Set<String> TERMINAL_SET = new CopyOnWriteArraySet<>();
    /**
     * Every connection that has sent a heartbeat, keyed by channel id; replies and broadcasts look
     * their channel up here.
     */
    private static final Map<String, Channel> CLIENT_CHANNEL_MAP = new ConcurrentHashMap<>();
    /**
     * Command id to the channel id of the connection that sent the request; the entry is removed
     * once a reply is delivered.
     */
    private static final Map<String, String> COMMAND_CLIENT_MAP = new ConcurrentHashMap<>();
    /**
     * Command id to the terminal channel ids that were sent the command and have not yet reported
     * a failure.
     */
    private static final Map<String, List<String>> COMMAND_TERMINAL_MAP = new ConcurrentHashMap<>();

    @Override
    public void onMsg(ChannelHandlerContext ctx, Pack msg) {
        // Payloads are JSON; if deserialization yields an empty Optional, the packet is dropped
        // without a reply.
        switch (msg.getPackType()) {
            case PACK_HEARTBEAT:
                JsonUtils.deserialize(msg.getData(), HeartBeat.class).ifPresent(heartBeat -> dealHeart(ctx.channel(), heartBeat));
                break;
            case PACK_CMD_REQUEST:
                JsonUtils.deserialize(msg.getData(), Command.class).ifPresent(command -> dealRequest(msg, command, ctx));
                break;
            case PACK_CMD_RESPONSE:
                JsonUtils.deserialize(msg.getData(), DownResult.class).ifPresent(downResult -> dealResponse(downResult, msg));
                break;
            default:
                log.error("不能识别的包类型:" + msg.getPackType());
        }
    }

    /**
     * Repeated heartbeats just overwrite the same entries, since the set and map ignore
     * duplicates.
     */
    private void dealHeart(Channel channel, HeartBeat heartBeat) {
        channelId = channel.id().asLongText();
        clientType = heartBeat.getClientType();
        log.debug("收到心跳包 客户端类型:{} 客户端id:{}", heartBeat.getClientType(), heartBeat.getClientId());
        if (clientType == ClientType.TERMINAL) {
            TERMINAL_SET.add(channelId);
        }
        CLIENT_CHANNEL_MAP.put(channelId, channel);
    }

    private void dealRequest(Pack msg, Command command, ChannelHandlerContext ctx) {
        // With no terminals at all, the requester gets a TERMINAL_OFF result straight away and
        // nothing is recorded for the command.
        if (TERMINAL_SET.isEmpty()) {
            log.error("不存在可用的网关通道 设备id:{} 指令id:{} 指令信息:{}", command.getDeviceId(), command.getCommandId(),
                HexUtils.getHexString(command.getData()));
            DownResult downResult = new DownResult();
            downResult.setCommandId(command.getCommandId());
            downResult.setDownType(DownType.TERMINAL_OFF);
            Pack pack = new Pack();
            pack.setPackType(PackType.PACK_CMD_RESPONSE);
            pack.setData(JsonUtils.serializeBytes(downResult));
            ctx.channel().writeAndFlush(pack);
        } else {
            // Recorded before broadcasting so that a fast terminal response can already find the
            // requester.
            COMMAND_CLIENT_MAP.put(command.getCommandId(), channelId);
            TERMINAL_SET.forEach(cId -> {
                try {
                    //发送到网关
                    Channel channel = CLIENT_CHANNEL_MAP.get(cId);
                    // Terminals still in the set whose channel is missing or inactive are skipped
                    // and left out of the pending list, so they are never waited for.
                    if (channel == null || !channel.isActive()) {
                        log.warn("网关通道已断开 网关id:{}", cId);
                        return;
                    }
                    // Builds the pending list per command id; with three active terminals t1, t2,
                    // t3 it ends as [t1, t2, t3].
                    COMMAND_TERMINAL_MAP.compute(command.getCommandId(), (k, v) -> {
                        if (v == null) {
                            v = new ArrayList<>();
                        }
                        v.add(cId);
                        return v;
                    });
                    // The original request pack is forwarded unchanged.
                    channel.writeAndFlush(msg);
                    log.info("指令下发网关通道 设备id:{} 指令id:{} 指令信息:{}", command.getDeviceId(), command.getCommandId(), HexUtils.getHexString(command.getData()));
                } catch (Exception e) {
                }
            });
        }
    }

    /**
     * The lock is this handler instance, so it only orders responses arriving on the same
     * connection.
     */
    private synchronized void dealResponse(DownResult downResult, Pack msg) {
        log.info("中转指令回复请求 指令id:{} 指令结果:{}", downResult.getCommandId(), downResult.getDownType());
        String applicationChannelId = COMMAND_CLIENT_MAP.get(downResult.getCommandId());
        if (applicationChannelId != null) {
            // On success the pending list is dropped and the result forwarded; later responses for
            // the same command then find no requester and are only logged.
            if (downResult.isSuccess()) {
                COMMAND_TERMINAL_MAP.remove(downResult.getCommandId());
                reply(downResult, msg, applicationChannelId);
            } else {
                // For a command sent to t1 and t2, a failure from t1 leaves [t2] and sends
                // nothing; a failure from t2 empties the list, forwards that failure and, by
                // returning null, removes the entry.
                COMMAND_TERMINAL_MAP.compute(downResult.getCommandId(), (k, v) -> {
                    if (v != null) {
                        v.remove(channelId);
                        if (v.isEmpty()) {
                            v = null;
                            reply(downResult, msg, applicationChannelId);
                        }
                    }
                    return v;
                });
            }
        } else {
            log.error("未找到对应指令id返回通道 指令id:{}", downResult.getCommandId());
        }
    }

    private void reply(DownResult downResult, Pack msg, String applicationChannelId) {
        // The requester mapping is removed only when its channel is still known; otherwise it
        // stays in place.
        Channel channel = CLIENT_CHANNEL_MAP.get(applicationChannelId);
        if (channel != null) {
            COMMAND_CLIENT_MAP.remove(downResult.getCommandId());
            channel.writeAndFlush(msg);
        } else {
            log.error("指令回复时应用端id已断开 应用端id:{}", applicationChannelId);
        }
    }


    /**
     * 异常通道关闭，及时清理
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        ctx.close();
        // Dropping the id here stops further requests from being broadcast to this connection.
        TERMINAL_SET.remove(channelId);
        log.error("通道类型:{} 异常信息:", clientType, cause);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    /**
     * 正常通道注销，及时清理
     */
    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        TERMINAL_SET.remove(channelId);
        // The channel map is keyed by the channel's own id, which is the same value a heartbeat
        // stored.
        CLIENT_CHANNEL_MAP.remove(ctx.channel().id().asLongText());
    }

    /**
     * 空闲状态，关闭通道
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // READER_IDLE comes from the IdleStateHandler that CommandServer installs with a
            // 10-minute read timeout.
            if (e.state() == IdleState.READER_IDLE) {
                log.info("10分钟无通信，路由服务器关闭客户连接");
                ctx.close();
            }
        }
    }


}
