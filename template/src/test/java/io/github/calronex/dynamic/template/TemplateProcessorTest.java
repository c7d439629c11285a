/*
 * Resolves one 10-byte frame against hand-built templates that select on the byte at index 3. The
 * helpers append segments and merges to a template's lists, so the order of the calls sets the
 * order of the segment and merge results checked by position. The tests cover a matching template
 * placed after one that does not match, segments that fall outside the frame, and frames no
 * template accepts.
 */
package io.github.calronex.dynamic.template;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.handler.HexHandler;
import io.github.calronex.dynamic.template.merge.MergeData;
import io.github.calronex.dynamic.template.merge.MergeType;
import io.github.calronex.dynamic.template.segment.SegmentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateProcessorTest {

    /**
     * 0x19 at index 3, the text "AB" at 4 and 5, and 00 d7 at 6 and 7; with 10 bytes, index -4 is
     * 6 and -2 is 8.
     */
    static final byte[] FRAME = HexUtils.parseHexString("78 78 05 19 41 42 00 d7 0d 0a", " ");

    /**
     * Sets mutable lists so segment() and merge() can append; a list from List.of would reject
     * add.
     */
    static TemplateData template(String mark, String protocolHex) {
        TemplateData template = new TemplateData();
        template.setTemplateMark(mark);
        HexHandler handler = new HexHandler();
        handler.setIndex(3);
        handler.setHex(protocolHex);
        template.setHandlers(List.of(handler));
        template.setSegmentDataList(new ArrayList<>());
        template.setMergeDataList(new ArrayList<>());
        return template;
    }

    static void segment(TemplateData template, String name, int index, int length) {
        SegmentData segment = new SegmentData();
        segment.setName(name);
        segment.setIndex(index);
        segment.setLength(length);
        template.getSegmentDataList().add(segment);
    }

    static void merge(TemplateData template, String name, MergeType type, String... segments) {
        MergeData merge = new MergeData();
        merge.setName(name);
        merge.setType(type);
        merge.setSegments(List.of(segments));
        template.getMergeDataList().add(merge);
    }

    @Test
    void aFrameResolvesByItsTemplate() {
        TemplateData lbs = template("lbs", "19");
        segment(lbs, "protocol", 3, 1);
        segment(lbs, "text", 4, 2);
        segment(lbs, "serial", -4, 2);
        segment(lbs, "end", -2, 2);
        merge(lbs, "protocol", MergeType.HEX, "protocol");
        merge(lbs, "text", MergeType.STRING, "text");
        merge(lbs, "serial", MergeType.NUMBER, "serial");
        merge(lbs, "protocolEnd", MergeType.HEX, "protocol", "end");
        // wifi comes first but needs 0x2c at index 3, so only lbs accepts the frame and a single
        // result comes back.
        TemplateProcessor processor = new TemplateProcessor(List.of(template("wifi", "2c"), lbs));

        List<TemplateResult> results = processor.resolve(FRAME);
        assertEquals(1, results.size());
        TemplateResult result = results.get(0);
        assertEquals("lbs", result.getTemplateMark());
        assertArrayEquals(FRAME, result.getData());
        // The third segment is serial at -4: 10 - 4 = 6, so bytes 00 d7.
        assertArrayEquals(new byte[]{0x00, (byte) 0xd7}, result.getSegmentResultList().get(2).getResult());
        // serial is 0x00d7 = 215 as a Long; protocolEnd joins protocol's 19 with end's 0d 0a in
        // the order the merge names them.
        assertEquals(Map.of("protocol", "19", "text", "AB", "serial", 215L, "protocolEnd", "190D0A"), result.mergeToMap());
        // Map.equals above ignores order, so the key order mergeToMap keeps is checked separately.
        assertEquals(List.of("protocol", "text", "serial", "protocolEnd"), new ArrayList<>(result.mergeToMap().keySet()));
    }

    @Test
    void aSegmentOutsideTheFrameAndItsMergeAreNull() {
        TemplateData lbs = template("lbs", "19");
        segment(lbs, "protocol", 3, 1);
        // past needs indexes 8 to 10 of a 10-byte frame and before starts at 10 - 11 = -1, so
        // neither is cut.
        segment(lbs, "past", 8, 3);
        segment(lbs, "before", -11, 1);
        merge(lbs, "protocol", MergeType.NUMBER, "protocol");
        // One missing segment makes the whole merge null even though protocol was cut.
        merge(lbs, "joined", MergeType.HEX, "protocol", "past");
        TemplateResult result = new TemplateProcessor(List.of(lbs)).resolve(FRAME).get(0);

        assertNull(result.getSegmentResultList().get(1));
        assertNull(result.getSegmentResultList().get(2));
        assertNull(result.getMergeResultList().get(1));
        // mergeToMap leaves out the null merge; the single byte 0x19 read as NUMBER is 25.
        assertEquals(Map.of("protocol", 25L), result.mergeToMap());
    }

    @Test
    void aFrameNoTemplateAcceptsGivesNoResult() {
        TemplateProcessor processor = new TemplateProcessor(List.of(template("wifi", "2c")));
        assertTrue(processor.resolve(FRAME).isEmpty());
        // A one-byte frame, shorter than the index 3 the handler checks, must also give an empty
        // list.
        assertTrue(processor.resolve(new byte[]{0x78}).isEmpty());
    }
}
