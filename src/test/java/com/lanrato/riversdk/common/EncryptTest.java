package com.lanrato.riversdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.common.encrypt.Base64DecoderException;
import com.lanrato.riversdk.common.encrypt.CryptoUtils;
import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.core.net.signing.aes.AesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    private static final String KEY = "0123456789abcdef";
    private static final String PLAIN = "{\"uid\":\"42\",\"name\":\"河流\"}";

    /** 签名链路的 AES（AesUtil → AesUtils）加密后用同一密钥能解回原文 */
    @Test
    public void signingAesRoundTrip() throws Exception {
        byte[] cipher = AesUtil.encrypt(PLAIN.getBytes("UTF-8"), KEY);
        assertFalse(Arrays.equals(PLAIN.getBytes("UTF-8"), cipher));
        byte[] wire = AesUtil.base64Encode(cipher);
        assertEquals(PLAIN, new String(AesUtil.decrypt(AesUtil.base64Decode(wire), KEY), "UTF-8"));
    }

    /** 错误密钥解不出原文 */
    @Test
    public void wrongKeyIsRefused() throws Exception {
        byte[] cipher = AesUtil.encrypt(PLAIN.getBytes("UTF-8"), KEY);
        byte[] plain = AesUtil.decrypt(cipher, "fedcba9876543210");
        assertTrue(plain == null || !PLAIN.equals(new String(plain, "UTF-8")));
    }

    /** 接口签名为 MD5 小写十六进制 */
    @Test
    public void signIsMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encrypt("abc"));
    }

    /** 更新检查的 Base64 字段：合法内容解出文本，非法内容抛 Base64DecoderException */
    @Test(expected = Base64DecoderException.class)
    public void base64TextDecodesAndRejectsGarbage() throws Exception {
        // "313233" 的 Base64
        assertEquals("123", CryptoUtils.decodeBase64Text("MzEzMjMz"));
        CryptoUtils.decodeBase64Text("@@not*base64@@");
    }
}
