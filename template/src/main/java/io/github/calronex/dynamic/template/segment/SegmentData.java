package io.github.calronex.dynamic.template.segment;

import lombok.Data;

/**
 * 数据段: length bytes from index; a negative index counts from the frame's end.
 */
@Data
public class SegmentData {

    private String name;

    private int index;

    private int length;

}
