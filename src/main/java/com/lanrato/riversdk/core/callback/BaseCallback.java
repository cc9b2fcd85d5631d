package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * 游戏侧回调的基类，SDKCallbackInstance 按类型保存
 */
public abstract class BaseCallback {

    /**
     * 结果回调
     *
     * @param status 状态码，1为成功
     * @param result 结果参数
     */
    public void onResult(int status, Map<String, String> result) {
    }

    /**
     * 界面显示
     */
    public void onViewShow() {
    }

    /**
     * 界面关闭
     */
    public void onViewDismiss() {
    }
}
