/*
 * Callback contract for a purchase outcome: success with a typed result, a failure, an error with
 * extra info, or a cancellation.
 */
package com.lanrato.riversdk.core.purchase.callback;

import java.util.Map;

/**
 * 内购事件监听器
 *
 * <B>文件名称：</B>PurchaseListener<br>
 */
public interface PurchaseListener<T> {
    void onSuccess(T t);

    void onFailure(int errorCode,String errorMsg);

    void onError(int errorCode, String errorMsg, Map<String, Object> extinfo);


    /**
     * 支付操作取消
     * <p>
     * code：-1
     * msg：取消
     */
    void onCancel();


}
