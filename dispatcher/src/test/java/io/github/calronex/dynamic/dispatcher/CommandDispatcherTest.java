package io.github.calronex.dynamic.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.DownType;
import io.github.calronex.dynamic.command.application.ApplicationClient;
import io.github.calronex.dynamic.command.server.CommandServer;
import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.github.calronex.dynamic.template.TemplateResult;
import io.github.calronex.dynamic.template.merge.MergeResult;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CommandDispatcherTest {

    static ClientProperties properties(int port) {
        ClientProperties properties = new ClientProperties();
        properties.setName("test");
        properties.setHost("127.0.0.1");
        properties.setPort(port);
        return properties;
    }

    static DispatchEvent event(String mark, String commandId, String content) {
        TemplateResult result = new TemplateResult(mark, new byte[0], List.of(),
                List.of(new MergeResult("id", commandId), new MergeResult("content", content)));
        return new DispatchEvent(mark, result);
    }

    @Test
    void aMatchingEventAnswersTheRouterAndAnotherMarkDoesNothing() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ServerProperties serverProperties = new ServerProperties();
        serverProperties.setName("router");
        serverProperties.setPorts(new int[]{port});
        CommandServer server = new CommandServer(serverProperties);
        server.start();
        TerminalClient terminal = new TerminalClient(properties(port));
        terminal.start();
        ApplicationClient application = new ApplicationClient(properties(port));
        application.start();

        CompletableFuture<String> received = new CompletableFuture<>();
        EmbeddedChannel device = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                received.complete(((ByteBuf) msg).toString(StandardCharsets.UTF_8));
                promise.setSuccess();
            }
        });
        SessionContext.active(device);
        SessionContext.login("d1", device);

        DispatchData data = new DispatchData();
        data.setDispatchMark("reply");
        data.setDispatchType(DispatchType.COMMAND);
        data.setFirstSign("id");
        data.setSecondSign("content");
        CommandDispatcher dispatcher = new CommandDispatcher(data, terminal);
        try {
            TimeUnit.MILLISECONDS.sleep(500);
            Command command = new Command();
            command.setDeviceId("d1");
            command.setCommandId("7");
            command.setData("query".getBytes(StandardCharsets.UTF_8));
            CompletableFuture<DownResult> result = CompletableFuture.supplyAsync(() -> application.sendCmdSync(command, 10, TimeUnit.SECONDS));

            assertEquals("query", received.get(5, TimeUnit.SECONDS));
            dispatcher.dispatch(event("other", "7", "wrong"));
            dispatcher.dispatch(event("reply", "7", "answer"));
            DownResult downResult = result.get(5, TimeUnit.SECONDS);
            assertEquals(DownType.SUCCESS, downResult.getDownType());
            assertEquals("answer", downResult.getResponse());
        } finally {
            application.stop();
            terminal.stop();
            server.stop();
        }
    }
}
