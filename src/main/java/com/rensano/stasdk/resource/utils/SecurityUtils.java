package com.rensano.stasdk.resource.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SecurityUtils {

    /**
     * Lowercase hex MD5 of the text's bytes in the given charset.
     */
    public static String getMd5(String text, String charset) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
        // BigInteger drops leading zeros and %032x pads them back, so a digest starting with byte
        // 0x0a still gives "0a…" and 32 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
