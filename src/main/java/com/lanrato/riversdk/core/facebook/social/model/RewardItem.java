/*
 * Holds one reward task parsed from a JSON object: an id, a description, a target count, an int
 * reward state and its display text. Only rewardState can change after parsing, through
 * setRewardState; every other field comes from the JSON alone.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 任务对应项
 */
public class RewardItem {
    private int id;
    private String name;        //任务描述
    private int targetCount;    //需要的目标数量
    private int rewardState;
    private String rewardText;

    /**
     * optInt and optString fall back to their defaults instead of throwing, so a missing key gives
     * 0 for a number and optString's default for text.
     */
    public RewardItem(JSONObject jo) {
        id = jo.optInt("ID");
        name = jo.optString("NAME");
        targetCount = jo.optInt("TARGET");
        rewardState = jo.optInt("REWARD_STATE");
        rewardText = jo.optString("REWARD_STATE_DISPLAY");
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public String getName() {
        return name;
    }

    public int getRewardState() {
        return rewardState;
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getTargetCount() {
        return targetCount;
    }

    @Override
    public String toString() {
        return "RewardItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", targetCount=" + targetCount +
                ", rewardState=" + rewardState +
                ", rewardText='" + rewardText + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    /**
     * This is an inner, non-static class, but its constants are compile-time values, so
     * RewardItem.RewardState.STATE_ONE can be read without any instance.
     */
    public final class RewardState{
        public static final int STATE_ZERO = 0;
        public static final int STATE_ONE = 1;
        public static final int STATE_TWO = 2;
        public RewardState() {
        }
    }

}
