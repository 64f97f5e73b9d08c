/*
 * Converts text to and from lowercase hex of its UTF-8 bytes, so hi becomes 6869.
 */
package com.app.ffcs.utils;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

public class Util {
    public static String str2HexStr(String str) {
        return Hex.toHexString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String hexStr2Str(String hexStr) {
        return new String(Hex.decode(hexStr), StandardCharsets.UTF_8);
    }
}
