/*
 * Error tip handler that changes nothing: its constructor ignores the context and applyErrorTip
 * leaves the dialog and params untouched.
 */
package com.lanrato.riversdk.core.purchase.google.tip;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;

import java.util.Map;

public class NoOpErrorTipHandler implements ErrorTipHandler {

    public NoOpErrorTipHandler(Context context) {
    }

    @Override
    public void applyErrorTip(PurchaseErrorTipDialog.DialogParams2 dialogParams, int statusCode, Map<String, String> paramsMap) {
    }
}
