/*
 * Game-facing callback that makes BaseCallback's onResult abstract, so every game callback must
 * implement it.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * 游戏接收SDK结果的回调
 */
public abstract class SDKCallback extends BaseCallback {

    @Override
    public abstract void onResult(int status, Map<String, String> result);
}
