/*
 * Generic holder for a purchase outcome: an int status and code, a message, a success flag and a
 * typed result payload. Fields are mutable through setters, so a result can be built step by step.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.common.utils.StringUtils;

public class PurchaseResult<T> {

    private int status;
    private int code;
    private String msg; //message
    /**
     * Defaults to false, so the no-arg and two-arg constructors both yield a failure until
     * setSuccess(true) is called.
     */
    private boolean success = false;
    private T result; //extras

    public PurchaseResult(){}

    /**
     * Leaves status at 0 and result null, and isFailure() returns true.
     */
    public PurchaseResult(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public PurchaseResult(int status, int code, String msg, boolean isSuccess, T result) {
        this.status = status;
        this.code = code;
        this.msg = msg;
        this.success = isSuccess;
        this.result = result;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Derived only from the success flag; code and status are not consulted.
     */
    public boolean isFailure() {
        return !this.success;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public T getResult() {
        return this.result;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        // The result payload goes through StringUtils.stringify instead of its own toString.
        return "PurchaseResult{" +
                "status=" + status +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", isSuccess=" + success +
                ", result=" + StringUtils.stringify(result) +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
