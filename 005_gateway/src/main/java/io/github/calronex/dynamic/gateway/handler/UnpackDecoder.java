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
            byte[] data = new byte[byteBuf.readableBytes()];
            byteBuf.getBytes(byteBuf.readerIndex(), data);
            out.add(byteBuf);
        }
    }

    @Override
    public int order() {
        // This is the smallest order value, so no other factory can rank below it.
        return Integer.MIN_VALUE;
    }

    @Override
    public ChannelHandler newInstance() {
        return new UnpackDecoder(unpackProcessor);
    }

}
