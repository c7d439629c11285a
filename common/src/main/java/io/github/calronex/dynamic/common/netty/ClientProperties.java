package io.github.calronex.dynamic.common.netty;

import lombok.Data;

@Data
public class ClientProperties {

    private String name;
    private String host;
    private int port;

}
