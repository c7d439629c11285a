package io.github.calronex.dynamic.common.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Several factories as one: each channel gets a fresh handler from every factory, the lowest
 * order nearest the socket; equal orders keep the order they were given in.
 */
public class BatchChannelHandlerFactory implements ChannelHandlerFactory {

    private final List<ChannelHandlerFactory> factories;

    public BatchChannelHandlerFactory(ChannelHandlerFactory... factories) {
        this(Arrays.asList(factories));
    }

    public BatchChannelHandlerFactory(List<ChannelHandlerFactory> factories) {
        this.factories = new ArrayList<>(factories);
        this.factories.sort(Comparator.comparingInt(ChannelHandlerFactory::order));
    }

    @Override
    public ChannelHandler newInstance() {
        return new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) {
                factories.forEach(factory -> channel.pipeline().addLast(factory.newInstance()));
            }
        };
    }
}
