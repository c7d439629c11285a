/*
 * Wraps a NettyServer built with the routing pipeline and forwards name, start and stop to it.
 */
package io.github.calronex.dynamic.command.server;

import io.github.calronex.dynamic.command.FrameHandler;
import io.github.calronex.dynamic.command.PackCodec;
import io.github.calronex.dynamic.common.netty.BatchChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.Server;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * @ClassName : CommandServer
 * @Description : 路由服务
 */
public class CommandServer implements Server {

    private final NettyServer nettyServer;

    public CommandServer(ServerProperties serverProperties) {
        nettyServer = new NettyServer(serverProperties, factory());
    }

    /**
     * Per-connection pipeline: a PackCodec, a FrameHandler passed as one ready instance, a
     * 10-minute reader-idle handler and a new CommandHandler per channel, so each connection keeps
     * its own channelId and clientType.
     */
    private ChannelHandlerFactory factory() {
        return new BatchChannelHandlerFactory(
            PackCodec::new,
            new FrameHandler(),
            () -> new IdleStateHandler(10, 0, 0, TimeUnit.MINUTES),
            CommandHandler::new);
    }

    @Override
    public String name() {
        return nettyServer.name();
    }

    @Override
    public void start() {
        nettyServer.start();
    }

    @Override
    public void stop() {
        nettyServer.stop();
    }
}
