/*
 * Reads a frame's length from a big-endian unsigned field without moving the reader, and cuts only
 * once the whole frame is buffered.
 */
package io.github.calronex.dynamic.unpack;

import io.github.calronex.dynamic.common.handler.AbstractHandler;
import io.netty.buffer.ByteBuf;

/**
 * 按照头部指定长度读取出数据: frame length = lengthOffset + lengthSize + the field's value +
 * lengthAdjust, nothing stripped.
 */
public class LengthUnpack extends AbstractHandler implements Unpack {

    private final int lengthOffset;

    private final int lengthSize;

    private final int lengthAdjust;

    public LengthUnpack(int lengthOffset, int lengthSize, int lengthAdjust) {
        this.lengthOffset = lengthOffset;
        this.lengthSize = lengthSize;
        this.lengthAdjust = lengthAdjust;
    }

    @Override
    public ByteBuf unpack(ByteBuf buf) {
        // The length field itself must be buffered before anything can be decided.
        if (buf.readableBytes() < lengthOffset + lengthSize) {
            return null;
        }
        // An absolute get from the reader index leaves the buffer unchanged, so a null return
        // keeps every byte for the next call.
        int index = buf.readerIndex() + lengthOffset;
        long value;
        switch (lengthSize) {
            case 1:
                value = buf.getUnsignedByte(index);
                break;
            case 2:
                value = buf.getUnsignedShort(index);
                break;
            case 4:
                value = buf.getUnsignedInt(index);
                break;
            default:
                throw new IllegalArgumentException("lengthSize must be 1, 2 or 4: " + lengthSize);
        }
        // Summed in long so a 4-byte field cannot overflow: offset 2, size 1, field 0x12 (18) and
        // adjust 2 give 23 bytes.
        long frameLength = lengthOffset + lengthSize + value + lengthAdjust;
        return buf.readableBytes() < frameLength ? null : buf.readRetainedSlice((int) frameLength);
    }
}
