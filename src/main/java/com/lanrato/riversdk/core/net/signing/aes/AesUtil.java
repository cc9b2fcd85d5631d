/*
 * Wraps AES/CBC/PKCS7Padding encryption and decryption, keyed by a string's bytes, plus NO_WRAP
 * Base64 conversion. The signing services chain these as AES then Base64 when sending, and the
 * reverse when receiving.
 */
package com.lanrato.riversdk.core.net.signing.aes;

import android.util.Base64;

import com.lanrato.riversdk.common.encrypt.AesUtils;

/**
 * aes 加密 base64 加密
 */
public class AesUtil {

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS7Padding";

    public static byte[] decrypt(byte[] decrypt,String secretKey){
        return AesUtils.decryptAes(decrypt,secretKey.getBytes(),AES_TRANSFORMATION,secretKey.getBytes());
    }

    public static byte[] encrypt(byte[] encrypt,String secretKey){
        return AesUtils.encryptAes(encrypt,secretKey.getBytes(),AES_TRANSFORMATION,secretKey.getBytes());
    }

    public static byte[] base64Decode(byte[] decryptData){
        return Base64.decode(decryptData,Base64.NO_WRAP);
    }

    /**
     * NO_WRAP keeps the encoded output free of line breaks, so it can travel as a single form
     * value.
     */
    public static byte[] base64Encode(byte[] encryptData){
        return Base64.encode(encryptData,Base64.NO_WRAP);
    }
}
