/*
 * Lombok bean holding a server's name, ports and thread counts; boss threads default to the
 * processor count and workers to one more.
 */
package io.github.calronex.dynamic.common.netty;

import lombok.Data;

@Data
public class ServerProperties {

    private static final int CORE = Runtime.getRuntime().availableProcessors();

    private String name;
    private int bossCore = CORE;
    private int workCore = CORE + 1;
    private int[] ports;

}
