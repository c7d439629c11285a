/*
 * Decides from a template parse result whether login succeeds.
 */
package io.github.calronex.dynamic.gateway.session;

import io.github.calronex.dynamic.template.TemplateResult;

/**
 * 处理登录信息
 *
 */
public interface LoginHandler {

    boolean login(TemplateResult templateResult);

}
