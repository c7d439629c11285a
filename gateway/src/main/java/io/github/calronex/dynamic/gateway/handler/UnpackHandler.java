/*
 * Cuts framed packets out of the accumulated inbound bytes using the UnpackProcessor. It publishes
 * a copy of each frame as a PacketEvent and passes the frame itself down the pipeline.
 */
package io.github.calronex.dynamic.gateway.handler;

import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.gateway.event.EventSource;
import io.github.calronex.dynamic.gateway.event.PacketEvent;
import io.github.calronex.dynamic.unpack.UnpackProcessor;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class UnpackHandler extends ByteToMessageDecoder implements ChannelHandlerFactory {

    private final UnpackProcessor unpackProcessor;

    private final EventSource<PacketEvent> eventSource;

    public UnpackHandler(UnpackProcessor unpackProcessor, EventSource<PacketEvent> eventSource) {
        this.unpackProcessor = unpackProcessor;
        this.eventSource = eventSource;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        ByteBuf byteBuf = unpackProcessor.unpack(in);
        // A null result emits nothing, and ByteToMessageDecoder keeps the unread bytes and calls
        // decode again as more data arrives.
        if (byteBuf != null) {
            // copy without moving the reader index, the packet is still passed on
            byte[] data = new byte[byteBuf.readableBytes()];
            byteBuf.getBytes(byteBuf.readerIndex(), data);
            // Listeners get the PacketEvent before downstream handlers receive the frame.
            eventSource.newEvent(new PacketEvent(ctx.channel(), data));
            out.add(byteBuf);
        }
    }

    @Override
    public int order() {
        return HandlerOrder.UNPACK_HANDLER.getOrder();
    }

    @Override
    public ChannelHandler newInstance() {
        // Each call gives a fresh decoder because ByteToMessageDecoder keeps a per-instance
        // cumulation buffer and cannot be shared between channels.
        return new UnpackHandler(unpackProcessor, eventSource);
    }

}
