package io.github.calronex.dynamic.template;

import io.github.calronex.dynamic.template.merge.MergeResult;
import io.github.calronex.dynamic.template.segment.SegmentResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 模板解析结果: a segment or merge that could not be read is null in its list.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TemplateResult {

    private String templateMark;

    private byte[] data;

    private List<SegmentResult> segmentResultList;

    private List<MergeResult> mergeResultList;

    /**
     * Merge name to result, in order, nulls left out.
     */
    public Map<String, Object> mergeToMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (MergeResult mergeResult : mergeResultList) {
            if (mergeResult != null) {
                map.put(mergeResult.getName(), mergeResult.getResult());
            }
        }
        return map;
    }
}
