package io.github.calronex.dynamic.dispatcher;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 分发事件: a parsed result, for the dispatchers whose mark equals dispatchMark.
 */
@Data
@AllArgsConstructor
public class DispatchEvent {

    private String dispatchMark;

    private Object result;

}
