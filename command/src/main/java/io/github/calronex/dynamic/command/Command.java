package io.github.calronex.dynamic.command;

import lombok.Data;

/**
 * 下发给设备的指令
 */
@Data
public class Command {

    private String deviceId;

    private String commandId;

    private byte[] data;

}
