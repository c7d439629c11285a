/*
 * Configuration for one template, read from JSON: a mark copied into its results, hex handlers
 * choosing the frames it applies to, the segments to cut, and the merges built from them.
 */
package io.github.calronex.dynamic.template;

import io.github.calronex.dynamic.common.handler.HexHandler;
import io.github.calronex.dynamic.template.merge.MergeData;
import io.github.calronex.dynamic.template.segment.SegmentData;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 解析模板: applies to the frames its handlers accept.
 */
@Data
public class TemplateData {

    private String templateMark;

    private List<HexHandler> handlers = new ArrayList<>();

    private List<SegmentData> segmentDataList = new ArrayList<>();

    private List<MergeData> mergeDataList = new ArrayList<>();

}
