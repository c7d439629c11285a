package io.github.calronex.dynamic.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.calronex.dynamic.command.application.ApplicationClient;
import io.github.calronex.dynamic.command.server.CommandServer;
import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.DefaultChannelId;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The router with an application and a terminal client on loopback; device "answer" echoes the
 * command's bytes back as its response, device "silent" never answers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandRouterTest {

    static int port;
    static CommandServer server;
    static ApplicationClient application;
    static TerminalClient terminal;

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static ClientProperties properties(int port) {
        ClientProperties properties = new ClientProperties();
        properties.setName("test");
        properties.setHost("127.0.0.1");
        properties.setPort(port);
        return properties;
    }

    static Command command(String deviceId, String commandId) {
        Command command = new Command();
        command.setDeviceId(deviceId);
        command.setCommandId(commandId);
        command.setData(commandId.getBytes(StandardCharsets.UTF_8));
        return command;
    }

    static void login(String deviceId, boolean answer) {
        EmbeddedChannel device = new EmbeddedChannel(DefaultChannelId.newInstance(), new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                String data = ((ByteBuf) msg).toString(StandardCharsets.UTF_8);
                ((ByteBuf) msg).release();
                if (answer) {
                    terminal.sendCmdResponse(data, "answer:" + data);
                }
                promise.setSuccess();
            }
        });
        SessionContext.active(device);
        SessionContext.login(deviceId, device);
    }

    @BeforeAll
    static void start() throws Exception {
        port = freePort();
        ServerProperties serverProperties = new ServerProperties();
        serverProperties.setName("router");
        serverProperties.setPorts(new int[]{port});
        server = new CommandServer(serverProperties);
        server.start();
        application = new ApplicationClient(properties(port));
        application.start();
        login("answer", true);
        login("silent", false);
    }

    @AfterAll
    static void stop() {
        application.stop();
        terminal.stop();
        server.stop();
    }

    @Test
    @Order(1)
    void withNoTerminalTheRouterAnswersTerminalOff() throws Exception {
        DownResult result = application.sendCmdSync(command("answer", "c0"), 5, TimeUnit.SECONDS);
        assertEquals(DownType.TERMINAL_OFF, result.getDownType());

        terminal = new TerminalClient(properties(port));
        terminal.start();
        TimeUnit.MILLISECONDS.sleep(500);
    }

    @Test
    @Order(2)
    void syncCommandReturnsTheDeviceAnswer() {
        DownResult result = application.sendCmdSync(command("answer", "c1"), 5, TimeUnit.SECONDS);
        assertTrue(result.isSuccess());
        assertEquals("c1", result.getCommandId());
        assertEquals("answer:c1", result.getResponse());
    }

    @Test
    @Order(3)
    void syncCommandFailures() throws Exception {
        assertEquals(DownType.WAIT_TIMEOUT, application.sendCmdSync(command("silent", "c2"), 300, TimeUnit.MILLISECONDS).getDownType());
        assertEquals(DownType.NOT_ONLINE, application.sendCmdSync(command("nobody", "c3"), 5, TimeUnit.SECONDS).getDownType());

        // c1, answered with success above, is used again: a terminal that passes no response
        // reports a failure, and it reaches the application.
        CompletableFuture<DownResult> failed = new CompletableFuture<>();
        application.sendCmdAsync(command("silent", "c1"), failed::complete);
        TimeUnit.MILLISECONDS.sleep(300);
        terminal.sendCmdResponse("c1", null);
        assertEquals(DownType.SYSTEM_ERROR, failed.get(5, TimeUnit.SECONDS).getDownType());
    }

    @Test
    @Order(4)
    void asyncCommandCallsBackAndRefusesAPendingId() throws Exception {
        CompletableFuture<DownResult> answered = new CompletableFuture<>();
        application.sendCmdAsync(command("answer", "c4"), answered::complete);
        assertEquals("answer:c4", answered.get(5, TimeUnit.SECONDS).getResponse());

        CompletableFuture<DownResult> pending = new CompletableFuture<>();
        CompletableFuture<DownResult> busy = new CompletableFuture<>();
        application.sendCmdAsync(command("silent", "c5"), pending::complete);
        application.sendCmdAsync(command("silent", "c5"), busy::complete);
        assertEquals(DownType.DEVICE_BUSY, busy.get(1, TimeUnit.SECONDS).getDownType());
        assertEquals(DownType.DEVICE_BUSY, application.sendCmdSync(command("silent", "c5"), 1, TimeUnit.SECONDS).getDownType());

        TimeUnit.MILLISECONDS.sleep(300);
        terminal.sendCmdResponse("c5", "late");
        assertEquals("late", pending.get(5, TimeUnit.SECONDS).getResponse());
    }

    @Test
    @Order(5)
    void aClientStartedBeforeTheRouterConnectsOnceItIsUp() throws Exception {
        int laterPort = freePort();
        ApplicationClient early = new ApplicationClient(properties(laterPort));
        early.start();
        ServerProperties serverProperties = new ServerProperties();
        serverProperties.setName("later");
        serverProperties.setPorts(new int[]{laterPort});
        CommandServer later = new CommandServer(serverProperties);
        later.start();
        try {
            for (int i = 0; i < 50 && !early.nettyClient.isConnect(); i++) {
                TimeUnit.MILLISECONDS.sleep(100);
            }
            assertTrue(early.nettyClient.isConnect());
        } finally {
            early.stop();
            later.stop();
        }
    }
}
