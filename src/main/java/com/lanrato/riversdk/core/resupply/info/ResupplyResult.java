/*
 * Holds the code, message and optional JSON data of one repair order request; code 1 is success,
 * 20060 a parameter error and 10001 a network error.
 */
package com.lanrato.riversdk.core.resupply.info;

import org.json.JSONObject;

public class ResupplyResult {
    public final static int CODE_SUCCESS = 1;

    public final static int CODE_PARAM_ERROR = 20060;
    public final static int CODE_NETWORK_ERROR = 10001;
    private int code;
    private String msg;
    private JSONObject data;

    public ResupplyResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * True only after setData with a non-null object; in DeliverTask that happens only on a
     * successful post with a JSON body.
     */
    public boolean hasData(){
        return data!=null;
    }

    public int getCode() {

        return code;
    }
}
