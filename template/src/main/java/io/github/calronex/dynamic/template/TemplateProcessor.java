/*
 * Turns whole frames into named values. The constructor builds one AbstractHandler per template
 * from its hex handlers, at the same index as the template; resolve tries each frame against them
 * in order and, for every template that accepts, cuts the segments by position and then builds
 * each merge from the cut segments. resolve only reads the two fields, and all per-frame state
 * lives in local lists and maps.
 */
package io.github.calronex.dynamic.template;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.handler.AbstractHandler;
import io.github.calronex.dynamic.template.merge.MergeData;
import io.github.calronex.dynamic.template.merge.MergeResult;
import io.github.calronex.dynamic.template.segment.SegmentData;
import io.github.calronex.dynamic.template.segment.SegmentResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板解析器: a frame gets one result from each template whose handlers accept it.
 */
public class TemplateProcessor {

    private final List<TemplateData> templateDataList;

    /**
     * Parallel to templateDataList: handlers.get(i) decides whether template i applies.
     */
    private final List<AbstractHandler> handlers = new ArrayList<>();

    public TemplateProcessor(List<TemplateData> templateDataList) {
        this.templateDataList = templateDataList;
        for (TemplateData templateData : templateDataList) {
            AbstractHandler handler = new AbstractHandler();
            handler.setHandler(templateData.getHandlers());
            handlers.add(handler);
        }
    }

    /**
     * Results follow template order; a frame no template accepts gives an empty list, never null.
     */
    public List<TemplateResult> resolve(byte[] data) {
        List<TemplateResult> results = new ArrayList<>();
        for (int i = 0; i < templateDataList.size(); i++) {
            if (handlers.get(i).isHandle(data)) {
                results.add(resolve(templateDataList.get(i), data));
            }
        }
        return results;
    }

    private TemplateResult resolve(TemplateData templateData, byte[] data) {
        List<SegmentResult> segmentResults = new ArrayList<>();
        Map<String, SegmentResult> segmentMap = new HashMap<>();
        for (SegmentData segmentData : templateData.getSegmentDataList()) {
            // A negative index counts from the end: in a 23-byte frame, index -6 starts at 17.
            int start = segmentData.getIndex() < 0 ? data.length + segmentData.getIndex() : segmentData.getIndex();
            SegmentResult segmentResult = null;
            // A segment reaching outside the frame is not cut, e.g. index 8 length 3 on 10 bytes
            // (8 + 3 > 10), or a start below 0; it stays out of segmentMap, so any merge naming it
            // fails.
            if (start >= 0 && start + segmentData.getLength() <= data.length) {
                byte[] result = new byte[segmentData.getLength()];
                System.arraycopy(data, start, result, 0, result.length);
                segmentResult = new SegmentResult(segmentData.getName(), result);
                segmentMap.put(segmentData.getName(), segmentResult);
            }
            // Null is still added so positions in the result list match segmentDataList.
            segmentResults.add(segmentResult);
        }
        List<MergeResult> mergeResults = new ArrayList<>();
        for (MergeData mergeData : templateData.getMergeDataList()) {
            mergeResults.add(merge(mergeData, segmentMap));
        }
        return new TemplateResult(templateData.getTemplateMark(), data, segmentResults, mergeResults);
    }

    /**
     * Joins the named segments' bytes in listed order, then converts them by type; returns null as
     * soon as one named segment was not cut.
     */
    private MergeResult merge(MergeData mergeData, Map<String, SegmentResult> segmentMap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String name : mergeData.getSegments()) {
            SegmentResult segmentResult = segmentMap.get(name);
            if (segmentResult == null) {
                return null;
            }
            bytes.writeBytes(segmentResult.getResult());
        }
        byte[] joined = bytes.toByteArray();
        Object result;
        switch (mergeData.getType()) {
            case NUMBER:
                long number = 0;
                for (byte b : joined) {
                    // Big-endian unsigned: bytes 00 d7 give (0 << 8) | 0xd7 = 215. The & 0xFF
                    // keeps a byte such as 0xd7 from sign-extending; beyond 8 bytes the first ones
                    // shift out.
                    number = (number << 8) | (b & 0xFF);
                }
                result = number;
                break;
            case STRING:
                result = new String(joined, StandardCharsets.UTF_8);
                break;
            default:
                // HEX, or any other type, becomes the hex text of the joined bytes, e.g. 19 0d 0a
                // gives "190D0A".
                result = HexUtils.getHexString(joined);
        }
        return new MergeResult(mergeData.getName(), result);
    }
}
