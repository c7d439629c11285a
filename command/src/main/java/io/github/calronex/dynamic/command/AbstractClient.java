/*
 * Base for a TCP client that keeps itself registered with the server. The constructor builds a
 * NettyClient from the subclass's factory(). start() connects and sends a heartbeat at once, then
 * every 30 seconds on a one-thread scheduler it reconnects if needed and sends another. Each
 * heartbeat is a PACK_HEARTBEAT Pack holding the JSON of a HeartBeat with the client type and
 * name.
 */
package io.github.calronex.dynamic.command;

import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.netty.NettyClient;
import io.github.calronex.dynamic.common.netty.Server;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接tcp server实现
 *
 */
public abstract class AbstractClient implements Server {

    private static final Logger log = LoggerFactory.getLogger(AbstractClient.class);

    protected final ClientType clientType;

    protected final NettyClient nettyClient;

    public AbstractClient(ClientType clientType, ClientProperties clientProperties) {
        this.clientType = clientType;
        // factory() runs here, inside the base constructor and before subclass field initializers,
        // so an implementation must not read its own fields eagerly.
        this.nettyClient = new NettyClient(clientProperties, factory());
    }

    protected abstract ChannelHandlerFactory factory();

    @Override
    public void start() {
        connectAndSendHeartBeat();
        SCHEDULED_EXECUTOR.scheduleWithFixedDelay(() -> {
            // Catching here keeps the periodic task alive, since a task that throws under
            // scheduleWithFixedDelay gets no further runs.
            try {
                connectAndSendHeartBeat();
            } catch (Exception e) {
                log.error("客户端启动失败", e);
            }
        }, 1, 30, TimeUnit.SECONDS);
    }

    private void connectAndSendHeartBeat() {
        if (!nettyClient.isConnect())
            nettyClient.start();
        sendHeartBeat();
    }

    private void sendHeartBeat() {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setClientType(clientType);
        heartBeat.setClientId(name());

        Pack pack = new Pack();
        pack.setPackType(PackType.PACK_HEARTBEAT);
        pack.setData(JsonUtils.serializeBytes(heartBeat));
        nettyClient.writeAndFlush(pack);
    }

    private final ScheduledExecutorService SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(1);

    @Override
    public void stop() {
        nettyClient.stop();
        SCHEDULED_EXECUTOR.shutdown();
    }

    @Override
    public String name() {
        return nettyClient.name();
    }
}
