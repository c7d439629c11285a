package io.github.calronex.dynamic.command;

/**
 * 客户端类型
 *
 * @see ClientType#TERMINAL  终端设备
 * @see ClientType#APPLICATION  应用服务
 */
public enum ClientType {

    APPLICATION,
    TERMINAL;

}
