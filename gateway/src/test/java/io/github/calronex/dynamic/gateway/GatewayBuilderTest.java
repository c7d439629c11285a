/*
 * Runs one gateway for the whole class, built from inline unpack and template JSON, with connect
 * and template listeners that push every event onto static queues, and drives it through raw
 * sockets. Tests read events back with timed polls, so each test must consume exactly the events
 * it causes, in the order it causes them. The queues are shared by every server this class starts,
 * so a test that starts its own server reads that server's events from the same queues.
 */
package io.github.calronex.dynamic.gateway;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.github.calronex.dynamic.gateway.event.ConnectEvent;
import io.github.calronex.dynamic.gateway.event.DefaultEventSource;
import io.github.calronex.dynamic.gateway.event.PacketEvent;
import io.github.calronex.dynamic.gateway.event.TemplateEvent;
import io.github.calronex.dynamic.gateway.handler.UnpackHandler;
import io.github.calronex.dynamic.template.TemplateData;
import io.github.calronex.dynamic.unpack.UnpackProcessor;
import io.github.calronex.dynamic.unpack.data.UnpackData;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GatewayBuilderTest {

    /**
     * One LENGTH rule for frames starting 7878: length = 2 + 1 + the byte at index 2 + 2, so
     * frame()'s 0x12 (18) gives 2 + 1 + 18 + 2 = 23 bytes, the whole frame. Its single handler
     * needs 0 + 2 bytes, which becomes the processor's judge length.
     */
    static final String UNPACK = "[{\"unpackType\":\"LENGTH\",\"handlers\":[{\"index\":0,\"hex\":\"7878\"}],"
            + "\"lengthOffset\":2,\"lengthSize\":1,\"lengthAdjust\":2}]";
    /**
     * Accepts only frames with 0x19 at index 3, so a frame with 0x2c there is cut but raises no
     * template event. serial is 2 bytes from 6 before the end, index 17 of 23, read as a
     * big-endian number.
     */
    static final String TEMPLATE = "[{\"templateMark\":\"lbs\",\"handlers\":[{\"index\":3,\"hex\":\"19\"}],"
            + "\"segmentDataList\":[{\"name\":\"serial\",\"index\":-6,\"length\":2}],"
            + "\"mergeDataList\":[{\"name\":\"serial\",\"segments\":[\"serial\"],\"type\":\"NUMBER\"}]}]";

    static final BlockingQueue<ConnectEvent> CONNECTS = new LinkedBlockingQueue<>();
    static final BlockingQueue<TemplateEvent> TEMPLATES = new LinkedBlockingQueue<>();
    static NettyServer server;
    static int port;

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Builds a 23-byte frame with the given protocol byte at index 3 and the two given serial
     * bytes at indexes 17 and 18.
     */
    static byte[] frame(String protocol, String serial) {
        return HexUtils.parseHexString("78 78 12 " + protocol + " 01 cc 00 33 55 00 33 eb 00 06 04 39 01 " + serial + " 19 4c 0d 0a", " ");
    }

    /**
     * Concatenates two frames so they reach the gateway in a single write.
     */
    static byte[] joined(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    static ServerProperties properties(int port) {
        ServerProperties properties = new ServerProperties();
        properties.setName("gateway");
        properties.setPorts(new int[]{port});
        return properties;
    }

    @BeforeAll
    static void start() throws Exception {
        port = freePort();
        server = new GatewayBuilder(properties(port))
                .unpack(JsonUtils.deserialize(UNPACK, new TypeReference<List<UnpackData>>() {}).orElseThrow())
                .template(JsonUtils.deserialize(TEMPLATE, new TypeReference<List<TemplateData>>() {}).orElseThrow())
                .metric(true)
                .idle(0, 0, 60)
                .subscribeConnect(CONNECTS::add)
                .subscribeTemplate(TEMPLATES::add)
                .build();
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void aDeviceConnectionRaisesConnectAndDisconnectAndHasASession() throws Exception {
        ConnectEvent connect;
        // Opening the socket alone raises CONNECT, and by then the gateway holds a session for
        // that channel.
        try (Socket device = new Socket("127.0.0.1", port)) {
            connect = CONNECTS.poll(5, TimeUnit.SECONDS);
            assertEquals(ConnectEvent.Type.CONNECT, connect.getType());
            assertNotNull(SessionContext.getSession(connect.getChannel()));
        }
        // Leaving the try block closes the socket, which raises DISCONNECT for the same channel
        // and removes its session.
        ConnectEvent disconnect = CONNECTS.poll(5, TimeUnit.SECONDS);
        assertEquals(ConnectEvent.Type.DISCONNECT, disconnect.getType());
        assertNull(SessionContext.getSession(connect.getChannel()));
    }

    @Test
    void framesJoinedOrSplitReachListenersParsedAndOthersRaiseNone() throws Exception {
        try (Socket device = new Socket("127.0.0.1", port)) {
            OutputStream out = device.getOutputStream();
            byte[] first = frame("19", "00 01");
            byte[] second = frame("19", "00 02");
            byte[] both = joined(first, second);
            // Two frames in one write must still come out as two template events, in order.
            out.write(both);
            out.flush();
            byte[] third = frame("19", "01 00");
            // Only 10 of the 23 bytes arrive first; the length rule returns nothing until the rest
            // is written after the pause.
            out.write(third, 0, 10);
            out.flush();
            TimeUnit.MILLISECONDS.sleep(200);
            out.write(third, 10, third.length - 10);
            // Same prefix and length byte, so it is cut as a frame, but no template accepts 0x2c
            // at index 3.
            out.write(frame("2c", "00 04"));
            out.flush();

            // Serial bytes 00 01, 00 02 and 01 00 give 1, 2 and 256; the long loop variable boxes
            // to Long to equal the NUMBER merge result.
            for (long serial : new long[]{1, 2, 256}) {
                TemplateEvent event = TEMPLATES.poll(5, TimeUnit.SECONDS);
                assertEquals(serial, event.getTemplateResult().mergeToMap().get("serial"));
            }
            // A short empty poll shows the 0x2c frame raised no event.
            assertNull(TEMPLATES.poll(300, TimeUnit.MILLISECONDS));
        }
    }

    @Test
    void anUnpackHandlerRaisesAPacketEventPerWholeFrame() throws Exception {
        BlockingQueue<PacketEvent> packets = new LinkedBlockingQueue<>();
        DefaultEventSource<PacketEvent> source = new DefaultEventSource<>();
        source.subscribe(packets::add);
        int packetPort = freePort();
        // The unpack step comes from a custom handler that also publishes each cut frame to the
        // local source; the assertions below expect this server's template and connect events in
        // the class's shared queues.
        NettyServer packetServer = new GatewayBuilder(properties(packetPort))
                .customHandler(new UnpackHandler(new UnpackProcessor(
                        JsonUtils.deserialize(UNPACK, new TypeReference<List<UnpackData>>() {}).orElseThrow()), source))
                .template(JsonUtils.deserialize(TEMPLATE, new TypeReference<List<TemplateData>>() {}).orElseThrow())
                .build();
        packetServer.start();
        try {
            byte[] first = frame("19", "00 05");
            byte[] second = frame("19", "00 06");
            byte[] both = joined(first, second);
            try (Socket device = new Socket("127.0.0.1", packetPort)) {
                device.getOutputStream().write(both);
            }
            // Each PacketEvent holds exactly one frame's bytes, in order, from the single joined
            // write.
            assertArrayEquals(first, packets.poll(5, TimeUnit.SECONDS).getData());
            assertArrayEquals(second, packets.poll(5, TimeUnit.SECONDS).getData());
            assertEquals(5L, TEMPLATES.poll(5, TimeUnit.SECONDS).getTemplateResult().mergeToMap().get("serial"));
            assertEquals(6L, TEMPLATES.poll(5, TimeUnit.SECONDS).getTemplateResult().mergeToMap().get("serial"));
            // this server's connect events, kept from the other tests
            assertEquals(ConnectEvent.Type.CONNECT, CONNECTS.poll(5, TimeUnit.SECONDS).getType());
            // The DISCONNECT comes from the device socket closing at the end of its try block,
            // before these polls.
            assertEquals(ConnectEvent.Type.DISCONNECT, CONNECTS.poll(5, TimeUnit.SECONDS).getType());
        } finally {
            packetServer.stop();
        }
    }
}
