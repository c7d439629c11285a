/*
 * Key names under which MDCHelper stores logging context values in the SLF4J MDC.
 */
package io.github.calronex.dynamic.common.log;

public interface MDCConstant {
    String CID = "cid";
    /**
     * 日志链路追踪id
     */
    String TID = "tid";
    String DID = "did";
}
