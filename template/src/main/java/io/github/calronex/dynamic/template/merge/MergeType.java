package io.github.calronex.dynamic.template.merge;

/**
 * 合并结果的类型
 */
public enum MergeType {
    /**
     * 十六进制字符串
     */
    HEX,
    /**
     * 大端无符号整数
     */
    NUMBER,
    /**
     * UTF-8 字符串
     */
    STRING
}
