/*
 * Base class for one step of a purchase chain, typed by the input it receives and the
 * PurchaseResult it can hold. start records the input and calls the subclass's run, which ends by
 * calling proceed or finished on the Chain it is given. Shared helpers turn network errors,
 * exceptions and unknown errors into finished calls with ERROR_CODE or FAILURE_CODE. A static
 * table maps step names to numeric error codes.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.util.HashMap;
import java.util.Map;

public abstract class PurchaseAction<IN, OUT extends PurchaseResult> {

    /**
     * 默认成功code
     */
    public static final int SUCCESS_CODE = 1;
    /**
     * These are the resultCode values passed to Chain.finished: CANCEL_CODE from cancel callbacks,
     * FAILURE_CODE for failed steps, and ERROR_CODE from netErrorCallback and exceptionCallback.
     */
    public static final int CANCEL_CODE = -1;
    public static final int FAILURE_CODE = 0;
    public static final int ERROR_CODE = 2;

    public final String actionName;

    /**
     * Maps a step name to its error code; several names share a code, for example GetOrderIdAction
     * and GetOrderIdAsyncAction both map to 20021.
     */
    private static final Map<String, Integer> ERROR_CODES = new HashMap<String, Integer>();
    static {
        ERROR_CODES.put(GetOrderIdAction.ACTION_NAME, 20021);
        ERROR_CODES.put("GetOrderIdAsyncAction", 20021);
        ERROR_CODES.put(InitAction.ACTION_NAME, 20000);
        ERROR_CODES.put("ConsumeAction", 20040);
        ERROR_CODES.put("ReConsumeAction", 20041);
        ERROR_CODES.put("ConsumeListAction", 20041);
        ERROR_CODES.put("DeliverAction", 20051);
        ERROR_CODES.put("DeliverAsyncAction", 20051);
        ERROR_CODES.put(InAppPurchaseAction.ACTION_NAME, 20030);
        ERROR_CODES.put(QueryAction.ACTION_NAME, 20010);
        ERROR_CODES.put("QueryProductListAction", 20010);
        ERROR_CODES.put("QueryPurchases2Action", 20009);
        ERROR_CODES.put("QueryPurchasesAction", 20009);
        ERROR_CODES.put("SubsInitAction", 20000);
        ERROR_CODES.put("SubsPurchaseAction", 20031);
        ERROR_CODES.put("SubsQueryAction", 20011);
    }

    private IN params;  // 默认为null
    private OUT purchaseResult;
    /**
     * Public and true by default; setActionCancelable and isCancelable write and read this same
     * field.
     */
    public boolean cancelable = true;

    public PurchaseAction(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Returns 10000 for a null or empty name and for any name not in the table; for example
     * QueryAction gives 20010, while an unlisted name gives 10000.
     */
    public static int getErrorCodeByStep(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return 10000;
        }
        return ERROR_CODES.containsKey(actionName) ? ERROR_CODES.get(actionName) : 10000;
    }

    public void exceptionCallback(Context context, ActionChain realChain, String stepCode, int errorCode, Exception ex) {
        exceptionCallback(context, realChain, stepCode, errorCode, ex, null);
    }

    public IN getParams() {
        return params;
    }

    public abstract void run(Chain chain, IN params);

    public OUT getPurchaseResult() {
        return purchaseResult;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void netErrorCallback(Context context, ActionChain realChain, String stepCode, int errorCode, String errorMsg, Map<String, Object> errorParams) {
        // Every message gets the [10001] prefix, and a null or empty one is first replaced by the
        // r1_network_error resource; for example, timeout becomes [10001]timeout.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResourceUtils.getString(context, "r1_network_error");
            errorMsg = "[10001]" + errorMsg;
        } else {
            errorMsg = "[10001]" + errorMsg;
        }
        realChain.finished(stepCode, ERROR_CODE, errorCode, errorMsg, errorParams);
    }

    public void setActionCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setPurchaseResult(OUT result) {
        this.purchaseResult = result;
    }

    /**
     * params is set before run, so getParams already returns the input while run is executing.
     */
    public void start(Chain chain, IN params) {
        this.params = params;
        run(chain, params);
    }

    public void unKnownErrorCallback(ActionChain realChain, String stepCode, int errorCode, Map<String, Object> errorParams) {
        realChain.finished(stepCode, FAILURE_CODE, errorCode, "Error during purchase.", errorParams);
    }

    /**
     * @param context  上下文
     * @param realChain  当前的执行链条
     * @param stepCode  当前的步骤code
     * @param errorCode  对应错误码
     * @param ex  异常信息
     * @param errorParams  结果错误信息参数
     */
    public void exceptionCallback(Context context, ActionChain realChain, String stepCode, int errorCode, Exception ex, Map<String, Object> errorParams) {
        LogHelper.exception(actionName, ex);
        // The message passed on is the r1_gp_purchase_error resource, or fixed English text when
        // there is no context; the exception's own text goes only into EXT_MSG.
        String errorMsg = context != null
                ? ResourceUtils.getString(context, "r1_gp_purchase_error")
                : "Error during purchase.";

        StringBuilder errorStackMsg = new StringBuilder();
        errorStackMsg.append(ex.toString());
        StackTraceElement[] elements = ex.getStackTrace();
        // Only the top stack frame is kept, after a line break; an exception with an empty stack
        // trace contributes just its toString.
        if (elements.length >= 1) {
            errorStackMsg.append(System.getProperty("line.separator"));
            errorStackMsg.append(elements[0].toString());
        }
        // A map supplied by the caller is written into directly, replacing any EXT_MSG entry; a
        // new map is made only when none is given.
        if (errorParams == null) {
            errorParams = new HashMap<String, Object>(4);
        }
        errorParams.put("EXT_MSG", errorStackMsg.toString());
        realChain.finished(stepCode, ERROR_CODE, errorCode, errorMsg, errorParams);
    }

    public interface Chain {

        void proceed(Object result);

        void proceed(Object result, int nextIndex);

        //最后的完成的链处理
        void finished(String stepCode, int resultCode, int errorCode, String errorMsg, Map<String, Object> errorParams);

    }

}
