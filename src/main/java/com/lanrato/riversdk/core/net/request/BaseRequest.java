/*
 * Shared base for the sync and async request types. It holds the HTTP client that subclasses send
 * through, keeps a static map of loading dialogs keyed by a string (callers pass the request URL),
 * and routes errors to the NetRequest's DataCallback. The inner DefaultCallback ties these
 * together: onStart shows a dialog under the URL, and onSuccess and onFailure dismiss it under the
 * same key. onSuccess then parses the body into a JSONObject for the callback, and onFailure hands
 * the error to handleError. Dialog creation and removal are posted to the UI thread through
 * TaskExecutor, so the map's puts and removes happen there.
 */
package com.lanrato.riversdk.core.net.request;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.net.NetCallback;
import com.lanrato.riversdk.core.net.NetRequest;
import com.lanrato.riversdk.core.view.SDKProgressDialog;

import java.util.WeakHashMap;

import app.net.http.parser.StringParser;
import app.net.http.HttpClient;
import app.net.http.callback.BaseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 抽象请求类，可能有同步和异步请求
 */

public abstract class BaseRequest {
    //正在显示的loading框，以请求url为键
    private static WeakHashMap<String, SDKProgressDialog> progressDialogs = new WeakHashMap<>();

    /**
     * Client each subclass uses to build and send its request; it is assigned once, in the
     * constructor.
     */
    protected HttpClient proxy;

    /**
     * @param proxy 网络请求客户端
     */
    public BaseRequest(HttpClient proxy) {
        this.proxy = proxy;
    }

    /**
     * 显示dialog
     *
     * @param context 上下文
     * @param msg     对话框的键
     */
    protected void showProgressDialog(Context context, final String msg) {
        // Only an Activity can host the dialog; any other context, including null, fails
        // instanceof and makes this a no-op.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // If ActivityUtils reports the activity as not valid, no dialog is created or stored.
            if (!ActivityUtils.isActivityValid(activity)) {
                return;
            }

            final Activity finalActivity = activity;

            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A dialog already stored under the same key is dismissed and replaced, so the
                    // map tracks at most one dialog per key.
                    if (progressDialogs.containsKey(msg)) {
                        SDKProgressDialog dialog = progressDialogs.remove(msg);
                        ActivityUtils.dismissDialog(dialog);
                    }
                    SDKProgressDialog dialog = new SDKProgressDialog(finalActivity);
                    dialog.showDialog();
                    // Stored so that dismissProgressDialog can later find and close it with the
                    // same key.
                    progressDialogs.put(msg, dialog);
                }
            });
        }
    }

    /**
     * 隐藏dialog
     *
     * @param msg 对话框的键
     */
    protected void dismissProgressDialog(final String msg) {
        // An empty key, or a key with no stored dialog, leaves everything unchanged.
        if (StringUtils.isNotEmpty(msg) && progressDialogs.containsKey(msg)) {
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKProgressDialog dialog = progressDialogs.remove(msg);
                    ActivityUtils.dismissDialog(dialog);
                }
            });
        }
    }

    /**
     * A message is valid only when it is non-null and its own isValid() returns true; each
     * subclass checks this before it sends anything.
     */
    protected boolean isValidMessage(NetRequest message) {
        return message != null && message.isValid();
    }

    /**
     * 统一处理请求异常：处理异常创接口请求时的回调
     *
     * @param message 网络请求信息体
     * @param t       错误异常
     */
    protected void handleError(NetRequest message, Throwable t) {
        // Nothing is reported when there is no callback. An ExceptionDataCallback receives the
        // Throwable itself, while any other callback gets only t.getMessage(), which can be null
        // for exceptions created without a message.
        if (message != null && message.getCallback() != null) {
            DataCallback callback = message.getCallback();
            if (callback instanceof NetCallback.ExceptionDataCallback) {
                ((NetCallback.ExceptionDataCallback) callback).callbackException(t);
            } else {
                callback.callbackError(t.getMessage());
            }
        }
    }

    /**
     * 接口请求的Callback回调封装
     * 接口回调到异步处理内部，先内部处理后回调到业务层
     *
     */
    public class DefaultCallback extends BaseCallback<String> {
        private static final String TAG = "DefaultOkCallback";
        /**
         * Used only as a prefix in log lines; each subclass passes its own TAG.
         */
        final String requestTag;
        final NetRequest message;

        public DefaultCallback(String requestTag, NetRequest message) {
            // StringParser matches the String type of onSuccess, so the response body arrives here
            // as text.
            super(new StringParser());
            this.requestTag = requestTag;
            this.message = message;
        }

        @Override
        public void onSuccess(int code, String resultStr) {
            // The dialog is closed first, so it goes away even when the callback is missing or
            // parsing fails below.
            if (message != null && message.shouldShowProgress()) {
                dismissProgressDialog(message.getUrl());
            }
            LogHelper.i(TAG,"<-------------" + requestTag + " onSuccess------------");
            LogHelper.i(TAG,"url=" + message.getUrl());
            LogHelper.i(TAG,"code=" + code);
            // The response body is logged for every URL except those containing "webview_op/pull".
            if (message.getUrl() != null && !message.getUrl().contains("webview_op/pull"))
                LogHelper.i(TAG,"resultStr=" + resultStr);

            // With no callback there is nobody to notify; the method logs and returns after the
            // dialog has already been dismissed.
            if (message.getCallback() == null) {
                LogHelper.e(TAG,"callback is null!!!!");
                LogHelper.i(TAG,"-------------" + requestTag + " onSuccess------------>");
                return;
            }

            try {
                // The body must be a JSON object: text such as {"code":0} is passed on, while text
                // such as [] or ok throws JSONException.
                JSONObject o = new JSONObject(resultStr);
                message.getCallback().callbackSuccess(o);

                LogHelper.i(TAG,"-------------" + requestTag + " onSuccess------------>");
            } catch (JSONException e) {
                LogHelper.e(TAG,"return success but parse error!!!!");

                // A parse failure is sent through onFailure, so the caller learns of it through
                // handleError just like a network error.
                this.onFailure(e);
            } catch (ClassCastException e) {
                LogHelper.e(TAG,"callback error!!!!");

                // A ClassCastException raised inside callbackSuccess is also reported as a failure
                // instead of escaping this callback.
                this.onFailure(e);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (message != null && message.shouldShowProgress()) {
                dismissProgressDialog(message.getUrl());
            }
            LogHelper.i(TAG,"<-------------" + requestTag + " onFailure------------");
            t.printStackTrace();
            LogHelper.exception(TAG,t);
            LogHelper.i(TAG,"url=" + message.getUrl());

            if (message.getCallback() == null) {
                LogHelper.e(TAG,"callback is null!!!!");
                LogHelper.i(TAG,"-------------" + requestTag + " onFailure------------>");
                return;
            }

            // handleError picks either the exception form or the message form depending on the
            // callback's type.
            handleError(message, t);

            LogHelper.i(TAG,"-------------" + requestTag + " onFailure------------>");
        }

        @Override
        public void onStart() {
            // The URL serves as the dialog key here and in both completion paths, so show and
            // dismiss always refer to the same dialog.
            if (message != null && message.shouldShowProgress()) {
                showProgressDialog(message.getContext(), message.getUrl());
            }
        }
    }
}
