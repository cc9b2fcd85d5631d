/*
 * Callback that reports whether the player accepted or refused the privacy terms.
 */
package com.lanrato.riversdk.global.callback;

/**
 * 隐私协议同意结果回调
 */
public interface PrivacyCallback {

    void onAcceptPrivacy();

    void onRefusePrivacy();
}
