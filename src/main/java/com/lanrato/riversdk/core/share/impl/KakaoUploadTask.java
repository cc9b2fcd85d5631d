/*
 * Runnable that holds everything the two-step image share needs. It copies the image behind imgUri
 * to a cache file, compresses that file by path, and uploads it through the KakaoShare's platform.
 * It then hands itself to ImageUploadCallback so the callback can reach these fields.
 */
package com.lanrato.riversdk.core.share.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.lanrato.riversdk.common.utils.BitmapUtils;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;

class KakaoUploadTask implements Runnable {
    /**
     * The fields are package-private because ImageUploadCallback reads them directly.
     */
    final KakaoShare kakaoShare;

    final Activity activity;

    final Uri imgUri;

    final SDKCallback callback;

    final Context context;

    final String title;

    KakaoUploadTask(final KakaoShare share, final Activity activity, final Uri imgUri, final SDKCallback callback, final Context context, final String title) {
        this.kakaoShare = share;
        this.activity = activity;
        this.imgUri = imgUri;
        this.callback = callback;
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        String cachePath = FileUtil.copyImageToCache(activity, imgUri);
        BitmapUtils.compressAndSave(cachePath);
        kakaoShare.platform.uploadPhoto(activity, cachePath, new ImageUploadCallback(this));
    }
}
