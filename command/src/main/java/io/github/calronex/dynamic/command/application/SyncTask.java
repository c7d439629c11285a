package io.github.calronex.dynamic.command.application;

import io.github.calronex.dynamic.command.DownResult;

import java.util.concurrent.locks.Condition;

import lombok.Data;

/**
 * 同步等待的指令
 */
@Data
public class SyncTask {

    private Condition complete;

    private DownResult result;

}
