/*
 * Turns a parsed error message into a localized tip. The message is split into three parts: a
 * bracket code, a numeric code and detail text. The numeric code selects a string resource key
 * from a table, or the special lack-permission dialog, and the "msg" entry is rewritten as
 * "[bracket][code]" plus the tip.
 */
package com.lanrato.riversdk.core.purchase.google.tip;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.core.support.PurchaseDialogHelper;

import java.util.List;
import java.util.Map;

public class GooglePlayErrorTipMapper implements ErrorTipHandler {

    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Several codes share one key; a code missing here leaves the message as it was.
     */
    public static SparseArray<String> ERROR_MESSAGE_KEYS = new SparseArray<>(16);

    static {

        ERROR_MESSAGE_KEYS.put(-3, "r1_gp_service_disconnect");

        ERROR_MESSAGE_KEYS.put(-2, "r1_gp_purchase_error");
        ERROR_MESSAGE_KEYS.put(-1, "r1_gp_service_disconnect");

        ERROR_MESSAGE_KEYS.put(1, "r1_gp_user_canceled");

        ERROR_MESSAGE_KEYS.put(2, "r1_gp_service_disconnect");

        ERROR_MESSAGE_KEYS.put(3, "r1_gp_service_unavailable");
        ERROR_MESSAGE_KEYS.put(4, "r1_gp_item_unavailable");
        ERROR_MESSAGE_KEYS.put(5, "r1_gp_purchase_error");
        ERROR_MESSAGE_KEYS.put(6, "r1_gp_purchase_error");

        ERROR_MESSAGE_KEYS.put(7, "r1_gp_item_already_owned");
        ERROR_MESSAGE_KEYS.put(8, "r1_gp_item_not_owned");
    }

    private Context context;

    public GooglePlayErrorTipMapper(Context context) {
        // Keeps the application context so the mapper does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void applyErrorTip(PurchaseErrorTipDialog.DialogParams2 dialogParams, int statusCode, Map<String, String> params) {
        int code;

        String msg = params.get("msg");
        List<String> parts = PurchaseDialogHelper.parseMessageParts(msg);

        // An unparsable message becomes the dialog text unchanged; this is the only branch that
        // sets dialogParams.text.
        if (parts == null) {
            dialogParams.text = msg;
            return;
        }

        String bracketCode = parts.get(0);
        String numberStr = parts.get(1);
        String detailMsg = parts.get(2);

        try {
            code = Integer.parseInt(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
            code = -127;
        }

        // A parse failure returns with params untouched; a literal "-127" number is handled the
        // same way.
        if (code == -127) {
            return;
        }

        // Code 6 whose detail contains "data is null" switches the dialog to the lack-permission
        // type with an activate button, and takes precedence over the table.
        if (code == 6 && detailMsg != null && detailMsg.contains("data is null")) {
            String errMsg = ResourceUtils.getString(context, "r1_gp_store_lack_of_perm");
            params.put("msg", "[" + bracketCode + "][" + code + "]" + errMsg);
            dialogParams.type = PurchaseErrorTipDialog.Type.GOOGLE_LACK_PERM;
            dialogParams.buttonText = ResourceUtils.getString(context, "r1_goto_activate");
            return;
        }

        String messageKey = ERROR_MESSAGE_KEYS.get(code);
        if (StringUtils.isEmpty(messageKey))
            return;

        String tip = ResourceUtils.getString(context, messageKey);
        // An empty resource string falls back to the detail text. Example: parts "A", "7" and "x"
        // give "[A][7]" plus the r1_gp_item_already_owned string, or "[A][7]x" if that string is
        // empty.
        String outMsg = !TextUtils.isEmpty(tip) ? tip : detailMsg;
        params.put("msg", "[" + bracketCode + "][" + code + "]" + outMsg);
    }
}
