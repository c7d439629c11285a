/*
 * Supplies new Netty ChannelHandler instances, each factory carrying an order value that defaults
 * to -1.
 */
package io.github.calronex.dynamic.common.netty;

import io.netty.channel.ChannelHandler;

/**
 * handler处理器的工厂类
 * 需要子类实现
 */
public interface ChannelHandlerFactory {
    default int order() {
        return -1;
    }

    ChannelHandler newInstance();
}
