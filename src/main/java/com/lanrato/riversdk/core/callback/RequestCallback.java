package com.lanrato.riversdk.core.callback;

/**
 * 业务请求回调
 */
public interface RequestCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(int code, T data);

    /**
     * 业务失败（服务端返回失败）
     */
    void onFailure(int code, String msg);

    /**
     * 请求出错（网络或解析异常）
     */
    void onError(int code, String msg);
}
