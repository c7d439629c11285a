package io.github.calronex.dynamic.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;
import org.junit.jupiter.api.Test;

class JsonUtilsTest {

    @Data
    static class Times {
        private Date date;
        private Instant instant;
        private LocalDateTime localDateTime;
    }

    @Test
    void datesInstantsAndLocalDateTimesRoundTrip() {
        Times times = new Times();
        times.setDate(new Date(1700000000000L));
        times.setInstant(Instant.ofEpochSecond(1700000001L));
        times.setLocalDateTime(LocalDateTime.of(2024, 2, 29, 23, 59, 58));

        String json = JsonUtils.serialize(times);
        assertTrue(json.contains("\"localDateTime\":\"2024-02-29 23:59:58\""), json);
        assertEquals(times, JsonUtils.deserialize(json, Times.class).orElseThrow());
    }
}
