/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters; the two-argument form
 * hashes the string with the secret appended after it.
 */
package com.frame.mhy.taolumodule.util;

import java.security.MessageDigest;

/**
 * MD5工具类，结果为小写十六进制
 */
public class MD5 {

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads each byte to two digits and prints a negative byte as unsigned, so
                // 10 becomes "0a" and -1 becomes "ff".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密钥的md5，即md5(str + secret)
     */
    public static String md5(String str, String secret) {
        return md5(str + secret);
    }
}
