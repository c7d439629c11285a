package io.github.calronex.dynamic.command.terminal;

/**
 * @ClassName : Terminal
 * @Description : 终端接口
 */
public interface Terminal {

    /**
     * 发送通道指令回复
     *
     * @param commandId 路由服务器下行的指令id
     * @param response  硬件回复的指令内容（如果异常则不用传递）
     */
    void sendCmdResponse(String commandId, String response);

}
