package io.github.calronex.dynamic.common.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts the bytes when every one of its handlers accepts them.
 */
public class BatchHandler implements Handler {

    private final List<Handler> handlers;

    public BatchHandler(List<? extends Handler> handlers) {
        this.handlers = new ArrayList<>(handlers);
    }

    @Override
    public boolean isHandle(byte[] bytes) {
        return handlers.stream().allMatch(handler -> handler.isHandle(bytes));
    }
}
