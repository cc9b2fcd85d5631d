/*
 * Handles login failures and register requests for the global SDK flavour. onLoginError prefers a
 * pending LOGIN callback over the one it is given, reads popup instructions when the error text is
 * JSON, and always reports the error code with a "msg". onRegisterRequest turns the stored account
 * type into a UserType and starts the inherited login.
 */
package com.lanrato.riversdk.global.login;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalLoginManager extends GlobalBaseLoginManager {

    @Override
    public void onLoginError(Activity activity, int errorCode, String errorMsg, SDKCallback riverCallback) {
        // A pending LOGIN callback, if one was registered, replaces the passed callback; removing
        // it also means it cannot be notified twice.
        BaseCallback resultPop = riverCallback;
        LogHelper.w("GlobalBaseLoginManager", "handleAutoLoginFailed errorCode = " + errorCode + " errorMsg=" + errorMsg);
        BaseCallback callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (null != callback) {
            resultPop = callback;
        }

        if (null != resultPop) {
            try {
                // errorMsg may be JSON or plain text; plain text fails parsing and is passed on
                // unchanged under "msg".
                JSONObject jsonObject = new JSONObject(errorMsg);
                int needPopup = jsonObject.optInt("NEED_POPUP");
                String msg = jsonObject.optString("msg");
                // The dialog is shown only when NEED_POPUP is exactly 1; a missing key reads as 0,
                // so no dialog appears.
                if (needPopup == 1) {
                    String popUrl = jsonObject.optString("POPUP_BTN_URL");
                    String popBtnText = jsonObject.optString("POPUP_BTN_TEXT");
                    GlobalLoginManager2.showLoginErrorDialog(activity, msg, popBtnText,popUrl);
                }
                Map<String, String> data = new HashMap<>();
                data.put("msg", msg);
                resultPop.onResult(errorCode, data);
            } catch (JSONException e) {
                Map<String, String> data = new HashMap<>();
                data.put("msg", errorMsg);
                resultPop.onResult(errorCode, data);
            }
        }
    }

    @Override
    public void onRegisterRequest(Activity activity, RequestCallback<Map<String, String>> riverCallback) {

        String accountType = GlobalLoginDao.getInstance().getUserTypeName(activity);

        // An empty stored name or the NULL_TYPE name falls back to anonymous login.
        UserType userType;
        if (StringUtils.isEmpty(accountType)
                || UserType.NULL_TYPE.toString().equals(accountType)) {
            // 默认是匿名
            userType = UserType.ANYNOMOUS_TYPE;
        } else {
            userType = UserType.toUserType(accountType);
        }

        // MIGRATE_CODE is not logged in directly; it is replaced by the anonymous type, and the
        // change is saved so later reads get ANYNOMOUS_TYPE.
        if (userType == UserType.MIGRATE_CODE) {
            userType = UserType.ANYNOMOUS_TYPE;
            GlobalLoginDao.getInstance().setUserType(activity,userType);
        }
        doLoginAction(activity, userType, (DataBundle) null, riverCallback);

    }
}
