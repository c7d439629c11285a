package io.github.calronex.dynamic.gateway.event;

import io.netty.channel.Channel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 拆包事件: one whole frame's bytes, as the device sent them
 */
@Data
@AllArgsConstructor
public class PacketEvent {

    private Channel channel;

    private byte[] data;
}
