package io.github.calronex.dynamic.command;

import lombok.Data;

/**
 * 心跳包
 */
@Data
public class HeartBeat {

    private ClientType clientType;

    private String clientId;

}
