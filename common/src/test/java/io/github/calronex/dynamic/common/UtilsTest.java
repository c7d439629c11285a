package io.github.calronex.dynamic.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void hexStringsParseAndPrint() {
        byte[] bytes = HexUtils.parseHexString("78 78 0d 0a ff", " ");
        assertArrayEquals(new byte[]{0x78, 0x78, 0x0d, 0x0a, (byte) 0xff}, bytes);
        assertEquals("78780D0AFF", HexUtils.getHexString(bytes));
        assertEquals("78 78 0D 0A FF", HexUtils.getHexString(bytes, " "));
    }

    @Test
    void dateTimesFormatAndParseInTheDefaultPattern() {
        LocalDateTime time = LocalDateTime.of(2024, 1, 2, 3, 4, 5);
        assertEquals("2024/01/02 03:04:05", DateUtils.format(time));
        assertEquals(time, DateUtils.parseDateTime("2024/01/02 03:04:05"));
        assertEquals(DateUtils.parse("2024-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss"), DateUtils.parse("2024/01/02 03:04:05"));
    }
}
