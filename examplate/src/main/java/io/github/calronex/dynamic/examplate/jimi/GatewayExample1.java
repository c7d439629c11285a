/*
 * Starts a terminal client against port 21101, then builds and starts a gateway server on port
 * 21100. The server's unpack and template definitions come from JSON read through JsonRead. The
 * builder chains the unpack list, the template list and a connect listener that logs each event's
 * type, and build() yields the NettyServer that is started last.
 */
package io.github.calronex.dynamic.examplate.jimi;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.examplate.JsonRead;
import io.github.calronex.dynamic.gateway.GatewayBuilder;
import io.github.calronex.dynamic.gateway.event.ConnectEvent;
import io.github.calronex.dynamic.gateway.event.EventListener;
import io.github.calronex.dynamic.template.TemplateData;
import io.github.calronex.dynamic.unpack.data.UnpackData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayExample1 {
    private static final Logger log = LoggerFactory.getLogger(GatewayExample1.class);

    public static void main(String[] args) {
        ClientProperties clientProperties = new ClientProperties();
        clientProperties.setName("终端1");
        clientProperties.setHost("127.0.0.1");
        clientProperties.setPort(21101);
        TerminalClient terminalClient = new TerminalClient(clientProperties);
        terminalClient.start();

        String unpackJson = JsonRead.getProtoJson("unpack");
        String templateJson = JsonRead.getProtoJson("template");

        // orElse(null) means a deserialize that returns an empty Optional leaves a null list,
        // which reaches the builder as is. The anonymous TypeReference subclass carries the
        // generic List type to Jackson.
        List<UnpackData> unpackDataList = JsonUtils.deserialize(unpackJson, new TypeReference<List<UnpackData>>() {}).orElse(null);
        List<TemplateData> templateDataList = JsonUtils.deserialize(templateJson, new TypeReference<List<TemplateData>>() {}).orElse(null);

        ServerProperties serverProperties = new ServerProperties();
        serverProperties.setName("测试网关");
        // The gateway listens only on 21100. The terminal client above targets 21101, a different
        // port.
        serverProperties.setPorts(new int[]{21100});

        NettyServer server = new GatewayBuilder(serverProperties)
                .unpack(unpackDataList)
                .template(templateDataList)
                .subscribeConnect(new EventListener<ConnectEvent>() {
                    @Override
                    public void dealEvent(ConnectEvent connectEvent) {
                        log.info("ConnectEvent:{}", connectEvent.getType());
                    }
                })
                .build();
        server.start();
    }
}
