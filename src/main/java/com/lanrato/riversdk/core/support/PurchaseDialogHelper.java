/*
 * Turns raw purchase results into user-facing error handling for a wrapped BaseCallback. On each
 * result, PurchaseCallbackAdapter builds a chain of handler stages and hands it a PurchaseEvent
 * carrying the platform, purchase info, code, params and callback. The factory methods build that
 * adapter with uploading on by default and return nothing when the callback is null. Dialogs are
 * turned off globally through setSuppressDialogs or per adapter by a theme color of -1. The
 * bracket parsers split messages of the form "[code]text" or "[a][b]text", and the deprecated
 * message path uses the first of them.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;
import com.lanrato.riversdk.core.callback.purchase.PurchaseHandler2;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.purchase.stage.OptimizeMsgStage;
import com.lanrato.riversdk.core.purchase.stage.PurchaseFailureTrackingStage;
import com.lanrato.riversdk.core.purchase.stage.UnitedStatusCodeStage;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <B>文件名称：</B>PurchaseDialogHelper<br>
 */
public class PurchaseDialogHelper {

    /**
     * Shared by every adapter through shouldSuppress, which passes it on to OptimizeMsgStage and
     * makes the deprecated dialog helpers return early.
     */
    private static boolean suppressDialogs = false;

    @Deprecated
    public static SparseArray<String> errorMessages = new SparseArray(16);

    static {
        errorMessages.put(-3, "r1_gp_service_disconnect");
        errorMessages.put(-2, "r1_gp_purchase_error");
        errorMessages.put(-1, "r1_gp_service_disconnect");
        errorMessages.put(1, "r1_gp_user_canceled");
        errorMessages.put(2, "r1_gp_service_disconnect");
        errorMessages.put(3, "r1_gp_service_unavailable");
        errorMessages.put(4, "r1_gp_item_unavailable");
        errorMessages.put(5, "r1_gp_purchase_error");
        errorMessages.put(6, "r1_gp_purchase_error");
        errorMessages.put(7, "r1_gp_item_already_owned");
        errorMessages.put(8, "r1_gp_item_not_owned");
    }


    public static class PurchaseCallbackAdapter extends SDKCallback {

        /**
         * Soft reference so the adapter does not keep the activity alive; once it is cleared,
         * get() returns null and that null is passed on to the stages and resource lookups.
         */
        private SoftReference<Activity> activityRef;
        private PurchaseInfo purchaseInfo;
        private int dialogThemeColor;
        private BaseCallback callback;
        /**
         * Defaults to true with the four-argument constructor; false drops the failure tracking
         * stage from the chain.
         */
        private boolean uploadMsg = true;

        public PurchaseCallbackAdapter(Activity activity, PurchaseInfo purchaseInfo, int dialogThemeColor, BaseCallback callback) {
            activityRef = new SoftReference(activity);
            this.purchaseInfo = purchaseInfo;
            this.dialogThemeColor = dialogThemeColor;
            this.callback = callback;
        }

        public PurchaseCallbackAdapter(Activity activity, PurchaseInfo purchaseInfo, int dialogThemeColor, boolean uploadMsg, BaseCallback callback) {
            activityRef = new SoftReference(activity);
            this.purchaseInfo = purchaseInfo;
            this.dialogThemeColor = dialogThemeColor;
            this.uploadMsg = uploadMsg;
            this.callback = callback;
        }

