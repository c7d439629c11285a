package io.github.calronex.dynamic.command;

import lombok.Data;

/**
 * 指令下发结果
 */
@Data
public class DownResult {

    private String commandId;

    private DownType downType;

    /**
     * 硬件回复的指令内容
     */
    private String response;

    public boolean isSuccess() {
        return downType == DownType.SUCCESS;
    }

}
