/*
 * Uploads one local file along with the request parameters to the request URL, and expects a JSON
 * object in reply. execute validates the message and calls upload. upload checks that the file
 * exists, pairs the file name with the File, builds a ParserCallback, and enqueues the request
 * through the client's stream factory with the URL as the tag. The callback follows the same
 * pattern as DefaultCallback. onUIStart and onUIFinish show and dismiss the dialog keyed by the
 * URL. onSuccess parses the body into a JSONObject for the caller, and parse or cast errors are
 * sent to onFailure and then handleError. onUIProgress logs a percentage. Exceptions thrown during
 * setup are caught and printed in execute.
 */
package com.lanrato.riversdk.core.net.request.async;

import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.parser.StringParser;
import app.net.http.HttpClient;
import app.net.http.progress.ParserCallback;

/**
 * desc   : 上传文件，图片拦截器
 *
 */

public class UploadRequest extends AsyncRequest {
    private static final String TAG = "UploadRequest";

    public UploadRequest(HttpClient proxy) {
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

        // upload runs inside a try block, so a setup exception stops here instead of propagating
        // to the caller of execute.
        try {
            upload(netMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upload(final NetRequest message) {
        // If the file at this path does not exist, the error string is reported and no request is
        // made.
        File file = new File(message.getFilePath());
        if (!file.exists()) {
            message.getCallback().callbackError("file does not exist!");
            return;
        }

        // The first element is the name from getFileName and the second is the File; addFile
        // receives this pair below.
        Pair stream = new Pair(message.getFileName(), file);

        // StringParser turns the response body into the String that onSuccess receives.
        ParserCallback callback = new ParserCallback<String>(new StringParser()) {
            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                LogHelper.exception(TAG, t);
                LogHelper.i(TAG, "-------------UploadRequest onFailure------------");
                LogHelper.i(TAG, "url=" + message.getUrl());

                // With no callback there is nobody to notify, so the method only logs.
                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }

                handleError(message, t);
            }

            @Override
            public void onSuccess(int code, String o) {
                LogHelper.i(TAG, "-------------UploadRequest onSuccess------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                LogHelper.i(TAG, "code=" + code);
                LogHelper.i(TAG, "resultStr=" + o);

                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }

                try {
                    // The reply must be a JSON object: {"id":1} is passed on, while a plain-text
                    // reply throws JSONException.
                    JSONObject result = new JSONObject(o);
                    message.getCallback().callbackSuccess(result);
                } catch (JSONException e) {
                    LogHelper.e(TAG, "return success but parse error!!!!");

                    // A parse failure is sent through onFailure, so the caller receives it through
                    // handleError.
                    this.onFailure(e);
                } catch (ClassCastException e) {
                    LogHelper.e(TAG, "callback error!!!!");

                    // A ClassCastException raised inside callbackSuccess is reported as a failure
                    // as well.
                    this.onFailure(e);
                }
            }

            @Override
            public void onUIStart() {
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
                // For example, 3 of 4 bytes gives 300 / 4 = 75; multiplying before dividing keeps
                // integer division from rounding partial progress down to 0.
                long progress = p.getCurrentBytes() * 100 / p.getTotalBytes();
                LogHelper.i(TAG, "-------------UploadRequest onUIProgress------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                LogHelper.w(TAG, "progress:" + progress + "%");
            }

        };

        // The file and the request parameters go out in the same request, and the URL doubles as
        // its tag.
        this.proxy.newStreamFactory()
                .url(message.getUrl())
                .tag(message.getUrl())
                .addFile(stream)
                .params(message.getRequestParams())
                .enqueue(callback);
    }
}
