package io.github.calronex.dynamic.common.session;

import io.netty.channel.Channel;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 设备会话: a channel, and the device once it has logged in on it.
 */
@Data
public class Session {

    private Channel channel;

    private String deviceId;

    private LocalDateTime loginTime;

    public boolean isLogin() {
        return deviceId != null;
    }
}
