package io.github.calronex.dynamic.command;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 抽象handler拆包
 *
 */
public abstract class AbstractHandler<I> extends SimpleChannelInboundHandler<I> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, I msg) throws Exception {
        onMsg(ctx, msg);
    }

    /**
     * By default, SimpleChannelInboundHandler releases the message once this returns, so keep no
     * reference to it afterwards.
     */
    public abstract void onMsg(ChannelHandlerContext ctx, I msg) throws Exception;
}
