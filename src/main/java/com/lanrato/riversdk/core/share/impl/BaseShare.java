/*
 * Base for the share targets. Each subclass sets platform in its constructor, and these helpers
 * turn outcomes into SDKCallback results whose map holds a "msg" entry. Activity results and
 * release are forwarded to platform only when it is set.
 */
package com.lanrato.riversdk.core.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.social.pur.SocialAction;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseShare implements ShareTarget {
    protected SocialAction platform;

    /**
     * Passes code through unchanged. Subclasses send platform failures here, and the upload
     * failure path passes 0.
     */
    public void reportResult(int code, String msg, SDKCallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        callback.onResult(code, result);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Cancellation is always reported as code -1, with a localized message read from resources.
     */
    public void reportCancel(Context context, SDKCallback callback) {
        String msg = ResourceUtils.getString(context, "r1_user_cancel");
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        callback.onResult(-1, result);
    }

    @Override
    public void release(Context context) {
        if (platform != null) {
            platform.release(context);
        }
    }
}
