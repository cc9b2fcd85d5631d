/*
 * Top-level configuration for the custom dialog, grouping a show flag, a delay, the dialog's look
 * and the page to open in a web view. Gson fills it, and the annotations map the JSON keys
 * "dialogConfig" and "wvConfig" onto the two nested objects.
 */
package com.lanrato.riversdk.core.customdialog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomConfig implements Serializable {
    /**
     * 是否显示
     */
    private int isShow;
    /**
     * 显示延迟
     */
    private long showDelay;
    /**
     * dialog参数
     */
    @SerializedName(value = "dialogConfig")
    private DialogParams dialogParams;
    /**
     * webview参数
     */
    @SerializedName(value = "wvConfig")
    private WebviewParams webviewParams;

    public CustomConfig() {

    }

    public DialogParams getDialogParams() {
        return dialogParams;
    }

    /**
     * The flag is an int rather than a boolean, so JSON gives it as a number, and a missing key
     * leaves it at 0.
     */
    public int getIsShow() {
        return isShow;
    }

    public long getShowDelay() {
        return showDelay;
    }

    public WebviewParams getWebviewParams() {
        return webviewParams;
    }

    /**
     * These setters return void, unlike those of the nested params classes, so they cannot be
     * chained.
     */
    public void setDialogParams(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }

    public void setWebviewParams(WebviewParams webviewParams) {
        this.webviewParams = webviewParams;
    }

    @Override
    public String toString() {
        return "CustomConfig{" +
                "isShow=" + isShow +
                ", showDelay=" + showDelay +
                ", dialogParams=" + dialogParams +
                ", webviewParams=" + webviewParams +
                '}';
    }
}
