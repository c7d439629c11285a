/*
 * Checks that UnpackProcessor cuts frames out of a growing ByteBuf for each UnpackType, as set up
 * by UnpackData entries. Helpers build the entries, wrap space-separated hex into buffers and turn
 * each unpacked frame back into lowercase spaced hex, so expected frames are plain string
 * literals. Each test calls unpack repeatedly on one buffer and reads null as "no whole frame
 * yet". Some tests append bytes between calls to check that partial input is held until it is
 * complete.
 */
package io.github.calronex.dynamic.unpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.handler.HexHandler;
import io.github.calronex.dynamic.unpack.data.UnpackData;
import io.github.calronex.dynamic.unpack.data.UnpackType;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.List;

import org.junit.jupiter.api.Test;

class UnpackProcessorTest {

    static final String DEVICE_FRAME = "78 78 12 19 01 cc 00 33 55 00 33 eb 00 06 04 39 01 00 d7 19 4c 0d 0a";

    /**
     * A null handlerHex leaves the handler list unset, so the entry carries no prefix handler.
     */
    static UnpackData data(UnpackType type, String handlerHex) {
        UnpackData data = new UnpackData();
        data.setUnpackType(type);
        if (handlerHex != null) {
            HexHandler handler = new HexHandler();
            handler.setHex(handlerHex);
            data.setHandlers(List.of(handler));
        }
        return data;
    }

    /**
     * The length is read from the one byte at offset 2, with 2 added. For DEVICE_FRAME that byte
     * is 0x12 = 18, and the assertions expect 3 header bytes + 18 + 2 = 23 bytes, the whole frame
     * including the trailing 0d 0a.
     */
    static UnpackData length(String handlerHex) {
        UnpackData data = data(UnpackType.LENGTH, handlerHex);
        data.setLengthOffset(2);
        data.setLengthSize(1);
        data.setLengthAdjust(2);
        return data;
    }

    static ByteBuf hex(String hex) {
        return Unpooled.wrappedBuffer(HexUtils.parseHexString(hex, " "));
    }

    /**
     * Returns null when unpack does, so callers can assert that no complete frame is available
     * yet.
     */
    static String next(UnpackProcessor processor, ByteBuf in) {
        ByteBuf frame = processor.unpack(in);
        return frame == null ? null : HexUtils.getHexString(ByteBufUtil.getBytes(frame), " ").toLowerCase();
    }

    /**
     * Two frames in one buffer come out one by one; a frame in two pieces comes out once whole.
     */
    static void splitsAndJoins(UnpackData data, String first, String second) {
        UnpackProcessor processor = new UnpackProcessor(List.of(data));
        ByteBuf in = Unpooled.wrappedBuffer(hex(first), hex(second));
        assertEquals(first, next(processor, in));
        assertEquals(second, next(processor, in));
        assertNull(next(processor, in));

        // Holds back the last two bytes of second, so the first call sees an incomplete frame and
        // must return null without losing bytes. After those bytes are appended, the frame must
        // come out whole.
        ByteBuf pieces = Unpooled.buffer();
        byte[] bytes = HexUtils.parseHexString(second, " ");
        pieces.writeBytes(bytes, 0, bytes.length - 2);
        assertNull(next(processor, pieces));
        pieces.writeBytes(bytes, bytes.length - 2, 2);
        assertEquals(second, next(processor, pieces));
    }

    @Test
    void aLengthEntryCutsTheDeviceFrameWhole() {
        UnpackProcessor processor = new UnpackProcessor(List.of(length("7878")));
        assertEquals(DEVICE_FRAME, next(processor, hex(DEVICE_FRAME)));
    }

    @Test
    void aFirstByteThatComesAloneIsKeptForTheRest() {
        UnpackProcessor processor = new UnpackProcessor(List.of(length("7878")));
        byte[] bytes = HexUtils.parseHexString(DEVICE_FRAME, " ");
        ByteBuf in = Unpooled.buffer();
        // Only the first 78 is present, too little to match the two-byte handler. The later
        // assertion expects the frame to start with this byte, so it must be kept rather than
        // dropped.
        in.writeBytes(bytes, 0, 1);
        assertNull(next(processor, in));
        in.writeBytes(bytes, 1, bytes.length - 1);
        assertEquals(DEVICE_FRAME, next(processor, in));
    }

    @Test
    void everyTypeSplitsJoinedFramesAndJoinsSplitOnes() {
        UnpackData fixed = data(UnpackType.FIXED, null);
        fixed.setLength(3);
        splitsAndJoins(fixed, "01 02 03", "04 05 06");
        // The expected sizes follow the same rule: 3 + 1 + 2 = 6 and 3 + 3 + 2 = 8.
        splitsAndJoins(length(null), "78 78 01 aa 0d 0a", "78 78 03 bb cc dd 0d 0a");
        // A line ends at 0a whether or not 0d comes before it, and the terminator stays in the
        // frame.
        splitsAndJoins(data(UnpackType.LINE, null), "61 62 0a", "63 0d 0a");
        UnpackData split = data(UnpackType.SPLIT, null);
        split.setDelimiter("0d0a");
        // The lone 0d in the second frame must not split it; only the full 0d 0a pair ends a
        // frame.
        splitsAndJoins(split, "01 0d 0a", "02 0d 03 0d 0a");
    }

    @Test
    void handlersPickTheEntryAndUnacceptedBytesAreDropped() {
        UnpackData fixed = data(UnpackType.FIXED, "7979");
        fixed.setLength(4);
        UnpackProcessor processor = new UnpackProcessor(List.of(length("7878"), fixed));
        // The leading 00, and the 78 followed by 79, fit neither handler and are dropped. The
        // trailing 78 alone is not a whole frame, so the last call returns null.
        ByteBuf in = hex("00 78 79 79 01 02 78 78 01 aa 0d 0a 78");
        assertEquals("79 79 01 02", next(processor, in));
        assertEquals("78 78 01 aa 0d 0a", next(processor, in));
        assertNull(next(processor, in));
    }
}
