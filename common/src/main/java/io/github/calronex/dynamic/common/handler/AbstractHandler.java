/*
 * Answers whether a byte array is handled: true until a handler list is set, then whatever the
 * BatchHandler built from the first non-empty list returns.
 */
package io.github.calronex.dynamic.common.handler;

import java.util.List;

public class AbstractHandler implements Handler {

    private Handler handler;

    @Override
    public boolean isHandle(byte[] bytes) {
        if (handler == null) {
            return true;
        }
        return handler.isHandle(bytes);
    }

    public void setHandler(List<? extends Handler> handlers) {
        if (handler == null && !handlers.isEmpty()) {
            handler = new BatchHandler(handlers);
        }
    }

}
