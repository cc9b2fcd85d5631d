/*
 * Holds the reply to one upload call, read through code checks for success, failure or
 * cancellation, plus the part number it reports.
 */
package com.lanrato.riversdk.core.upload;

/**
 * 上传接口, 返回
 */
public class UploadRequestResult {

    /**
     * Local code for a cancelled upload, kept apart from the 1 and -1 used for success and
     * failure, so the three checks never overlap.
     */
    public static final int CODE_CANCELLED = -10001;    // 上传取消

    private int code;
    private String msg;
    private int result;
    /**
     * Stays -1 until setCurrentPart is called, unlike the other ints, which start at 0.
     */
    private int currentPart = -1;

    public int getCode() {
        return code;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public boolean isCancelled() {
        return code == CODE_CANCELLED;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isFailed() {
        return code == -1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrentPart(int currentPart) {
        this.currentPart = currentPart;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "UploadRequestResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", currentPart=" + currentPart +
                '}';
    }
}
