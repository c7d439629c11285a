/*
 * Cuts the inbound byte stream into frames with an UnpackProcessor and passes each complete frame
 * on to the next pipeline handler. The same object also serves as a factory: per-channel copies
 * are made through newInstance, and all of them share one processor.
 */
package io.github.calronex.dynamic.gateway.handler;

import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.unpack.UnpackProcessor;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 解包器
 *
 */
public class UnpackDecoder extends ByteToMessageDecoder implements ChannelHandlerFactory {
    private final UnpackProcessor unpackProcessor;

    public UnpackDecoder(UnpackProcessor unpackProcessor) {
        this.unpackProcessor = unpackProcessor;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Null means no full frame is ready yet. ByteToMessageDecoder keeps the unread bytes and
        // calls decode again when more data arrives.
        ByteBuf byteBuf = unpackProcessor.unpack(in);
        if (byteBuf != null) {
            out.add(byteBuf);
        }
    }

    @Override
    public int order() {
        return HandlerOrder.UNPACK_HANDLER.getOrder();
    }

    @Override
    public ChannelHandler newInstance() {
        // Netty's ByteToMessageDecoder keeps per-channel buffered bytes and cannot be shared, so
        // each channel needs its own decoder instance.
        return new UnpackDecoder(unpackProcessor);
    }

}
