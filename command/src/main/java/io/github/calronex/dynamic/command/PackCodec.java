/*
 * Converts Pack objects to and from the wire layout in FrameHandler. encode writes the type byte,
 * the data length, the data and an Adler32 checksum of the data. decode reads one such frame back
 * and passes a Pack on only if its type is known, its length fits and its checksum matches;
 * otherwise it logs and emits nothing.
 */
package io.github.calronex.dynamic.command;

import io.github.calronex.dynamic.common.HexUtils;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;

import java.util.List;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据包解析
 *
 */
public class PackCodec extends ByteToMessageCodec<Pack> {

    private final static Logger log = LoggerFactory.getLogger(PackCodec.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, Pack msg, ByteBuf out) {
        // 写入类型
        out.writeByte(msg.getPackType().getValue());
        // 写入数据长度
        out.writeInt(msg.getData().length);
        // 写入数据
        out.writeBytes(msg.getData());
        // 写入校验码
        Adler32 adler = new Adler32();
        adler.update(msg.getData());
        out.writeLong(adler.getValue());
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        Pack msg = new Pack();
        // 获取类型
        int packByte = in.readByte();
        PackType packType = PackType.getType(packByte);
        if (packType == null) {
            log.error("收到错误包类型:{}", packByte);
            return;
        }
        msg.setPackType(packType);
        // 读取数据
        int length = in.readInt();
        // The length must fit in what is left before the 8-byte checksum: with 18 bytes readable,
        // length 10 passes and 11 fails, and the whole frame is skipped.
        if (length < 0 || length > in.readableBytes() - Long.BYTES) {
            log.error("数据长度错误:{}", length);
            in.skipBytes(in.readableBytes());
            return;
        }
        byte[] data = new byte[length];
        in.readBytes(data);
        msg.setData(data);
        // 校验码计算
        long crc = in.readLong();
        Adler32 adler = new Adler32();
        adler.update(msg.getData());
        // A mismatch drops the pack and logs its data as hex, so a corrupted payload never reaches
        // the handlers.
        if (adler.getValue() != crc) {
            log.error("数据校验失败:{}", HexUtils.getHexString(msg.getData()));
            return;
        }
        out.add(msg);
    }
}
