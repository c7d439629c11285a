/*
 * Cuts frames of one fixed length: null until that many bytes are buffered, otherwise a retained
 * slice that moves the reader, which the caller then owns and must release.
 */
package io.github.calronex.dynamic.unpack;

import io.github.calronex.dynamic.common.handler.AbstractHandler;
import io.netty.buffer.ByteBuf;

/**
 * 按照固定字节长度读取出数据
 */
public class FixedUnpack extends AbstractHandler implements Unpack {

    private final int length;

    public FixedUnpack(int length) {
        this.length = length;
    }

    @Override
    public ByteBuf unpack(ByteBuf buf) {
        return buf.readableBytes() < length ? null : buf.readRetainedSlice(length);
    }
}
