// Stand-in for the Facebook SDK's FacebookDialogBase (not available here): no dialog is shown. Each
// dialog reports done or cancelled at once, as a test's own call set it (setTestDone); cancelled when nothing is set.
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private static boolean testDone;

    private FacebookCallback<RESULT> callback;

    public static void setTestDone(boolean done) {
        testDone = done;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public void show(CONTENT content) {
        if (callback == null) {
            return;
        }
        if (testDone) {
            callback.onSuccess(resultFor(content));
        } else {
            callback.onCancel();
        }
    }

    protected abstract RESULT resultFor(CONTENT content);
}
