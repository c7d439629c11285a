/*
 * Keeps a set of listeners and hands each published event to every one of them in turn.
 */
package io.github.calronex.dynamic.gateway.event;

import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultEventSource<T> implements EventSource<T> {

    private final CopyOnWriteArraySet<EventListener<T>> handlers = new CopyOnWriteArraySet<>();

    public void subscribe(final EventListener<T> eventListener) {
        this.handlers.add(eventListener);
    }

    @Override
    public void newEvent(T event) {
        // An exception from one listener reaches the caller and skips the listeners after it.
        this.handlers.forEach(handler -> handler.dealEvent(event));
    }

}
