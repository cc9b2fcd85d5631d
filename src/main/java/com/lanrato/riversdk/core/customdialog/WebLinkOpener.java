/*
 * Callback through which the dialog manager opens links, in the SDK webview or an external
 * browser, each with flags for appending the token and extra parameters.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.os.Bundle;

public interface WebLinkOpener {
    /**
     * 用SDK自带的Webview打开
     *
     * @param appendToken  是否在链接的参数后面拼接token
     * @param appendParams 是否在链接的参数后面拼接参数
     */
    void openWebview(Activity activity, String url, boolean appendToken, boolean appendParams, Bundle options);

    void openBrowser(Activity activity, String url, boolean appendToken, boolean appendParams);

}
