package io.github.calronex.dynamic.common.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * tcp客户端; a failed connect is logged and leaves a closed channel, so writes fail through their
 * future and the caller may start again.
 */
public class NettyClient implements Server {

    private static final Logger log = LoggerFactory.getLogger(NettyClient.class);

    private final ClientProperties clientProperties;

    private final EventLoopGroup group = new NioEventLoopGroup(1);

    private final Bootstrap bootstrap;

    private volatile Channel channel;

    public NettyClient(ClientProperties clientProperties, ChannelHandlerFactory channelHandlerFactory) {
        this.clientProperties = clientProperties;
        this.bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .handler(channelHandlerFactory.newInstance());
    }

    public boolean isConnect() {
        return channel != null && channel.isActive();
    }

    @Override
    public synchronized void start() {
        ChannelFuture future = bootstrap.connect(clientProperties.getHost(), clientProperties.getPort()).awaitUninterruptibly();
        channel = future.channel();
        if (future.isSuccess()) {
            log.info("{} 连接成功 {}:{}", name(), clientProperties.getHost(), clientProperties.getPort());
        } else {
            log.error("{} 连接失败 {}:{} {}", name(), clientProperties.getHost(), clientProperties.getPort(), future.cause().getMessage());
        }
    }

    public ChannelFuture writeAndFlush(Object msg) {
        return channel.writeAndFlush(msg);
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public void stop() {
        if (channel != null) {
            channel.close();
        }
        group.shutdownGracefully();
    }

    @Override
    public String name() {
        return clientProperties.getName();
    }
}
