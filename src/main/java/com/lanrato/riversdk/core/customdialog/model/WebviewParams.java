/*
 * Carries the settings for opening a page in a web view: the address, extra parameters and several
 * on/off options. Every option is kept as a String, and nothing in this class turns them into
 * booleans.
 */
package com.lanrato.riversdk.core.customdialog.model;

import java.io.Serializable;

/**
 * Unlike the dialog model classes, this class declares no constructor, and its setters return
 * void, so values cannot be chained.
 */
public class WebviewParams implements Serializable {
    /**
     * 网址
     */
    private String url;
    /**
     * 是否需要登录
     */
    private String needLogin;
    /**
     * 附加参数
     */
    private String appendParams;
    /**
     * 是否透明
     */
    private String transparent;
    /**
     * 是否隐藏工具栏
     */
    private String hideToolbar;
    /**
     * webview回退到栈底进行关闭
     */
    private String backToFinish;

    public String getAppendParams() {
        return appendParams;
    }

    public String getBackToFinish() {
        return backToFinish;
    }

    public String getHideToolbar() {
        return hideToolbar;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    /**
     * The value is stored as text. With Gson a JSON true for this key arrives as the string
     * "true", and a number arrives as its digits.
     */
    public String getTransparent() {
        return transparent;
    }

    public String getUrl() {
        return url;
    }

    public void setAppendParams(String appendParams) {
        this.appendParams = appendParams;
    }

    public void setBackToFinish(String backToFinish) {
        this.backToFinish = backToFinish;
    }

    public void setHideToolbar(String hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field; null fields print as "null".
        return "WebviewParams{" +
                "url='" + url + '\'' +
                ", needLogin='" + needLogin + '\'' +
                ", appendParams='" + appendParams + '\'' +
                ", transparent='" + transparent + '\'' +
                ", hideToolbar='" + hideToolbar + '\'' +
                ", backToFinish='" + backToFinish + '\'' +
                '}';
    }
}
