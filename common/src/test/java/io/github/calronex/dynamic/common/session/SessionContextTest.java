package io.github.calronex.dynamic.common.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.channel.DefaultChannelId;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.Test;

class SessionContextTest {

    static EmbeddedChannel activeChannel() {
        EmbeddedChannel channel = new EmbeddedChannel(DefaultChannelId.newInstance());
        SessionContext.active(channel);
        return channel;
    }

    @Test
    void loginThenInactiveLogsOut() {
        EmbeddedChannel channel = activeChannel();
        Session session = SessionContext.login("s1", channel);
        assertTrue(session.isLogin());
        assertSame(channel, SessionContext.getSession("s1").getChannel());

        SessionContext.inactive(channel);
        assertNull(SessionContext.getSession("s1"));
        assertNull(SessionContext.getSession(channel));
    }

    @Test
    void reloginClosesTheOlderChannelAndItsInactiveKeepsTheNewerLogin() {
        EmbeddedChannel older = activeChannel();
        SessionContext.login("s2", older);
        EmbeddedChannel newer = activeChannel();
        SessionContext.login("s2", newer);

        assertFalse(older.isOpen());
        SessionContext.inactive(older);
        assertSame(newer, SessionContext.getSession("s2").getChannel());
        assertEquals("s2", SessionContext.getSession(newer).getDeviceId());

        SessionContext.login("s2", newer);
        assertTrue(newer.isOpen());
        assertSame(newer, SessionContext.getSession("s2").getChannel());
    }
}
