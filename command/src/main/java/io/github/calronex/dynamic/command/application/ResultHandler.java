/*
 * Callback that receives the DownResult of one sent command.
 */
package io.github.calronex.dynamic.command.application;

import io.github.calronex.dynamic.command.DownResult;

/**
 * 回调
 *
 */
public interface ResultHandler {
    void onMsg(DownResult result);
}
