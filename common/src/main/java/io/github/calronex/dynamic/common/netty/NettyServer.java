package io.github.calronex.dynamic.common.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * tcp服务端: binds every port of the properties; each accepted channel gets the factory's handler.
 */
public class NettyServer implements Server {

    private static final Logger log = LoggerFactory.getLogger(NettyServer.class);

    private final ServerProperties serverProperties;

    private final ChannelHandlerFactory channelHandlerFactory;

    private EventLoopGroup bossGroup;

    private EventLoopGroup workGroup;

    public NettyServer(ServerProperties serverProperties, ChannelHandlerFactory channelHandlerFactory) {
        this.serverProperties = serverProperties;
        this.channelHandlerFactory = channelHandlerFactory;
    }

    @Override
    public String name() {
        return serverProperties.getName();
    }

    @Override
    public void start() {
        bossGroup = new NioEventLoopGroup(serverProperties.getBossCore());
        workGroup = new NioEventLoopGroup(serverProperties.getWorkCore());
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(channelHandlerFactory.newInstance());
        for (int port : serverProperties.getPorts()) {
            bootstrap.bind(port).syncUninterruptibly();
            log.info("{} 启动成功 端口:{}", name(), port);
        }
    }

    @Override
    public void stop() {
        bossGroup.shutdownGracefully();
        workGroup.shutdownGracefully();
    }
}
