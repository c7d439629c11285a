package io.github.calronex.dynamic.examplate.route;

import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelId;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a device's channel (no device here): active at once, with one id per terminal
 * client, and it answers every command written to it through the client's sendCmdResponse, taking
 * the command's bytes as the command id they are in ApplicationTest.
 */
public class TestChannel extends EmbeddedChannel {

    public TestChannel(TerminalClient terminalClient) {
        super(new TestChannelId("test-" + System.identityHashCode(terminalClient)), new ChannelOutboundHandlerAdapter() {
            @Override
            public synchronized void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                ByteBuf byteBuf = (ByteBuf) msg;
                String commandId = byteBuf.toString(StandardCharsets.UTF_8);
                byteBuf.release();
                terminalClient.sendCmdResponse(commandId, "device answer " + commandId);
                promise.setSuccess();
            }
        });
    }

    private static final class TestChannelId implements ChannelId {

        private final String id;

        private TestChannelId(String id) {
            this.id = id;
        }

        @Override
        public String asShortText() {
            return id;
        }

        @Override
        public String asLongText() {
            return id;
        }

        @Override
        public int compareTo(ChannelId o) {
            return id.compareTo(o.asLongText());
        }
    }
}
