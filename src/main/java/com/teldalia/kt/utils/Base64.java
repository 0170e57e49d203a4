package com.teldalia.kt.utils;

import java.util.Arrays;

/**
 * Base64 text in lines, for the 3DES key that SCHK keeps as text.
 */
public class Base64 {

    /**
     * Encodes iLen bytes from iOff in lines of lineLen characters, each followed by lineSeparator.
     */
    public static String encodeLines(byte[] in, int iOff, int iLen, int lineLen, String lineSeparator) {
        int blockLen = lineLen * 3 / 4;
        StringBuilder buf = new StringBuilder();
        for (int ip = 0; ip < iLen; ip += blockLen) {
            int l = Math.min(iLen - ip, blockLen);
            buf.append(java.util.Base64.getEncoder().encodeToString(Arrays.copyOfRange(in, iOff + ip, iOff + ip + l)));
            buf.append(lineSeparator);
        }
        return buf.toString();
    }
}
