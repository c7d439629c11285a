package io.github.calronex.dynamic.common;

import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日期格式缓存
 */
public final class DatePattern {

    private static final Map<String, DateTimeFormatter> PATTERNS = new ConcurrentHashMap<>();

    private DatePattern() {
    }

    public static DateTimeFormatter getPattern(String pattern) {
        return PATTERNS.computeIfAbsent(pattern, DateTimeFormatter::ofPattern);
    }
}
