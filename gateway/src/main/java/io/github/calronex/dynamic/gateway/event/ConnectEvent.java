package io.github.calronex.dynamic.gateway.event;

import io.netty.channel.Channel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 设备连接事件: raised when a device connects and when it disconnects.
 */
@Data
@AllArgsConstructor
public class ConnectEvent {

    private Channel channel;

    private Type type;

    public enum Type {
        CONNECT,
        DISCONNECT
    }
}
