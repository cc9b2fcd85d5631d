/*
 * Holds one entry of reward history parsed from a JSON object: a date, a name, display texts for
 * the reward type and the state, and a numeric reward type. The date stays the raw string from the
 * JSON, so any sorting or formatting is left to the code that reads it. Every field has a setter,
 * so values can be replaced after parsing.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

public class RewardRecordItem {

    private String date;
    private String name;
    private String rewardTypeDisplay;
    private String stateDisplay;
    private int rewardType;

    /**
     * Missing keys do not throw: optString and optInt return their defaults, and a missing
     * REWARD_TYPE gives 0.
     */
    public RewardRecordItem(JSONObject jo) {
        date = jo.optString("DATE");
        name = jo.optString("NAME");
        rewardTypeDisplay = jo.optString("REWARD_TYPE_DISPLAY");
        stateDisplay = jo.optString("STATE_DISPLAY");
        rewardType = jo.optInt("REWARD_TYPE");
    }


    public String getDate() {
        return date;
    }


    public String getName() {
        return name;
    }

    public void setRewardTypeDisplay(String rewardTypeDisplay) {
        this.rewardTypeDisplay = rewardTypeDisplay;
    }

    public String getRewardTypeDisplay() {
        return rewardTypeDisplay;
    }

    public String getStateDisplay() {
        return stateDisplay;
    }

    /**
     * Lists all five fields in their declaration order.
     */
    @Override
    public String toString() {
        return "RewardRecordItem{" +
                "date='" + date + '\'' +
                ", name='" + name + '\'' +
                ", rewardTypeDisplay='" + rewardTypeDisplay + '\'' +
                ", stateDisplay='" + stateDisplay + '\'' +
                ", rewardType=" + rewardType +
                '}';
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setStateDisplay(String stateDisplay) {
        this.stateDisplay = stateDisplay;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }
}
