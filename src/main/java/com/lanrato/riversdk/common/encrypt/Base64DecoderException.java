/*
 * A checked exception carrying the message of the IllegalArgumentException that
 * Base64Decoder.decode caught.
 */
package com.lanrato.riversdk.common.encrypt;

/**
 * Base64 解码失败（内容不是合法的 Base64）
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
