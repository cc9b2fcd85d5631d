/*
 * Gson model for the remote condition configuration: lists of single and multi conditions, a
 * dollar entry and an isWork flag, each bound to its JSON name through a RemoteConfigKeys
 * constant. RemoteConfigManager.saveConditionEvent parses the raw JSON into this type and caches
 * it, and getConditionEvent rebuilds it from the stored string when no cached copy exists.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 此类为总配置类。
 */
public class ConditionEvent implements Serializable {
    @SerializedName(RemoteConfigKeys.singleKey)
    private List<SingleCondition> singleConditions;

    @SerializedName(RemoteConfigKeys.multiKey)
    private List<MultiCondition> multiConditions;

    @SerializedName(RemoteConfigKeys.dollarKey)
    private DollarEvent dollarEvent;

    /**
     * Because a no-arg constructor exists, Gson runs it, so this stays "1" when the JSON has no
     * isWork key and is overwritten only when the key is present.
     */
    @SerializedName(RemoteConfigKeys.isWorkKey)
    private String isWork = "1";


    public ConditionEvent() {
    }

    public DollarEvent getDollarEvent() {
        return dollarEvent;
    }

    public String getIsWork() {
        return isWork;
    }

    public List<MultiCondition> getMultiConditions() {
        return multiConditions;
    }

    public List<SingleCondition> getSingleConditions() {
        return singleConditions;
    }

    public void setDollarEvent(DollarEvent dollarEvent) {
        this.dollarEvent = dollarEvent;
    }

    public void setIsWork(String isWork) {
        this.isWork = isWork;
    }

    public void setMultiConditions(List<MultiCondition> multiConditions) {
        this.multiConditions = multiConditions;
    }

    public void setSingleConditions(List<SingleCondition> singleConditions) {
        this.singleConditions = singleConditions;
    }
}
