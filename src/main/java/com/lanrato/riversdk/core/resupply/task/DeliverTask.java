/*
 * Sends one repair order to the server: execute merges the ServerAction's order extras with any
 * extra parameters, posts them to the URL the ServerAction gives for the purchase's platform, and
 * wraps the outcome in a ResupplyResult. Tasks are identified by tag alone, so sets and maps treat
 * two tasks with the same tag as one. resupplyTime counts attempts that passed the parameter
 * checks, and needRetry is exposed through isNeedRetry and cleared by disableRetry.
 */
package com.lanrato.riversdk.core.resupply.task;

import android.os.Build;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.net.NetResponse;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.info.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.info.ResupplyResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverTask implements ResupplyExecutable {
    protected ResupplyCallback<JSONObject> resupplyCallback;
    protected String tag;
    /**
     * Incremented once per execute call that passes the parameter checks, before the request is
     * sent.
     */
    protected int resupplyTime = 0;
    protected boolean needRetry = true;
    protected ResupplyInfo resupplyInfo;
    /**
     * Extra request fields added after the order extras, so they override keys with the same name.
     */
    protected Map<String,String> extraParams;


    public DeliverTask(String tag, ResupplyInfo resupplyInfo) {
        this.tag = tag;
        this.resupplyInfo = resupplyInfo;
        extraParams = new HashMap<>();
    }

    public void putParam(String key, String value) {
        extraParams.put(key, value);
    }

    public ResupplyCallback<JSONObject> getResupplyCallback() {
        return resupplyCallback;
    }

    public ResupplyInfo getResupplyInfo() {
        return resupplyInfo;
    }

    public int getResupplyTime() {
        return resupplyTime;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeliverTask)) {
            return super.equals(obj);
        }
        DeliverTask other = (DeliverTask) obj;
        // Equality needs tag to pass StringUtils.isNotEmpty and match the other task's tag;
        // nothing else is compared.
        return StringUtils.isNotEmpty(tag) && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        // Below API 19 java.util.Objects is unavailable, so the tag's own hashCode is used; both
        // variants hash only the tag, in line with equals.
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(tag);
        } else {
            return tag.hashCode();
        }
    }

    @Override
    public String toString() {
        return "DeliverTask{" +
                "tag='" + tag + '\'' +
                ", resupplyTime=" + resupplyTime +
                ", resupplyInfo=" + resupplyInfo +
                ", needRetry=" + needRetry + '}';
    }

    public void setResupplyCallback(ResupplyCallback<JSONObject> resupplyCallback) {
        this.resupplyCallback = resupplyCallback;
    }

    public void disableRetry() {
        needRetry = false;
    }

    @Override
    public ResupplyResult execute(ServerAction serverAction) {
        ResupplyResult result = null;
        // A missing ServerAction or any missing part of resupplyInfo returns a parameter error
        // without counting an attempt.
        if (serverAction == null) {
            return new ResupplyResult(ResupplyResult.CODE_PARAM_ERROR, "UNKNOWN ERROR");
        }
        if (resupplyInfo == null
            || resupplyInfo.getStorePurchaseData() == null
            || resupplyInfo.getOrderInfo() == null) {
            return new ResupplyResult(ResupplyResult.CODE_PARAM_ERROR, "Empty parameters");
        }
        resupplyTime++;
        Map<String, String> params = serverAction.buildOrderExtras(resupplyInfo.getOrderInfo(), resupplyInfo.getStorePurchaseData());
        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }
        // The ServerAction's platform key for the purchase's platform serves as the request URL.
        String url =
            serverAction.getPlatformKey(resupplyInfo.getStorePurchaseData().getPlatform());
        result = requestServer(url, params);
        return result;
    }

    /**
     * HTTP success gives code 1 with the body parsed as JSON data; HTTP failure gives 10001 with
     * body and message joined by a colon; I/O errors and a non-JSON success body give the network
     * error code without data; an empty URL or null params give a parameter error.
     */
    private ResupplyResult requestServer(String url, Map<String, String> params) {
        ResupplyResult result = null;
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(url) && params != null) {
            try {
                NetResponse response = NetworkClient.getInstance().post(url, params);
                if (response.isSuccess()) {
                    String resultStr = response.getBody();
                    result = new ResupplyResult(ResupplyResult.CODE_SUCCESS, "SUCCESS");
                    // If parsing fails, the catch below replaces the success result, so callers
                    // never see code 1 without data.
                    jsonObject = new JSONObject(resultStr);
                    result.setData(jsonObject);
                } else {
                    String resultStr = response.getBody() + ":" + response.getMessage();
                    result = new ResupplyResult(10001, resultStr);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = new ResupplyResult(ResupplyResult.CODE_NETWORK_ERROR, e.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                result = new ResupplyResult(ResupplyResult.CODE_NETWORK_ERROR, e.toString());
            }
        } else {
            result = new ResupplyResult(ResupplyResult.CODE_PARAM_ERROR, "Empty parameters");
        }
        return result;
    }

}
