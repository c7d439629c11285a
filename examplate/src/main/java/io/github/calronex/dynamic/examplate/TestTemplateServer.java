/*
 * Starts a gateway server on port 21100 from two JSON definitions, unpack rules and protocol
 * templates, read as text through JsonRead. Each text is deserialized into a list and passed to
 * GatewayBuilder. A subscriber is also registered that logs each TemplateEvent's result as JSON.
 * The NettyServer returned by build is then started.
 */
package io.github.calronex.dynamic.examplate;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.gateway.GatewayBuilder;
import io.github.calronex.dynamic.gateway.event.TemplateEvent;
import io.github.calronex.dynamic.template.TemplateData;
import io.github.calronex.dynamic.unpack.data.UnpackData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestTemplateServer {

    private final static Logger log = LoggerFactory.getLogger(TestTemplateServer.class);

    public static void main(String[] args) {

        // Both definitions are loaded as raw JSON text first, and each text is deserialized
        // separately below.
        String unpackJson = JsonRead.getProtoJson("unpack");
        String templateJson = JsonRead.getProtoJson("test/protocol");

        //编解码信息对象
        List<UnpackData> unpackDataList = JsonUtils.deserialize(unpackJson, new TypeReference<List<UnpackData>>() {
        }).orElse(null);

        //解析模板信息
        List<TemplateData> templateDataList = JsonUtils.deserialize(templateJson, new TypeReference<List<TemplateData>>() {
        }).orElse(null);

        ServerProperties serverProperties = new ServerProperties();
        serverProperties.setName("测试网关");
        serverProperties.setPorts(new int[]{21100});

        // Either list can reach the builder as null, because orElse(null) turns an empty Optional
        // from deserialize into null.
        NettyServer server = new GatewayBuilder(serverProperties)
                .unpack(unpackDataList)
                .template(templateDataList)
                .subscribeTemplate((TemplateEvent event) -> {
                    // The try/catch keeps an exception from getTemplateResult or serialize inside
                    // the subscriber, where it is logged instead of propagating.
                    try {
                        log.info("TemplateEvent:{}", JsonUtils.serialize(event.getTemplateResult()));
                    } catch (Exception e) {
                        log.error("TemplateEvent error", e);
                    }
                })
                .build();

        // start is called only after every builder step has been applied and build has returned
        // the server.
        server.start();
    }


}
