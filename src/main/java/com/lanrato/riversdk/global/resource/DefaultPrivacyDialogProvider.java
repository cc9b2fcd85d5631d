/*
 * Privacy dialog provider that is always enabled and builds a GlobalPrivacyDialog.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;

public class DefaultPrivacyDialogProvider extends PrivayDialogProvider{
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Each call builds a new dialog and passes the caller's callback straight to it.
     */
    @Override
    public BaseDialog createDialog(Activity activity, DialogCallback listener) {
        return new GlobalPrivacyDialog(activity, listener);
    }
}
