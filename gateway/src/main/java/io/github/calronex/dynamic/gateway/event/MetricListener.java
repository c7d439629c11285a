/*
 * Template-event listener that logs each parsed frame as hex, prefixed by the channel's device id.
 * At debug level it also logs the template mark and every named segment and merge result.
 */
package io.github.calronex.dynamic.gateway.event;

import io.github.calronex.dynamic.common.HexUtils;
import io.github.calronex.dynamic.common.session.Session;
import io.github.calronex.dynamic.common.session.SessionContext;
import io.github.calronex.dynamic.template.TemplateResult;
import io.github.calronex.dynamic.template.merge.MergeResult;
import io.github.calronex.dynamic.template.segment.SegmentResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Metric监听
 *
 */
public class MetricListener implements EventListener<TemplateEvent> {
    private static final Logger log = LoggerFactory.getLogger(MetricListener.class);

    @Override
    public void dealEvent(TemplateEvent templateEvent) {
        Session session = SessionContext.getSession(templateEvent.getChannel());
        TemplateResult templateResult = templateEvent.getTemplateResult();
        // Placeholder label used when the channel's session has not logged in, so unauthenticated
        // traffic is still logged.
        String deviceId = "未认证设备";
        if (session.isLogin()) {
            deviceId = session.getDeviceId();
        }
        log.info("{} > {}", deviceId, HexUtils.getHexString(templateResult.getData(), " "));
        // The guard skips building the segment and merge strings when debug output would be
        // discarded anyway.
        if (log.isDebugEnabled()) {
            String segmentLog = getSegmentLog(templateResult.getSegmentResultList());
            String mergeLog = getMergeLog(templateResult.getMergeResultList());
            log.debug("协议解析 {} imei:{} \nraw > {} \nseg > {} \nmeg > {}",
                    templateResult.getTemplateMark(), deviceId,
                    HexUtils.getHexString(templateResult.getData(), " "), segmentLog, mergeLog);
        }
    }

    /**
     * Appends each non-null segment as name:(hex) followed by a space. It passes an empty
     * separator to HexUtils, where the raw line uses a space. Null entries are skipped, and an
     * empty list yields an empty string.
     */
    private String getSegmentLog(List<SegmentResult> segmentResults) {
        StringBuilder builder = new StringBuilder();
        for (SegmentResult segmentResult : segmentResults) {
            if (segmentResult != null) {
                builder.append(segmentResult.getName()).append(":(").append(HexUtils.getHexString(segmentResult.getResult(), "")).append(") ");
            }
        }
        return builder.toString();
    }

    /**
     * Same layout as the segment log, but the merge result is appended in its string form rather
     * than as hex.
     */
    private String getMergeLog(List<MergeResult> mergeResults) {
        StringBuilder builder = new StringBuilder();
        for (MergeResult mergeResult : mergeResults) {
            if (mergeResult != null) {
                builder.append(mergeResult.getName()).append(":(").append(mergeResult.getResult()).append(") ");
            }
        }
        return builder.toString();
    }
}
