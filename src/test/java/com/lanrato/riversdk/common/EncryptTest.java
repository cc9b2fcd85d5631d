/*
 * Checks CryptoUtils.decodeBase64Text on valid and invalid input.
 */
package com.lanrato.riversdk.common;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.common.encrypt.Base64DecoderException;
import com.lanrato.riversdk.common.encrypt.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    /** 更新检查的 Base64 字段：合法内容解出文本，非法内容抛 Base64DecoderException */
    @Test(expected = Base64DecoderException.class)
    public void base64TextDecodesAndRejectsGarbage() throws Exception {
        // "313233" 的 Base64
        assertEquals("123", CryptoUtils.decodeBase64Text("MzEzMjMz"));
        // The test passes only if this call throws. The assertEquals above must hold first,
        // because a failure there throws AssertionError instead of the expected exception.
        CryptoUtils.decodeBase64Text("@@not*base64@@");
    }
}
