package io.github.calronex.dynamic.command;

import lombok.Data;

/**
 * 数据包: its data is JSON written by JsonUtils
 */
@Data
public class Pack {

    private PackType packType;

    private byte[] data;

}
