package io.github.calronex.dynamic.gateway.handler;

/**
 * Handler positions in a gateway pipeline, lowest nearest the socket.
 */
public enum HandlerOrder {

    /**
     * The unpack decoder's place.
     */
    UNPACK_HANDLER(Integer.MIN_VALUE),

    /**
     * Right after the unpack decoder.
     */
    TEMPLATE_HANDLER(Integer.MIN_VALUE + 1);

    private final int order;

    HandlerOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
