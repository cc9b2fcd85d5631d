/*
 * Callback that receives exactly one of the two outcomes of a required-age check.
 */
package com.lanrato.riversdk.global.callback;

/**
 * 年龄分级检查结果回调
 */
public interface AgeCallback {

    void satifyRequiredAge();

    void underRequiredAge();
}
