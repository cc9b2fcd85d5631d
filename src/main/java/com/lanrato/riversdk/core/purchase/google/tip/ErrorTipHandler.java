/*
 * Fills purchase error dialog parameters, possibly rewriting the "msg" entry in the params map.
 */
package com.lanrato.riversdk.core.purchase.google.tip;

import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;

import java.util.Map;

public interface ErrorTipHandler {


    void applyErrorTip(PurchaseErrorTipDialog.DialogParams2 dialogParams, int statusCode, Map<String, String> paramsMap);
}
