/*
 * A predicate that decides whether a received buffer holds acceptable packet data.
 */
package io.github.calronex.dynamic.gateway.handler;

import io.netty.buffer.ByteBuf;

@FunctionalInterface
public interface PacketFilter {

    boolean isTrue(ByteBuf byteBuf);

}
