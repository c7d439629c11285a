/*
 * Tracks open channels and the device logged in on each, using two static concurrent maps shared
 * by all callers. CHANNEL_SESSION maps a channel's long id to its Session and is filled by active
 * and emptied by inactive. DEVICE_SESSION maps a device id to the channel id it last logged in on.
 * Login, active and inactive are synchronized on the class so they never interleave, while the
 * lookups read the maps without that lock.
 */
package io.github.calronex.dynamic.common.session;

import io.github.calronex.dynamic.common.StringUtils;
import io.netty.channel.Channel;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionContext {
    private static final Logger log = LoggerFactory.getLogger(SessionContext.class);

    private static final Map<String, Session> CHANNEL_SESSION = new ConcurrentHashMap<>();
    private static final Map<String, String> DEVICE_SESSION = new ConcurrentHashMap<>();

    /**
     * Looks up the device map first and then the channel map; returns null when the device has no
     * login or its channel session is already gone.
     */
    public static Session getSession(String deviceId) {
        String channelId = DEVICE_SESSION.get(deviceId);
        if (StringUtils.isNotBlank(channelId)) {
            return CHANNEL_SESSION.get(channelId);
        }
        return null;
    }

    /**
     * Requires active first for this channel, else this throws; any earlier login of the device on
     * another channel is dropped and that channel closed.
     */
    public static synchronized Session login(String deviceId, Channel channel) {
        clear(deviceId, channel);
        Session session = getSession(channel);
        session.setDeviceId(deviceId);
        session.setLoginTime(LocalDateTime.now());
        DEVICE_SESSION.put(deviceId, getId(channel));

        log.info("设备登录成功:{}", deviceId);

        return session;
    }

    private static void clear(String deviceId, Channel channel) {
        // Any exception during eviction, including from closing the old channel, is swallowed so
        // the login still goes ahead.
        try {
            Session session = getSession(deviceId);
            // A repeated login on the same channel is left alone; only a session held on a
            // different channel is evicted.
            if (session != null && session.isLogin() && !getId(channel).equals(getId(session.getChannel()))) {
                log.info("设备已登录:{} 清除历史登录信息", deviceId);
                DEVICE_SESSION.remove(deviceId);
                CHANNEL_SESSION.remove(getId(session.getChannel()));
                // Both map entries are removed before closing, so if inactive later runs for this
                // channel it finds no session and changes nothing.
                session.getChannel().close();
            }
        } catch (Exception ignored) {
        }
    }

    public static Session getSession(Channel channel) {
        return CHANNEL_SESSION.get(getId(channel));
    }

    public static synchronized void active(Channel channel) {
        Session session = new Session();
        session.setChannel(channel);
        CHANNEL_SESSION.put(getId(channel), session);

        log.info("设备初始化连接:{}", getId(channel));
    }

    public static synchronized void inactive(Channel channel) {
        Session session = CHANNEL_SESSION.remove(getId(channel));
        if (session != null) { // 该设备之前连接过
            log.info("设备断开连接:{}", getId(channel));
            if (session.isLogin()) { // 该设备之前是登录过的
                String deviceId = session.getDeviceId();
                // The device entry is removed only while it still points at this channel; if the
                // device has since logged in elsewhere, the newer mapping is kept.
                String currentChannelId = DEVICE_SESSION.get(deviceId);
                if (getId(channel).equals(currentChannelId)) {
                    log.info("设备退出登录:{}", deviceId);
                    DEVICE_SESSION.remove(deviceId);
                } else {
                    log.warn("设备历史通道下线:{}", deviceId);
                }
            }
        }
    }

    /**
     * Counts channels made active and not yet inactive, whereas loginSize counts devices that
     * currently have a login.
     */
    public static int sessionSize() {
        return CHANNEL_SESSION.size();
    }

    public static int loginSize() {
        return DEVICE_SESSION.size();
    }

    private static String getId(Channel channel) {
        return channel.id().asLongText();
    }

}
