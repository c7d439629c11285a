/*
 * Callback that receives one event of type T per dispatch.
 */
package io.github.calronex.dynamic.gateway.event;

/**
 * 事件监听 如监听设备连接数信息
 */
public interface EventListener<T> {

    void dealEvent(T event);

}
