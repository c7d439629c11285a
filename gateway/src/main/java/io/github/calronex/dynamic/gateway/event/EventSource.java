/*
 * The publishing side of an event channel, where callers pass in one event at a time.
 */
package io.github.calronex.dynamic.gateway.event;

public interface EventSource<T> {

    void newEvent(T event);

}
