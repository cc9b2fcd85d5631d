/*
 * Is run by TaskExecutor from TwitterShare.uploadPhotoShare to upload the image for a Twitter
 * photo share. It copies the image behind imgUri into the cache, compresses it, and posts it to
 * url with the already signed RequestEntity. ShareUploadCallback handles the reply by reading this
 * task's fields, so every field must stay set for the task's lifetime.
 */
package com.lanrato.riversdk.core.tsv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.BitmapUtils;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.share.AwardShareBase;

/**
 * 图片分享时上传图片的Task
 */
class ShareUploadTask implements Runnable {

    final TwitterShare twitterShare;
    final Activity activity;
    final Uri imgUri;
    final String url;
    final RequestEntity entity;
    final Bundle requestBundle;
    final AwardShareBase.ResultCallback2 callback;

    ShareUploadTask(final TwitterShare twitterShare,
                    final Activity activity,
                    final Uri imgUri,
                    final String url,
                    final RequestEntity entity,
                    final Bundle requestBundle,
                    final AwardShareBase.ResultCallback2 callback) {
        this.twitterShare = twitterShare;
        this.activity = activity;
        this.imgUri = imgUri;
        this.url = url;
        this.entity = entity;
        this.requestBundle = requestBundle;
        this.callback = callback;
    }

    @Override
    public void run() {
        String filePath = FileUtil.copyImageToCache(activity, imgUri);
        // A null or empty path means the copy produced nothing usable, so the share ends with code
        // 0 instead of uploading.
        if (!TextUtils.isEmpty(filePath)) {
            BitmapUtils.compressAndSave(filePath);
            // compressAndSave runs on the same path before the upload reads it; the file is sent
            // in the multipart field "pic".
            NetworkClient.getInstance().upload(activity, url, "pic", filePath, entity, true, new ShareUploadCallback(this));
        } else {
            callback.onFinished(0, "copy image failed");
        }
    }
}
