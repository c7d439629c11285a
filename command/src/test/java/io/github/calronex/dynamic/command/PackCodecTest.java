package io.github.calronex.dynamic.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.Test;

/**
 * FrameHandler and PackCodec in the order the router's factory puts them.
 */
class PackCodecTest {

    static ByteBuf encode(PackType type, String data) {
        Pack pack = new Pack();
        pack.setPackType(type);
        pack.setData(data.getBytes());
        EmbeddedChannel channel = new EmbeddedChannel(new PackCodec());
        channel.writeOutbound(pack);
        return channel.readOutbound();
    }

    @Test
    void packsArriveWholeWhetherJoinedOrSplit() {
        EmbeddedChannel channel = new EmbeddedChannel(new FrameHandler(), new PackCodec());
        channel.writeInbound(Unpooled.wrappedBuffer(encode(PackType.PACK_HEARTBEAT, "one"), encode(PackType.PACK_CMD_REQUEST, "two")));
        ByteBuf third = encode(PackType.PACK_CMD_RESPONSE, "three");
        channel.writeInbound(third.readRetainedSlice(7));
        channel.writeInbound(third);

        Pack one = channel.readInbound();
        Pack two = channel.readInbound();
        Pack three = channel.readInbound();
        assertEquals(PackType.PACK_HEARTBEAT, one.getPackType());
        assertArrayEquals("two".getBytes(), two.getData());
        assertEquals(PackType.PACK_CMD_RESPONSE, three.getPackType());
        assertArrayEquals("three".getBytes(), three.getData());
    }

    @Test
    void aPackWithABadChecksumIsDropped() {
        EmbeddedChannel channel = new EmbeddedChannel(new FrameHandler(), new PackCodec());
        ByteBuf bad = encode(PackType.PACK_HEARTBEAT, "bad");
        bad.setByte(bad.writerIndex() - 1, bad.getByte(bad.writerIndex() - 1) + 1);
        channel.writeInbound(bad, encode(PackType.PACK_HEARTBEAT, "good"));

        Pack good = channel.readInbound();
        assertArrayEquals("good".getBytes(), good.getData());
        assertNull(channel.readInbound());
    }
}
