/*
 * Collects Netty channel handler factories and event listeners through chained calls, then wraps
 * the factories in one BatchChannelHandlerFactory to create a NettyServer. Handler factories are
 * kept in the order the builder methods are called, and that list order is what the batch factory
 * receives. The listener methods never touch the builder's own state: they register into
 * EventContext's static lists, so they apply to every server in the process, whether or not build
 * is ever called.
 */
package io.github.calronex.dynamic.gateway;

import io.github.calronex.dynamic.common.netty.BatchChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.NettyServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;
import io.github.calronex.dynamic.gateway.event.ConnectEvent;
import io.github.calronex.dynamic.gateway.event.EventContext;
import io.github.calronex.dynamic.gateway.event.EventListener;
import io.github.calronex.dynamic.gateway.event.MetricListener;
import io.github.calronex.dynamic.gateway.event.TemplateEvent;
import io.github.calronex.dynamic.gateway.handler.TemplateHandler;
import io.github.calronex.dynamic.gateway.handler.UnpackDecoder;
import io.github.calronex.dynamic.template.TemplateData;
import io.github.calronex.dynamic.template.TemplateProcessor;
import io.github.calronex.dynamic.unpack.UnpackProcessor;
import io.github.calronex.dynamic.unpack.data.UnpackData;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关构建器
 *
 */
public class GatewayBuilder {
    private final ServerProperties serverProperties;
    /**
     * Insertion-ordered list: unpack, template, idle and both customHandler overloads append to
     * it. Repeated calls add another entry rather than replacing the earlier one.
     */
    private final List<ChannelHandlerFactory> factories = new ArrayList<>();

    public GatewayBuilder(ServerProperties serverProperties) {
        this.serverProperties = serverProperties;
    }

    public GatewayBuilder unpack(List<UnpackData> unpackDataList) {
        factories.add(new UnpackDecoder(new UnpackProcessor(unpackDataList)));
        return this;
    }

    public GatewayBuilder template(List<TemplateData> templateDataList) {
        // The handler receives EventContext::newEvent as its event sink and a function that
        // returns true for every buffer.
        factories.add(new TemplateHandler(new TemplateProcessor(templateDataList), EventContext::newEvent, byteBuf -> true));
        return this;
    }

    public GatewayBuilder idle(int readerIdle, int writerIdle, int allIdle) {
        // The lambda builds a fresh IdleStateHandler on each call. Netty's int constructor reads
        // these times in seconds, and 0 turns that check off.
        return customHandler(() -> new IdleStateHandler(readerIdle, writerIdle, allIdle));
    }

    public GatewayBuilder metric(boolean enable) {
        if (enable) {
            // Each true call registers another MetricListener, so calling metric(true) twice logs
            // every template event twice.
            EventContext.subscribeTemplate(new MetricListener());
        }
        return this;
    }

    public GatewayBuilder subscribeConnect(EventListener<ConnectEvent> eventListener) {
        EventContext.subscribeConnect(eventListener);
        return this;
    }

    public GatewayBuilder subscribeConnect(List<EventListener<ConnectEvent>> eventListeners) {
        eventListeners.forEach(this::subscribeConnect);
        return this;
    }


    public GatewayBuilder subscribeTemplate(EventListener<TemplateEvent> eventListener) {
        EventContext.subscribeTemplate(eventListener);
        return this;
    }

    public GatewayBuilder subscribeTemplate(List<EventListener<TemplateEvent>> eventListeners) {
        eventListeners.forEach(this::subscribeTemplate);
        return this;
    }

    public GatewayBuilder customHandler(ChannelHandlerFactory channelHandlerFactory) {
        factories.add(channelHandlerFactory);
        return this;
    }

    public GatewayBuilder customHandler(List<ChannelHandlerFactory> channelHandlerFactories) {
        factories.addAll(channelHandlerFactories);
        return this;
    }

    public NettyServer build() {
        return new NettyServer(serverProperties, new BatchChannelHandlerFactory(factories));
    }

}