        @Override
        public void onResult(int code, Map<String, String> map) {
            // Stages are built back to front, each receiving the next, so the event flows through
            // UnitedStatusCodeStage, then PurchaseFailureTrackingStage if uploadMsg, then
            // OptimizeMsgStage, which has no successor.
            PurchaseHandler2 optimize = new OptimizeMsgStage(activityRef.get(), dialogThemeColor, shouldSuppress(), null);
            PurchaseHandler2 trackingStage = uploadMsg ? new PurchaseFailureTrackingStage(activityRef.get(), optimize) : optimize;
            PurchaseHandler2 united = new UnitedStatusCodeStage(activityRef.get(), trackingStage);
            PurchaseEvent.EventData data = new PurchaseEvent.EventData();
            // The platform comes from the "RiverSDK.Store" entry of the SDK user bundle, and the
            // params map is passed as is, possibly null.
            data.setPlatform(SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.Store"));
            data.setPurchaseInfo(purchaseInfo);
            data.setStatusCode(code);
            data.setParams(map);
            data.setCallback(callback);
            united.handle(new PurchaseEvent(data));
        }

        @Deprecated
        public void onResult_Old(int code, Map<String, String> params) {
            //1. 系统已知錯誤 直接notify
            //2. get errorCode ,errorMsg
            if(params == null) {
                params = new HashMap(8);
            }
            // Code 1 is forwarded without a message or dialog.
            if(code == 1) {
                notifyCallback(code,params,callback);
                return;
            }
            String msg = params.get("msg");
            // A missing message gets a localized default, the cancel text for -1 and a generic
            // purchase error otherwise, and it is written back to params.
            if(StringUtils.isEmpty(msg)) {
                if(code == -1) {
                    msg = ResourceUtils.getString(activityRef.get(),"r1_user_cancel");
                } else {
                    msg = ResourceUtils.getString(activityRef.get(),"r1_gp_purchase_error");
                }
                params.put("msg",msg);
            }
            params.put("errorCode",String.valueOf(code));
            params.put("errorMsg",msg);
            //3. 已知错误码,直接做弹窗
            //5. 未知错误码,非pattern,直接显示原内容
            Pair<String, String> result = PurchaseDialogHelper.splitBracketMessage(msg);
            if(result == null) {
                showErrorTip(msg);
                notifyCallback(code,params,callback);
                return;
            }
            String content = result.second;
            int errorCode = -127;
            try {
                errorCode = Integer.parseInt(result.first);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // -127 marks an unparsable bracket, so a message whose bracket holds -127 is also
            // treated as unparsed.
            if(errorCode == -127) {
                showErrorTip(msg);
                notifyCallback(code,params,callback);
                return;
            }
            // Example: "[6]data is null" opens the lack-of-permission dialog with a go-to-activate
            // button instead of the plain tip.
            if(errorCode == 6 && "data is null".equals(content)) {
                showLackPermissionDialog(errorCode,params);
                notifyCallback(code,params,callback);
                return;
            }
            String resource = errorMessages.get(errorCode);
            if(StringUtils.isEmpty(resource)) {
                showErrorTip(msg);
                notifyCallback(code,params,callback);
                return;
            } else {
                // Example: "[7]xyz" looks up r1_gp_item_already_owned; if that string exists the
                // message becomes "[7]" plus its text, and an empty lookup keeps "xyz".
                String errMsg = ResourceUtils.getString(activityRef.get(), resource);
                content = (TextUtils.isEmpty(errMsg)? content: errMsg);
                String riverMsg = "[" + errorCode + "]" + content;
                params.put("msg",riverMsg);
                showErrorTip(riverMsg);
                notifyCallback(code,params,callback);
                return;
            }

        }

        @Deprecated
        private void showErrorTip(String text) {
            // A suppressed tip is skipped, but the caller still notifies the callback afterwards.
            if(shouldSuppress()) return;
            PurchaseErrorTipDialog dialog = new PurchaseErrorTipDialog(activityRef.get(), dialogThemeColor);
            dialog.setText(text).show();
        }

        @Deprecated
        private void showLackPermissionDialog(int errorCode, Map<String, String> result) {
            if(shouldSuppress()) return;
            String content = ResourceUtils.getString(activityRef.get(), "r1_gp_store_lack_of_perm");
            String text = ResourceUtils.getString(activityRef.get(), "r1_goto_activate");
            content = "[" + errorCode + "]" + content;
            result.put("msg",content);
            new PurchaseErrorTipDialog(activityRef.get(), dialogThemeColor, PurchaseErrorTipDialog.Type.GOOGLE_LACK_PERM)
                    .setText(content).setButtonText(text).show();
        }

        @Deprecated
        private String resolveMessage(int code, Map<String, String> params) {
            // Same default-message rule as onResult_Old, writing the default back into params.
            String msg = params.get("msg");
            if(StringUtils.isEmpty(msg)) {
                if(code == -1) {
                    msg = ResourceUtils.getString(activityRef.get(),"r1_user_cancel");
                } else {
                    msg = ResourceUtils.getString(activityRef.get(),"r1_gp_purchase_error");
                }
                params.put("msg",msg);
            }
            return msg;
        }

        @Deprecated
        private void notifyCallback(int code, Map<String, String> result, BaseCallback callback) {
            callback.onResult(code, result);
        }

        private boolean shouldSuppress() {
            // A theme color of -1 turns off dialogs for this adapter, independent of the global
            // flag.
            return suppressDialogs || dialogThemeColor == -1;
        }
    }

    public static void setSuppressDialogs(boolean suppress) {
        suppressDialogs = suppress;
    }

    public static SDKCallback createCallback(Activity activity, PurchaseInfo purchaseInfo, int dialogThemeColor, SDKCallback callback) {
        // Uploading of the failure defaults to on.
        return createCallbackWithUpload(activity, purchaseInfo, dialogThemeColor, true, callback);
    }

    public static SDKCallback createCallbackWithUpload(
            Activity activity,
            PurchaseInfo purchaseInfo,
            int dialogThemeColor, boolean uploadMsg,
            SDKCallback callback) {

        // No callback means no adapter, and the caller receives null.
        if(callback == null) {
            return null;
        }
        return new PurchaseCallbackAdapter(activity, purchaseInfo, dialogThemeColor,uploadMsg, callback);

    }

    public static void sendPurchaseResult(
            Activity activity,
            int dialogThemeColor,
            PurchaseInfo purchaseInfo,
            int errorCode,
            String message,
            BaseCallback callback) {

        sendPurchaseResultWithUpload(activity, dialogThemeColor, true, purchaseInfo, errorCode, message  , callback);
    }

    public static void sendPurchaseResultWithUpload(
            Activity activity,
            int dialogThemeColor,
            boolean uploadMsg,
            PurchaseInfo purchaseInfo,
            int errorCode,
            String message,
            BaseCallback callback) {
        // Without a callback nothing is reported at all.
        if(callback == null) {
            return;
        }
        PurchaseCallbackAdapter purchaseCallback = new PurchaseCallbackAdapter(
                activity,
                purchaseInfo,
                dialogThemeColor,
                uploadMsg,
                callback);
        // The adapter is passed as the callback to BasePurchasePresenter.notifyFailure, with null
        // extra parameters.
        BasePurchasePresenter.notifyFailure(purchaseInfo, errorCode, message, null, purchaseCallback);
    }

    public static Pair<String, String> splitBracketMessage(String msg) {
        try {
            // The groups are greedy, so "[1][2]text" yields "1][2" and "text". find allows text
            // before the bracket, so "err [5]x" yields "5" and "x". A null message throws inside
            // the try, and null is returned.
            Pattern pattern = Pattern.compile("\\[(.*)\\](.*)");
            Matcher matcher = pattern.matcher(msg);
            if(matcher.find()) {
                return new Pair(matcher.group(1), matcher.group(2));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static List<String> parseMessageParts(String msg) {
        try {
            // Expects two bracketed parts before the text: "[a][b]c" gives a, b and c, while
            // greedy matching turns "[a][b][c]d" into "a][b", "c" and "d". No match or a null
            // message gives null.
            Pattern pattern = Pattern.compile("\\[(.*)\\]\\[(.*)\\](.*)");
            Matcher matcher = pattern.matcher(msg);
            if(matcher.find()) {
                List result = new ArrayList();
                result.add(matcher.group(1));
                result.add(matcher.group(2));
                result.add(matcher.group(3));
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
