package io.github.calronex.dynamic.unpack.data;

import io.github.calronex.dynamic.common.handler.HexHandler;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 拆包配置: the handlers pick the frames it applies to; the other fields serve its type.
 */
@Data
public class UnpackData {

    private UnpackType unpackType;

    private List<HexHandler> handlers = new ArrayList<>();

    /**
     * FIXED: 帧长度
     */
    private int length;

    /**
     * LENGTH: 长度字段的位置、字节数(1, 2 或 4, 大端无符号)与调整值
     */
    private int lengthOffset;

    private int lengthSize;

    private int lengthAdjust;

    /**
     * SPLIT: 帧结尾的分隔符(hex)
     */
    private String delimiter;

}
