package io.github.calronex.dynamic.unpack;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.handler.AbstractHandler;
import io.github.calronex.dynamic.common.handler.HexHandler;
import io.github.calronex.dynamic.unpack.data.UnpackData;
import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆包处理器: one Unpack per UnpackData, none of them keeping state, so one processor serves
 * every channel.
 */
public class UnpackProcessor {

    private final List<Unpack> unpacks = new ArrayList<>();

    /**
     * The bytes every handler of every entry needs to judge the buffered bytes.
     */
    private int judgeLength;

    public UnpackProcessor(List<UnpackData> unpackDataList) {
        for (UnpackData unpackData : unpackDataList) {
            AbstractHandler unpack;
            switch (unpackData.getUnpackType()) {
                case FIXED:
                    unpack = new FixedUnpack(unpackData.getLength());
                    break;
                case LENGTH:
                    unpack = new LengthUnpack(unpackData.getLengthOffset(), unpackData.getLengthSize(), unpackData.getLengthAdjust());
                    break;
                case LINE:
                    unpack = new LineUnpack();
                    break;
                default:
                    unpack = new SplitUnpack(HexUtils.parseHexString(unpackData.getDelimiter(), " "));
            }
            unpack.setHandler(unpackData.getHandlers());
            for (HexHandler handler : unpackData.getHandlers()) {
                judgeLength = Math.max(judgeLength, handler.getIndex() + HexUtils.parseHexString(handler.getHex(), " ").length);
            }
            unpacks.add((Unpack) unpack);
        }
    }

    /**
     * The first Unpack whose handlers accept the buffered bytes cuts the frame; while none does,
     * one byte is dropped, once enough bytes are buffered for every handler to judge them.
     *
     * @return the frame, or null while no whole frame is buffered
     */
    public ByteBuf unpack(ByteBuf in) {
        while (in.isReadable()) {
            byte[] bytes = new byte[in.readableBytes()];
            in.getBytes(in.readerIndex(), bytes);
            for (Unpack unpack : unpacks) {
                if (unpack.isHandle(bytes)) {
                    try {
                        return unpack.unpack(in);
                    } catch (Exception e) {
                        throw new DecoderException(e);
                    }
                }
            }
            if (in.readableBytes() < judgeLength) {
                return null;
            }
            in.skipBytes(1);
        }
        return null;
    }
}
