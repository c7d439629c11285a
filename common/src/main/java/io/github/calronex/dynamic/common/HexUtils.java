package io.github.calronex.dynamic.common;

/**
 * 十六进制字符串与字节数组互转
 */
public final class HexUtils {

    private HexUtils() {
    }

    /**
     * Upper-case pairs with no separator, e.g. "0A0B"; null gives "".
     */
    public static String getHexString(byte[] bytes) {
        return getHexString(bytes, "");
    }

    public static String getHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Pairs of either case, joined by the separator (or by nothing when it is empty).
     */
    public static byte[] parseHexString(String hexString, String separator) {
        String hex = hexString.replace(separator, "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
