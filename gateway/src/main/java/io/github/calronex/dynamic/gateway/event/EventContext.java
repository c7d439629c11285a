/*
 * Holds process-wide listener lists for connect and template events. Each event is dispatched
 * synchronously to every listener, in subscription order.
 */
package io.github.calronex.dynamic.gateway.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件上下文
 *
 */
public class EventContext {
    private static final Logger log = LoggerFactory.getLogger(EventContext.class);
    /**
     * CopyOnWriteArrayList lets listeners subscribe while events are being dispatched; a dispatch
     * already running keeps iterating its old snapshot.
     */
    private static final List<EventListener<ConnectEvent>> CONNECT_EVENT_LISTENER = new CopyOnWriteArrayList<>();
    private static final List<EventListener<TemplateEvent>> TEMPLATE_EVENT_LISTENER = new CopyOnWriteArrayList<>();

    public static void newEvent(ConnectEvent event) {
        // A listener that throws stops delivery to the listeners after it, and the exception
        // passes to the caller.
        CONNECT_EVENT_LISTENER.forEach(listener -> listener.dealEvent(event));
    }

    public static void newEvent(TemplateEvent event) {
        TEMPLATE_EVENT_LISTENER.forEach(listener -> listener.dealEvent(event));
    }

    public static void subscribeConnect(EventListener<ConnectEvent> eventListener) {
        log.info("subscribeConnect:{}", eventListener.getClass().getSimpleName());
        CONNECT_EVENT_LISTENER.add(eventListener);
    }

    public static void subscribeTemplate(EventListener<TemplateEvent> eventListener) {
        log.info("subscribeTemplate:{}", eventListener.getClass().getSimpleName());
        TEMPLATE_EVENT_LISTENER.add(eventListener);
    }
}
