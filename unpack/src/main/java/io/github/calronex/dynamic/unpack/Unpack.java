package io.github.calronex.dynamic.unpack;

import io.github.calronex.dynamic.common.handler.Handler;
import io.netty.buffer.ByteBuf;

/**
 * 读取缓冲区中的数据并截取出固定部分的数据的类
 */
public interface Unpack extends Handler {

    /**
     * 读取缓冲区中的数据并截取出固定部分的数据
     *
     * @param buf 缓冲区中的数据
     * @return 读取的数据
     * @throws Exception 异常
     */
    ByteBuf unpack(ByteBuf buf) throws Exception;
}
