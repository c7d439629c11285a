package io.github.calronex.dynamic.template.merge;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 合并: the bytes of the named segments, joined in order, read as the type.
 */
@Data
public class MergeData {

    private String name;

    private List<String> segments = new ArrayList<>();

    private MergeType type;

}
