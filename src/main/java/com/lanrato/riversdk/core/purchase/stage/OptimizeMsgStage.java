/*
 * A purchase-result stage that rewrites the error message before the event moves on through the
 * chain. For every event it parses msg into a code and a sub-code, and swaps in a localized
 * message for certain combinations. A platform-specific ErrorTipHandler then adjusts the dialog
 * parameters. An error tip dialog showing the final msg is displayed unless dialogs are hidden.
 * The unchanged status code and the mutated params map are written back to the event data, and the
 * superclass then continues the chain.
 */
package com.lanrato.riversdk.core.purchase.stage;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;
import com.lanrato.riversdk.core.callback.purchase.PurchaseHandler2;
import com.lanrato.riversdk.core.purchase.google.tip.ErrorTipHandler;
import com.lanrato.riversdk.core.purchase.google.tip.GooglePlayErrorTipMapper;
import com.lanrato.riversdk.core.purchase.google.tip.NoOpErrorTipHandler;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.core.support.PurchaseDialogHelper;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 添加提示码，优化文案
 *
 */
public class OptimizeMsgStage extends PurchaseHandler2 {
    /**
     * 错误提示框风格颜色
     */
    private int themeColor;
    /**
     * 是否隐藏错误提示窗口
     */
    private boolean hideErrorDialog;
    /**
     * Created on first use by getProcessor and then cached, so the platform of the first event
     * decides the handler for the lifetime of this stage.
     */
    private ErrorTipHandler processor;

    private static final String TAG = "OptimizeMsgStage";

    public OptimizeMsgStage(Activity activity, int themeColor, boolean hideErrorDialog, PurchaseHandler2 nextStage) {
        super(activity, nextStage);
        this.themeColor = themeColor;
        this.hideErrorDialog = hideErrorDialog;
    }

    @Override
    protected int resolveResult(PurchaseEvent event) {
        // Runs first, so the event data is already rewritten by the time super.resolveResult is
        // called.
        handleErrorEvent(event);
        return super.resolveResult(event);
    }

    /**
     * 处理错误码提示
     *
     * @param event 事件
     */
    private void handleErrorEvent(PurchaseEvent event) {
        PurchaseErrorTipDialog.DialogParams2 params2 = new PurchaseErrorTipDialog.DialogParams2();
        params2.themeColor = themeColor;
        params2.type = PurchaseErrorTipDialog.Type.GENGERAL;
        PurchaseEvent.EventData eventData = event.getData();
        int originalCode = eventData.getStatusCode();
        Map<String, String> params = eventData.getParams();
        LogHelper.w(TAG, "onProcess originalCode:" + originalCode + " originalMsg:" + params.get("msg"));
        // Order matters: applyErrorMessage may replace msg, the tip handler then sees that
        // version, and only after both is msg copied into the dialog text.
        applyErrorMessage(params2, params);
        getProcessor(context.getApplicationContext(), eventData.getPlatform()).applyErrorTip(params2, originalCode, params);
        params2.text = params.get("msg");
        handle(params2);
        // originalCode was read before any rewriting, so the status code goes back unchanged; only
        // the params map carries the new text.
        applyCallbackParams(originalCode, params, eventData);
    }


