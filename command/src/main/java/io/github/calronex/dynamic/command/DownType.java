/*
 * Outcome codes for a sent command, each holding a dotted string code returned by getValue;
 * ApplicationClient itself sets NET_ERROR, DEVICE_BUSY, WAIT_TIMEOUT and SYSTEM_ERROR.
 */
package io.github.calronex.dynamic.command;

/**
 * 下发的类型
 *
 */
public enum DownType {

    SUCCESS("success"),
    NOT_ONLINE("device.not-online"),
    WAIT_TIMEOUT("time-out"),
    DEVICE_BUSY("device.busy"),
    DEVICE_OFF("device.not-register"),
    TERMINAL_OFF("terminal.not-register"),
    NET_ERROR("terminal.net-error"),
    SYSTEM_ERROR("system.error");

    private final String value;

    public String getValue() {
        return value;
    }

    DownType(String value) {
        this.value = value;
    }
}
