/*
 * Puts and removes per-thread logging context values in the SLF4J MDC, under the keys from
 * MDCConstant.
 */
package io.github.calronex.dynamic.common.log;

import java.util.UUID;

import org.slf4j.MDC;

public class MDCHelper {

    public static void initCid(String cid) {
        MDC.put(MDCConstant.CID, cid);
    }

    public static void initDid(String did) {
        MDC.put(MDCConstant.DID, did);
    }

    public static void initTid() {
        UUID uuid = UUID.randomUUID();
        // Dropping the hyphens leaves 32 hex characters, and keeping the first 16 gives a shorter
        // random trace id.
        String tid = uuid.toString().replace("-", "").substring(0, 16);
        MDC.put(MDCConstant.TID, tid);
    }

    public static void removeCID() {
        MDC.remove(MDCConstant.CID);
    }

    public static void removeDID() {
        MDC.remove(MDCConstant.DID);
    }

}
