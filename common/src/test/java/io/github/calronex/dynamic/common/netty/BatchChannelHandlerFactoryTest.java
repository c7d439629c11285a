package io.github.calronex.dynamic.common.netty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BatchChannelHandlerFactoryTest {

    static class Named extends ChannelInboundHandlerAdapter {
        final String name;

        Named(String name) {
            this.name = name;
        }
    }

    static ChannelHandlerFactory factory(String name, int order) {
        return new ChannelHandlerFactory() {
            @Override
            public int order() {
                return order;
            }

            @Override
            public ChannelHandler newInstance() {
                return new Named(name);
            }
        };
    }

    static List<ChannelHandler> handlers(EmbeddedChannel channel) {
        List<ChannelHandler> handlers = new ArrayList<>();
        channel.pipeline().forEach(entry -> handlers.add(entry.getValue()));
        return handlers;
    }

    @Test
    void lowestOrderNearestTheSocketEqualOrdersAsGivenFreshPerChannel() {
        BatchChannelHandlerFactory batch = new BatchChannelHandlerFactory(
                factory("b", -1), factory("last", 5), factory("first", Integer.MIN_VALUE), () -> new Named("c"));
        EmbeddedChannel one = new EmbeddedChannel(batch.newInstance());
        EmbeddedChannel two = new EmbeddedChannel(batch.newInstance());

        List<String> names = new ArrayList<>();
        handlers(one).forEach(handler -> names.add(((Named) handler).name));
        assertEquals(List.of("first", "b", "c", "last"), names);
        assertNotSame(handlers(one).get(0), handlers(two).get(0));
    }
}
