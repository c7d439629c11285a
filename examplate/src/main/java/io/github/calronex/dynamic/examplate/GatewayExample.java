/*
 * Runs a gateway demo in one process: a terminal client is started against port 21101, then a
 * gateway server is built from unpack and template definitions loaded as JSON and started on port
 * 21100. The two JSON lists go into GatewayBuilder together with a listener that logs the type of
 * each connect event, and build() returns the NettyServer that start() runs.
 */
package io.github.calronex.dynamic.examplate;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.ClientProperties;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.gateway.GatewayBuilder;
import io.github.calronex.dynamic.gateway.event.ConnectEvent;
import io.github.calronex.dynamic.gateway.event.EventListener;
import io.github.calronex.dynamic.template.TemplateData;
import io.github.calronex.dynamic.unpack.data.UnpackData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayExample {
    private static final Logger log = LoggerFactory.getLogger(GatewayExample.class);

    public static void main(String[] args) {
        ClientProperties clientProperties = new ClientProperties();
        clientProperties.setName("终端1");
        clientProperties.setHost("127.0.0.1");
        clientProperties.setPort(21101);
        TerminalClient terminalClient = new TerminalClient(clientProperties);
        terminalClient.start();

        String unpackJson = JsonRead.getProtoJson("unpack");
        String templateJson = JsonRead.getProtoJson("template");

        // The anonymous TypeReference keeps the List element type for Jackson. If deserialization
        // yields an empty Optional, orElse turns it into null, and that null is passed to the
        // builder unchanged.
        List<UnpackData> unpackDataList = JsonUtils.deserialize(unpackJson, new TypeReference<List<UnpackData>>() {}).orElse(null);
        List<TemplateData> templateDataList = JsonUtils.deserialize(templateJson, new TypeReference<List<TemplateData>>() {}).orElse(null);

        ServerProperties serverProperties = new ServerProperties();
        serverProperties.setName("测试网关");
        // Ports take an array, so one server can listen on several ports. Here it is only 21100,
        // the port TestDevice connects to.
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
