/*
 * Lombok-generated value holder pairing the channel a frame arrived on with its template parse
 * result.
 */
package io.github.calronex.dynamic.gateway.event;

import io.github.calronex.dynamic.template.TemplateResult;
import io.netty.channel.Channel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 模板解析事件
 */
@Data
@AllArgsConstructor
public class TemplateEvent {

    private Channel channel;

    private TemplateResult templateResult;
}
