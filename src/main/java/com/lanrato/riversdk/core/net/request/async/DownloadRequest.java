/*
 * Downloads the content at the request URL into the NetRequest's file path and file name, then
 * hands the resulting File to the caller's callback. execute validates the message and calls
 * downloadFile. downloadFile makes sure the directory exists, then passes a FileCallback to the
 * client's downloadAsync. In that callback, onUIStart and onUIFinish show and dismiss the loading
 * dialog keyed by the URL. onSuccess delivers the File, onFailure goes through handleError, and
 * onUIProgress logs a percentage. Exceptions thrown while the download is being set up are caught
 * and printed in execute and do not reach the callback.
 */
package com.lanrato.riversdk.core.net.request.async;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;

import app.net.http.HttpClient;
import app.net.http.progress.FileCallback;

/**
 * desc   : Get 异步请求具体实现,下载文件拦截器
 *
 */

public class DownloadRequest extends AsyncRequest {
    private static final String TAG = "DownloadReuqest";

    public DownloadRequest(HttpClient proxy) {
        super(proxy);
    }

    @Override
    public void execute(NetRequest netMessage) {
        LogHelper.d(TAG, "request message=" + netMessage);

        if (!isValidMessage(netMessage)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            reportError(netMessage, "invalid netMessage");
            return;
        }

        // downloadFile runs inside a try block, so a setup exception stops here instead of
        // propagating to the caller of execute.
        try {
            downloadFile(netMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     *
     * @param message 网络请求对象
     */
    public void downloadFile(final NetRequest message) {

        // A null or empty path is reported with the error string before any directory is created.
        if (StringUtils.isEmpty(message.getFilePath())) {
            message.getCallback().callbackError("file does not exist!");
            return;
        }

        // The file path is treated as a directory and is created together with any missing parent
        // directories.
        File dir = new File(message.getFilePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The target directory and file name are given to FileCallback, which receives the outcome
        // of this download.
        this.proxy.downloadAsync(message.getUrl(), new FileCallback(message.getFilePath(), message.getFileName()) {
            @Override
            public void onSuccess(File file) {
                LogHelper.i(TAG, "-------------DownloadReuqest onSuccess------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }

                try {
                    // Unlike DefaultCallback, the success value here is the downloaded File, not a
                    // JSONObject.
                    message.getCallback().callbackSuccess(file);
                } catch (ClassCastException e) {
                    // A callback that cannot accept a File is reported as a failure through
                    // onFailure.
                    this.onFailure(e);
                }
            }


            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogHelper.exception(TAG, e);
                LogHelper.i(TAG, "-------------DownloadReuqest onFailure------------");
                LogHelper.i(TAG, "url=" + message.getUrl());

                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }

                // The error reaches the caller in the same exception form or message form that
                // BaseRequest uses for every request.
                handleError(message, e);

            }

            @Override
            public void onUIStart() {
                // The dialog is keyed by the URL, the same key onUIFinish uses to dismiss it.
                if (message != null && message.shouldShowProgress()) {
                    showProgressDialog(message.getContext(), message.getUrl());
                }
            }

            @Override
            public void onUIFinish() {
                if (message != null && message.shouldShowProgress()) {
                    dismissProgressDialog(message.getUrl());
                }
            }

            @Override
            public void onUIProgress(Progress p) {
                // The multiplication comes before the division to keep integer precision. For
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25; dividing first would give 0
                // until the transfer is complete.
                long progress = p.getCurrentBytes() * 100 / p.getTotalBytes();
                LogHelper.i(TAG, "-------------DownloadReuqest onUIProgress------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                LogHelper.w(TAG, "progress:" + progress + "%");
            }

        });
    }
}
