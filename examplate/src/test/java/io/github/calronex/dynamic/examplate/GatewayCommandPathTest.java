/*
 * Starts a command router, a terminal client and an application client that both use the router's
 * port, and a gateway whose template listener logs each parsed device in and releases a latch. A
 * raw socket acts as the device: it sends one frame, waits for the login, and then the application
 * sends a command whose data must reach that socket byte for byte. The components start in
 * dependency order and are stopped in the finally block, so ports are freed even when an assertion
 * fails.
 */
package io.github.calronex.dynamic.examplate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.application.ApplicationClient;
import io.github.calronex.dynamic.command.server.CommandServer;
import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.github.calronex.dynamic.gateway.GatewayBuilder;
import io.github.calronex.dynamic.template.TemplateData;
import io.github.calronex.dynamic.unpack.data.UnpackData;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A device logged in on the gateway gets a command's bytes from an application through the
 * router and the gateway's terminal client, with the example's unpack and template files.
 */
class GatewayCommandPathTest {

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed and only the number is
     * kept, so each run gets fresh router and gateway ports.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Settings for a server listening on the single given port; the name carries the port, so the
     * router's and the gateway's settings differ.
     */
    static ServerProperties serverProperties(int port) {
        ServerProperties properties = new ServerProperties();
        properties.setName("test-" + port);
        properties.setPorts(new int[]{port});
        return properties;
    }

    /**
     * Settings for a client connecting to the given port on the loopback address; both clients
     * below get the router's port.
     */
    static ClientProperties clientProperties(int port) {
        ClientProperties properties = new ClientProperties();
        properties.setName("test");
        properties.setHost("127.0.0.1");
        properties.setPort(port);
        return properties;
    }

    @Test
    void aLoggedInDeviceReceivesTheApplicationsCommand() throws Exception {
        int routerPort = freePort();
        int gatewayPort = freePort();
        // The router starts first so its port is open when the terminal and application clients
        // start.
        CommandServer router = new CommandServer(serverProperties(routerPort));
        router.start();
        TerminalClient terminal = new TerminalClient(clientProperties(routerPort));
        terminal.start();
        ApplicationClient application = new ApplicationClient(clientProperties(routerPort));
        application.start();
        // One count, because the device sends a single frame and the listener counts down once per
        // template event.
        CountDownLatch loggedIn = new CountDownLatch(1);
        NettyServer gateway = new GatewayBuilder(serverProperties(gatewayPort))
                .unpack(JsonUtils.deserialize(JsonRead.getProtoJson("unpack"), new TypeReference<List<UnpackData>>() {}).orElseThrow())
                .template(JsonUtils.deserialize(JsonRead.getProtoJson("template"), new TypeReference<List<TemplateData>>() {}).orElseThrow())
                .subscribeTemplate(event -> {
                    // The command below is addressed to String.valueOf(0x33eb), the text "13291",
                    // so the test relies on the cellId merge of this frame giving that same text
                    // as the session key.
                    SessionContext.login(String.valueOf(event.getTemplateResult().mergeToMap().get("cellId")), event.getChannel());
                    loggedIn.countDown();
                })
                .build();
        gateway.start();

        try (Socket device = new Socket("127.0.0.1", gatewayPort)) {
            // Makes the readFully below throw after 5 seconds instead of blocking forever if the
            // command never arrives.
            device.setSoTimeout(5000);
            device.getOutputStream().write(HexUtils.parseHexString("78 78 12 19 01 cc 00 33 55 00 33 eb 00 06 04 39 01 00 d7 19 4c 0d 0a", " "));
            // The await result is not checked; a login that has not happened shows up as the read
            // below timing out.
            loggedIn.await(5, TimeUnit.SECONDS);

            Command command = new Command();
            command.setDeviceId(String.valueOf(0x33eb));
            command.setCommandId("path-1");
            command.setData(new byte[]{0x78, 0x78, 0x01, 0x02});
            // The callback ignores the result; only the bytes arriving at the device socket are
            // checked.
            application.sendCmdAsync(command, result -> { });

            byte[] received = new byte[4];
            // readFully blocks until exactly the four command bytes are in, or the 5-second socket
            // timeout throws.
            new DataInputStream(device.getInputStream()).readFully(received);
            assertArrayEquals(command.getData(), received);
        } finally {
            // Stopped in the reverse order of starting, so the gateway and both clients go before
            // the router they connect to.
            gateway.stop();
            application.stop();
            terminal.stop();
            router.stop();
        }
    }
}
