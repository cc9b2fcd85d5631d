/*
 * Plain data holder for a bind-account response: a BindInfo payload, a result string, a message
 * and a login path. The empty constructor and setters allow field-by-field filling, for example by
 * a JSON parser, and the four-argument constructor sets every field at once.
 */
package com.lanrato.riversdk.global.webview.model;

import com.lanrato.riversdk.global.model.BindInfo;

public class JSParams {
    private BindInfo data;
    private String result;
    private String msg;
    private String loginPath;

    public JSParams() {
    }

    public BindInfo getData() {
        return data;
    }

    public String getLoginPath() {
        return loginPath;
    }


    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public void setData(BindInfo data) {
        this.data = data;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public JSParams(BindInfo data, String result, String msg, String loginPath) {
        this.data = data;
        this.result = result;
        this.msg = msg;
        this.loginPath = loginPath;
    }
}
