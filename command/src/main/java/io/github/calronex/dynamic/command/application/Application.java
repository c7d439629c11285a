package io.github.calronex.dynamic.command.application;

import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;

import java.util.concurrent.TimeUnit;

/**
 * 应用客户端
 *
 */
public interface Application {

    /**
     * 异步发送
     *
     * @param command 指令
     * @param callback 回调
     */
    void sendCmdAsync(Command command, ResultHandler callback);

    /**
     * 同步发送
     *
     * @param command 指令
     * @param time 等待时间
     * @param unit 时间单位
     * @return 结果
     */
    DownResult sendCmdSync(Command command, long time, TimeUnit unit);

}
