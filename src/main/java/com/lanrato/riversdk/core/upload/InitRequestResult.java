/*
 * Holds the response to the upload init request: a code for the outcome, a flag for whether
 * uploading is allowed, plus an upload id, a token and an UploadConfig. All fields are filled
 * through the setters.
 */
package com.lanrato.riversdk.core.upload;

/**
 * 初始化 网络请求返回
 */
public class InitRequestResult {
    private int code;
    private String msg;
    private String uploadId;
    private int result;
    private int isAllowded;     // 1:允许上传
    private UploadConfig uploadConfig;
    private String token;

    public int getCode() {
        return code;
    }

    public int getIsAllowded() {
        return isAllowded;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public String getUploadId() {
        return uploadId;
    }

    /**
     * Like isSuccess, only the exact value 1 gives true; getIsAllowded returns the raw number.
     */
    public boolean isAllowded() {
        return isAllowded == 1;
    }

    /**
     * Only code 1 counts as success and only -1 as failure; any other value, including the default
     * 0, makes both isSuccess and isFailed false.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isFailed() {
        return code == -1;
    }

    @Override
    public String toString() {
        // uploadConfig is left out of this text, while the token is included.
        return "InitRequestResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", uploadId='" + uploadId + '\'' +
                ", isAllowded=" + isAllowded +
                ", token='" + token + '\'' +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsAllowded(int isAllowded) {
        this.isAllowded = isAllowded;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }
}
