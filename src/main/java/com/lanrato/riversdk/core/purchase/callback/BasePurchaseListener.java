/*
 * Wraps a PurchaseListener so each purchase outcome reaches it only after the bound purchase
 * action, if any, is cancelled. Failure, error and cancel codes are first rewritten by
 * mapErrorCode into a unified code chosen from the ActionChain step that was running, so the same
 * raw failure gives different codes at different steps. A null chain leaves codes unchanged, and a
 * null listener drops the forwarded result.
 */
package com.lanrato.riversdk.core.purchase.callback;

import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ReflectUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.action.*;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * <B>文件名称： </B>BasePurchaseListener<br>
 */
public class BasePurchaseListener implements PurchaseListener {

    protected ActionChain actionChain;
    protected PurchaseListener listener;
    /**
     * Set only by the three-argument constructor; with the two-argument one it stays null and
     * nothing is cancelled.
     */
    protected PurchaseAction purchaseAction;


    public BasePurchaseListener(ActionChain actionChain, PurchaseListener listener) {
        this.actionChain = actionChain;
        this.listener = listener;
    }

    public BasePurchaseListener(PurchaseAction action, ActionChain actionChain, PurchaseListener listener) {
        this.purchaseAction = action;
        this.actionChain = actionChain;
        this.listener = listener;
    }

    /**
     * Cancels the bound purchase action, if one was given, before a result is forwarded; callers
     * pass the same code, message and extra info they then forward.
     */
    protected void notifyPurchaseEnd(int code, String msg, Map extinfo) {
        if(purchaseAction != null) {
            purchaseAction.cancel();
        }
    }

    @Override
    public void onSuccess(Object s) {
        if(purchaseAction != null) {
            purchaseAction.cancel();
        }
        if (listener != null) {
            listener.onSuccess(s);
        }
    }

    @Override
    public void onFailure(int code,String msg) {
        // The flag is true when the message text contains "10001". It picks between the paired
        // codes of the order-id and deliver steps: a GetOrderIdAction failure becomes 20020 with
        // the flag and 20021 without.
        code = mapErrorCode(code, msg != null && msg.contains(String.valueOf(10001)));
        // The action is cancelled before the listener hears of the failure, and the listener
        // receives the mapped code, not the original.
        notifyPurchaseEnd(code, msg, null);
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    @Override
    public void onError(int code, String msg, Map extinfo) {
        code = mapErrorCode(code, msg != null && msg.contains(String.valueOf(10001)));
        notifyPurchaseEnd(code, msg, extinfo);
        if (listener != null) {
            listener.onError(code, msg, extinfo);
        }
    }

    @Override
    public void onCancel() {
        int code = -1;
        // Cancel always maps with the flag false, so a cancel during a deliver step yields 20051.
        code = mapErrorCode(code,false);
        notifyPurchaseEnd(code, "取消", null);
        if (listener != null) {
            Map result = new HashMap();
            result.put("EXT_MSG",code);
            // The listener gets onError with -1 and a fixed English message rather than onCancel;
            // the mapped code travels only under the "EXT_MSG" key.
            listener.onError(-1, "Recharge canceled", result);
        }
    }

    // Maps the error code by the action of the chain that was running when it failed
    private int mapErrorCode(int errorCode, boolean isOnError) {
        // Only an index from 1 to actions.size() names a step (the one at index-1), so a missing
        // chain or an out-of-range index keeps the incoming code.
        if(actionChain == null || actionChain.index <= 0 || actionChain.index > actionChain.actions.size()){
            return errorCode;
        }
        // Codes already in the 20000–20060 range are returned untouched, so mapping an already
        // mapped code does not change it.
        if(errorCode >= 20000 && errorCode <= 20060){
            return errorCode;
        }
        // Fully qualified because the explicit import of core.purchase.PurchaseAction shadows the
        // wildcard-imported type of the same simple name. Example: index 3 reads actions.get(2).
        com.lanrato.riversdk.core.purchase.action.PurchaseAction action = actionChain.actions.get(actionChain.index-1);
        switch (action.actionName) {
            case "QueryAction":
            case "SubsQueryAction":
                errorCode = 20010;
                break;
            case "InAppPurchaseAction":
            case "SubsPurchaseAction":
                errorCode = 20030;
                break;
            case "GetOrderIdAsyncAction":
            case "GetOrderIdAction":
                errorCode = isOnError ? 20020 : 20021;
                break;
            case "ConsumeAction":
            case "ConsumeListAction":
                errorCode = 20040;
                break;
            case "ReConsumeAction":
                errorCode = 20041;
                break;
            case "DeliverAsyncAction":
            case "DeliverAction":
                errorCode = isOnError ? 20050 : 20051;
                break;
            case "InitAction":
            case "SubsInitAction":
                errorCode = 20000;
                break;
            // Any other step name keeps the incoming code, so a cancel there stays -1.
            default:
                break;
        }
        return errorCode;
    }

    @Deprecated
    private String appendExtMsg(String finalMsg, Map extinfo) {
        if (extinfo != null && extinfo.containsKey("ext_msg")) {
            Object result = extinfo.get("ext_msg");
            String msg = result == null ? "" : result.toString();
            if (!TextUtils.isEmpty(msg) && !msg.equals(finalMsg)) {
                finalMsg += "-" + msg;
            }
        }
        return finalMsg;
    }

    @Deprecated
    private final void reportPurchaseFailure(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int errorCode, String errMsg) {
        // Looks up the monitor class and its getInstance and trackPurchaseFailed methods by
        // reflection; the checked reflection failures are printed and swallowed rather than
        // thrown.
        try {
            Class<?> monitorCls = Class.forName("com.lanrato.riversdk.core.monitor.RiverDataMonitor");
            try {
                Method getInstance = monitorCls.getDeclaredMethod("getInstance");
                ReflectUtils.setAccessible(getInstance);
                try {
                    Object monitor = getInstance.invoke(null);
                    Method reportMethod = monitorCls.getDeclaredMethod("trackPurchaseFailed", new Class[]{PurchaseInfo.class, PlatformInfo.Platform.class, int.class, String.class});
                    ReflectUtils.setAccessible(reportMethod);
                    reportMethod.invoke(monitor, purchaseInfo, platform, errorCode, errMsg);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