    /**
     * 应用错误话术
     *
     * @param dialogParams DialogParams
     * @param params       content
     */
    private void applyErrorMessage(PurchaseErrorTipDialog.DialogParams2 dialogParams, Map<String, String> params) {
        // A null result means msg yielded no parts and nothing is rewritten; otherwise part 0 is
        // read as the code and part 1 as the sub-code.
        List<String> msgParts = PurchaseDialogHelper.parseMessageParts(params.get("msg"));
        if (msgParts == null) {
            return;
        }
        String oriCode = msgParts.get(0);
        String oriSubCode = msgParts.get(1);
        // A code or sub-code that is not numeric throws NumberFormatException, which is caught
        // below, so msg stays as it was and no title is set.
        try {
            int oldSubCode = Integer.parseInt(oriSubCode);
            int originalCode = Integer.parseInt(oriCode);
            String newMessage = null;
            int subCode;
            // Example: code 20070 with sub-code 10003 takes the third branch. msg becomes
            // "[20070][10000]" plus the r1_gp_user_canceled text, errorMsg becomes "[10000]" plus
            // the same text, and the dialog title is also set because the code is 20070.
            if (oldSubCode == 10001) {
                newMessage = ResourceUtils.getString(context, "r1_network_error");
                subCode = oldSubCode;
            } else if (oldSubCode == 10000 && shouldOptimizeMessage(originalCode)) {
                newMessage = ResourceUtils.getString(context, "r1_gp_purchase_error");
                subCode = oldSubCode;
            } else if (10003 == oldSubCode) {
                newMessage = ResourceUtils.getString(context, "r1_gp_user_canceled");
                subCode = 10000;
                params.put("errorMsg", "[10000]" + newMessage);
            } else if (20080 == originalCode) {
                newMessage = ResourceUtils.getString(context, "r1_sdk_ingame_resupply_tips");
                subCode = 10000;
                params.put("errorMsg", "[10000]" + newMessage);
            } else {
                subCode = oldSubCode;
            }
            // When no branch chose a message, or the resource lookup gave an empty string, msg is
            // left as it was.
            if (StringUtils.isNotEmpty(newMessage)) {
                params.put("msg", "[" + originalCode + "][" + subCode + "]" + newMessage);
            }

            // Checked independently of the branches above, so any sub-code under code 20070 gets
            // this title.
            if (originalCode == 20070) {
                dialogParams.title = ResourceUtils.getString(context, "r1_purchase_tips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用回调参数
     *
     * @param cbStatusCode 状态码
     * @param cbParams     参数
     * @param eventData    CallbackParams
     */
    private void applyCallbackParams(int cbStatusCode, Map<String, String> cbParams,
                                     PurchaseEvent.EventData eventData) {
        eventData.setStatusCode(cbStatusCode);
        eventData.setParams(cbParams);
    }

    /**
     * 处理异常弹窗
     *
     * @param dialogParams 弹窗参数
     */
    private void handle(PurchaseErrorTipDialog.DialogParams2 dialogParams) {
        // Only the dialog is skipped; the caller still writes the status code and params back
        // afterwards.
        if (hideErrorDialog) {
            return;
        }
        // Prefer this stage's own context when it is an Activity; if that activity is not usable,
        // fall back to the current activity from RiverSDKApplicationProxy.
        Activity topActivity = context instanceof Activity ? (Activity) context : RiverSDKApplicationProxy.getCurrentActivity();
        if (!ActivityUtils.isActivityAvailable(topActivity)) {
            topActivity = RiverSDKApplicationProxy.getCurrentActivity();
        }
        PurchaseErrorTipDialog.showDialog(topActivity, dialogParams);
    }

    public ErrorTipHandler getProcessor(Context context, String platform) {
        if (processor == null) {
            processor = new ProcessorFactory().getProcesser(context, platform);
        }
        return processor;
    }

    /**
     * 是否要使用优化后的话术
     *
     * @param statusCode 状态码
     * @return boolean
     */
    private boolean shouldOptimizeMessage(int statusCode) {
        return statusCode != 20070 && statusCode != -1 && statusCode != 20080;
    }

    /**
     * Returns NoOpErrorTipHandler for the platform "oneStore" and GooglePlayErrorTipMapper for any
     * other value, including null.
     */
    private static class ProcessorFactory {
        public ErrorTipHandler getProcesser(Context context, String platform) {
            if ("oneStore".equals(platform)) {
                return new NoOpErrorTipHandler(context);
            }
            return new GooglePlayErrorTipMapper(context);
        }
    }
}
