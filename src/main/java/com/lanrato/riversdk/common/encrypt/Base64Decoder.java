/*
 * Base64 helpers built on android.util.Base64. encode produces a single line with no wrapping.
 * decode first maps the URL-safe '-' and '_' to '+' and '/', so input such as "a-b_" is read as
 * "a+b/". Bad input surfaces as Base64DecoderException.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

/**
 * Base64 编解码，解码同时接受标准与 URL 安全（JWS）两种字母表
 */
public class Base64Decoder {

    public static String encode(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }

    public static byte[] decode(String source) throws Base64DecoderException {
        // getBytes uses the platform default charset before the byte overload converts the bytes
        // back to a String.
        return decode(source.getBytes());
    }

    public static byte[] decode(byte[] source) throws Base64DecoderException {
        try {
            String text = new String(source).replace('-', '+').replace('_', '/');
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
