/*
 * Lifecycle contract for a named server that can be started and stopped.
 */
package io.github.calronex.dynamic.common.netty;

public interface Server {

    String name();

    void start();

    void stop();

}
