/*
 * MD5 helpers that render digests through CryptoUtils.bytesToHex. encrypt, digest and encode all
 * hash the string's UTF-8 bytes the same way. getFileHash streams a file through MD5 in 8192-byte
 * chunks. Errors are printed and swallowed: the string versions return an empty string and the
 * file version returns null.
 */
package com.lanrato.riversdk.common.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 签名摘要：接口签名、订单号、设备Id 等统一使用 MD5（32位小写十六进制）
 */
public class EncryptUtils {

    public static String encrypt(String source) {
        // Null input returns "", the same value returned on failure, so callers cannot tell the
        // two apart.
        if (source == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return CryptoUtils.bytesToHex(md5.digest(source.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String digest(String source) {
        return encrypt(source);
    }

    public static String encode(String source) {
        return encrypt(source);
    }

    /**
     * 文件内容的 MD5，文件不存在或读取失败时返回 null
     */
    public static String getFileHash(File file) {
        // Directories and missing paths both return null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            return CryptoUtils.bytesToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally; close errors are ignored so they do not replace the returned
            // value.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
