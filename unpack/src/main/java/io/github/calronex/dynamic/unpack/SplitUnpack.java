/*
 * Returns null, leaving the reader where it is, until a whole delimiter is buffered.
 */
package io.github.calronex.dynamic.unpack;

import io.github.calronex.dynamic.common.handler.AbstractHandler;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

/**
 * 数据以特定分隔符分割: a frame ends with, and keeps, the delimiter.
 */
public class SplitUnpack extends AbstractHandler implements Unpack {

    /**
     * Wrapped once and reused for every search.
     */
    private final ByteBuf delimiter;

    public SplitUnpack(byte[] delimiter) {
        this.delimiter = Unpooled.wrappedBuffer(delimiter);
    }

    @Override
    public ByteBuf unpack(ByteBuf buf) {
        int index = ByteBufUtil.indexOf(delimiter, buf);
        // indexOf gives the delimiter's absolute start, so subtracting readerIndex and adding its
        // length yields the frame size: reader at 0 and a one-byte delimiter at 4 give 5 bytes.
        return index < 0 ? null : buf.readRetainedSlice(index - buf.readerIndex() + delimiter.readableBytes());
    }
}
