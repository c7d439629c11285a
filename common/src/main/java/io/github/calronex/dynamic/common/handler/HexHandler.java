package io.github.calronex.dynamic.common.handler;

import io.github.calronex.dynamic.common.HexUtils;

import java.util.Arrays;

import lombok.Data;

/**
 * Accepts the bytes when those at index equal hex; too few bytes are not accepted.
 */
@Data
public class HexHandler implements Handler {

    private int index;

    private String hex;

    @Override
    public boolean isHandle(byte[] bytes) {
        byte[] expected = HexUtils.parseHexString(hex, " ");
        int end = index + expected.length;
        return bytes.length >= end && Arrays.equals(bytes, index, end, expected, 0, expected.length);
    }
}
