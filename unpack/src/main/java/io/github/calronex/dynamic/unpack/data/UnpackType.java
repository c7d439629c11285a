package io.github.calronex.dynamic.unpack.data;

/**
 * 读取类型枚举类
 */
public enum UnpackType {
    /**
     * 按照固定字节长度读取出数据
     */
    FIXED,
    /**
     * 按照头部指定长度读取出数据
     */
    LENGTH,
    /**
     * 按照行读取出数据
     */
    LINE,
    /**
     * 数据以特定分隔符分割
     */
    SPLIT
}
