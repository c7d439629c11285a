/*
 * Lists the two dispatcher kinds that a DispatchData can record.
 */
package io.github.calronex.dynamic.dispatcher;

public enum DispatchType {
    COMMAND, MQ;
}
