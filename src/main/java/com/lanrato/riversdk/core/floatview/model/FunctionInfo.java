/*
 * Serializable holder for one configuration record: a device string, four sdk_ strings and a list
 * of MenuFunctionInfo entries. All values are returned as stored, with no parsing or defaults, so
 * every getter may return null.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.io.Serializable;
import java.util.List;

public class FunctionInfo implements Serializable {
    private String device;
    private String sdk_url;
    private String sdk_state;
    private String sdk_icon;
    private String sdk_bg_url;
    /**
     * Serializing this object also serializes each list entry, so the list must be a serializable
     * List implementation such as ArrayList.
     */
    private List<MenuFunctionInfo> function_lists;

    public String getDevice() {
        return device;
    }

    public List<MenuFunctionInfo> getFunction_lists() {
        return function_lists;
    }

    public String getSdk_bg_url() {
        return sdk_bg_url;
    }

    public String getSdk_icon() {
        return sdk_icon;
    }

    public String getSdk_state() {
        return sdk_state;
    }

    public String getSdk_url() {
        return sdk_url;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getFunction_lists.
     */
    public void setFunction_lists(List<MenuFunctionInfo> function_lists) {
        this.function_lists = function_lists;
    }

    public void setSdk_bg_url(String sdk_bg_url) {
        this.sdk_bg_url = sdk_bg_url;
    }

    public void setSdk_icon(String sdk_icon) {
        this.sdk_icon = sdk_icon;
    }

    public void setSdk_state(String sdk_state) {
        this.sdk_state = sdk_state;
    }

    public void setSdk_url(String sdk_url) {
        this.sdk_url = sdk_url;
    }

    @Override
    public String toString() {
        // Prints only the list's size, or null when the list is unset, so a long list does not
        // flood the output.
        return "FunctionInfo{" +
                "device='" + device + '\'' +
                ", sdk_url='" + sdk_url + '\'' +
                ", sdk_state='" + sdk_state + '\'' +
                ", sdk_icon='" + sdk_icon + '\'' +
                ", sdk_bg_url='" + sdk_bg_url + '\'' +
                ", function_lists=" + (function_lists == null ? null : function_lists.size()) +
                '}';
    }
}
