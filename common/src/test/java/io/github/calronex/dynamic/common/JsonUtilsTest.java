package io.github.calronex.dynamic.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;
import lombok.Value;
import org.junit.jupiter.api.Test;

class JsonUtilsTest {

    @Data
    static class Times {
        private Date date;
        private Instant instant;
        private LocalDateTime localDateTime;
    }

    @Value
    static class Point {
        int x;
        int y;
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

    @Test
    void boxedValuesAndConstructorCreatorsAreRead() {
        assertEquals(5, JsonUtils.deserialize("5", Integer.class).orElseThrow());
        assertEquals(new Point(1, 2), JsonUtils.deserialize("{\"x\":1,\"y\":2}".getBytes(), Point.class).orElseThrow());
    }
}
