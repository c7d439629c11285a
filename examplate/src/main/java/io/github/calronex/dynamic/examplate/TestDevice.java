/*
 * Opens a Simulator connection to the gateway on local port 21100 and sends it one frame, given as
 * a space-separated hex string.
 */
package io.github.calronex.dynamic.examplate;

import io.github.calronex.dynamic.common.HexUtils;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

public class TestDevice {
    public static void main(String[] args) throws Exception {
        Channel channel = Simulator.connect("127.0.0.1", 21100);
        String hexData = "78 78 12 19 01 cc 00 33 55 00 33 eb 00 06 04 39 01 00 d7 19 4c 0d 0a";
        String wifi = "78 78 56 2c 17 07 01 06 16 35 01 cc 00 33 55 00 33 eb 23 33 38 00 4f 45 16 33 55 00 33 19 12 33 55 00 33 1b 0f 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ff 04 a4 1a 3a 0d 1e ad 36 f6 39 09 5b 28 70 54 bc b0 e7 b6 10 34 58 f4 b5 aa 34 e4 c2 58 00 d6 37 d8 0d 0a";
        // The second argument is the separator between hex tokens. The resulting bytes are copied
        // into a direct buffer for writeAndFlush to send.
        byte[] bytes = HexUtils.parseHexString(wifi, " ");
        ByteBuf byteBuf = Unpooled.directBuffer();
        byteBuf.writeBytes(bytes);
        channel.writeAndFlush(byteBuf);
    }
}
