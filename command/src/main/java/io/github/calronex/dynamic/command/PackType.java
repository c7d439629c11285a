/*
 * Pack types with the byte value written first in every frame by PackCodec.
 */
package io.github.calronex.dynamic.command;

/**
 * 包类型
 *
 */
public enum PackType {

    PACK_HEARTBEAT(0x01),
    PACK_CMD_REQUEST(0x03),

    PACK_CMD_RESPONSE(0x04);

    /**
     * 根据value获取type
     */
    public static PackType getType(int value) {
        // Linear scan over the constants; an unknown value such as 0x02 yields null, which
        // PackCodec.decode logs and drops.
        for (PackType packType : values()) {
            if (packType.getValue() == value) {
                return packType;
            }
        }
        return null;
    }

    /**
     * 数据包标识符
     */
    private final int value;

    public int getValue() {
        return value;
    }

    PackType(int value) {
        this.value = value;
    }
}
