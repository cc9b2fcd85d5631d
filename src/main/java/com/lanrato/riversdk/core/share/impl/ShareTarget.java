/*
 * Contract for share targets: two share operations that report through SDKCallback, plus hooks for
 * forwarding activity results and releasing platform resources.
 */
package com.lanrato.riversdk.core.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.callback.SDKCallback;

public interface ShareTarget {
    void shareImage(Activity activity, String content, Uri imgUri, SDKCallback callback);

    void shareLink(Activity activity, String content, String webUrl, SDKCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void release(Context context);
}
