/*
 * Holds one dispatcher's match mark, its type and the two map keys it reads.
 */
package io.github.calronex.dynamic.dispatcher;

import lombok.Data;

@Data
public class DispatchData {

    private String dispatchMark;

    private DispatchType dispatchType;

    private String firstSign;

    private String secondSign;

}
