/*
 * Contract for deciding whether a given byte array should be handled.
 */
package io.github.calronex.dynamic.common.handler;

public interface Handler {

    boolean isHandle(byte[] bytes);

}
