/*
 * Receives the outcome of the photo upload started by KakaoUploadTask, then either continues the
 * share or ends it using the fields stored on that task.
 */
package com.lanrato.riversdk.core.share.impl;

import android.os.Bundle;

import com.lanrato.riversdk.core.social.eyk.SocialCallback;

import java.util.Map;

class ImageUploadCallback implements SocialCallback<Bundle> {
    final KakaoUploadTask uploadTask;

    ImageUploadCallback(final KakaoUploadTask task) {
        uploadTask = task;
    }

    @Override
    public void onError(int code, String msg, Map<String, Object> map) {
        onFailure(code, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        // Upload failures are reported with code 0, not with the upload's own code.
        uploadTask.kakaoShare.reportResult(0, msg, uploadTask.callback);
    }

    @Override
    public void onCancel() {
        uploadTask.kakaoShare.reportCancel(uploadTask.context, uploadTask.callback);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // On success, the uploaded image's URL feeds shareImageUrl, which delivers the final
        // result.
        String imgUrl = bundle.getString("RESOURCE_URL");
        uploadTask.kakaoShare.shareImageUrl(uploadTask.activity, uploadTask.title, imgUrl, uploadTask.callback);
    }
}
