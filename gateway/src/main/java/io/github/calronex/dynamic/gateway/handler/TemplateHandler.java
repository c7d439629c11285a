/*
 * Turns each inbound buffer into template events. The PacketFilter checks every buffer first.
 * Accepted bytes go to the TemplateProcessor, and each result is published as a TemplateEvent
 * carrying the channel; rejected bytes are only logged as hex. Activation and deactivation update
 * SessionContext and publish connect or disconnect events through EventContext rather than the
 * injected source. The handler also acts as its own factory.
 */
package io.github.calronex.dynamic.gateway.handler;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.github.calronex.dynamic.gateway.event.ConnectEvent;
import io.github.calronex.dynamic.gateway.event.EventContext;
import io.github.calronex.dynamic.gateway.event.EventSource;
import io.github.calronex.dynamic.gateway.event.TemplateEvent;
import io.github.calronex.dynamic.template.TemplateProcessor;
import io.github.calronex.dynamic.template.TemplateResult;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateHandler extends SimpleChannelInboundHandler<ByteBuf> implements ChannelHandlerFactory {

    private static final Logger log = LoggerFactory.getLogger(TemplateHandler.class);

    private final TemplateProcessor templateProcessor;

    private final EventSource<TemplateEvent> eventSource;

    private final PacketFilter packetFilter;

    public TemplateHandler(TemplateProcessor templateProcessor, EventSource<TemplateEvent> eventSource, PacketFilter packetFilter) {
        this.templateProcessor = templateProcessor;
        this.eventSource = eventSource;
        this.packetFilter = packetFilter;
    }


    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf byteBuf) {
        // The filter is consulted before any bytes are copied out of the buffer.
        if (packetFilter.isTrue(byteBuf)) {
            byte[] data = new byte[byteBuf.readableBytes()];
            // Both branches drain all readable bytes, and SimpleChannelInboundHandler releases the
            // buffer once this method returns.
            byteBuf.readBytes(data);
            List<TemplateResult> templateResults = templateProcessor.resolve(data);
            // Each result becomes one event, so an empty result list publishes nothing.
            templateResults.forEach(templateResult -> eventSource.newEvent(new TemplateEvent(ctx.channel(), templateResult)));
        } else {
            byte[] data = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(data);
            log.warn("收到不合法数据:{}", HexUtils.getHexString(data));
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The channel is registered in SessionContext before the CONNECT event goes out, and super
        // then passes the activation down the pipeline.
        SessionContext.active(ctx.channel());
        EventContext.newEvent(new ConnectEvent(ctx.channel(), ConnectEvent.Type.CONNECT));
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        SessionContext.inactive(ctx.channel());
        EventContext.newEvent(new ConnectEvent(ctx.channel(), ConnectEvent.Type.DISCONNECT));
        super.channelInactive(ctx);
    }

    // 通道上的异常处理,日志打印
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The throwable comes after the three placeholders, so SLF4J logs its stack trace; the
        // exception is not passed any further.
        log.error("channelId:{} client:{} exception:{}",
                ctx.channel().id().asLongText(), ctx.channel().remoteAddress().toString(), cause.getMessage(), cause);
    }

    @Override
    public int order() {
        return HandlerOrder.TEMPLATE_HANDLER.getOrder();
    }

    @Override
    public ChannelHandler newInstance() {
        // Netty lets a handler that is not marked sharable sit in only one pipeline, so each call
        // builds a new instance over the same processor, event source and filter.
        return new TemplateHandler(templateProcessor, eventSource, packetFilter);
    }

}
