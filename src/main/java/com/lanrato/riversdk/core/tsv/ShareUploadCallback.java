/*
 * Relays the photo upload response for a ShareUploadTask. An error ends the share with code 0 and
 * the message. A JSON reply goes to TwitterShare.handleShareResponse along with the task's
 * activity, bundle and callback.
 */
package com.lanrato.riversdk.core.tsv;

import com.lanrato.riversdk.core.callback.DataCallback;

import org.json.JSONObject;

class ShareUploadCallback implements DataCallback<JSONObject> {

    final ShareUploadTask task;

    ShareUploadCallback(final ShareUploadTask task) {
        this.task = task;
    }

    @Override
    public void callbackError(String msg) {
        task.callback.onFinished(0, msg);
    }

    @Override
    public void callbackSuccess(JSONObject jsonObject) {
        task.twitterShare.handleShareResponse(task.activity, jsonObject, task.requestBundle, task.callback);
    }
}
