/*
 * Splits the inbound byte stream into whole packs laid out as type, length, data and checksum, and
 * hands out a fresh decoder per channel.
 */
package io.github.calronex.dynamic.command;

import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 拆包
 *
 */
public class FrameHandler extends LengthFieldBasedFrameDecoder implements ChannelHandlerFactory {

    @Override
    public int order() {
        return Integer.MIN_VALUE + 1;
    }

    /*
     * +----------------+------------------+--------+----------------+
     * | 包类型(1字节)   | 数据长度(4字节)   | 数据    | 校验码(8字节)   |
     * +----------------+------------------+--------+----------------+
     */
    public FrameHandler() {
        // The 4-byte length field starts after the 1-byte type, and adjustment 8 adds the
        // checksum, so 10 data bytes give a 1+4+10+8 = 23-byte frame with nothing stripped.
        super(Integer.MAX_VALUE, 1, 4, 8, 0,
                true);
    }

    @Override
    public ChannelHandler newInstance() {
        return new FrameHandler();
    }
}
