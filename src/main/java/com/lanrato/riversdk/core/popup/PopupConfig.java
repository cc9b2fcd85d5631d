/*
 * Plain data holder for popup display settings and the list of ad entries to show, with direct
 * getters and setters and a toString for logging. The Gson SerializedName annotation ties the JSON
 * key adList to the adInfoList field.
 */
package com.lanrato.riversdk.core.popup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopupConfig {
    /**
     * The int settings stay 0 and popupLink stays null until set; nothing in this class checks
     * their ranges.
     */
    private int orientation;
    private int hideWithinDays;
    private int autoDismiss;
    private int showInterval;
    private int maxTimesInDay;
    private String popupLink;

    /**
     * The annotation keeps the JSON key adList independent of the field name, so renaming the Java
     * field leaves the key unchanged, while changing the annotation value changes the key read and
     * written.
     */
    @SerializedName("adList")
    private List<PopupAdInfo> adInfoList;

    public List<PopupAdInfo> getAdInfoList() {
        return adInfoList;
    }

    public int getAutoDismiss() {
        return autoDismiss;
    }

    public int getHideWithinDays() {
        return hideWithinDays;
    }

    public int getMaxTimesInDay() {
        return maxTimesInDay;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPopupLink() {
        return popupLink;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setAdInfoList(List<PopupAdInfo> adInfoList) {
        this.adInfoList = adInfoList;
    }

    public void setAutoDismiss(int autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setHideWithinDays(int hideWithinDays) {
        this.hideWithinDays = hideWithinDays;
    }

    public void setMaxTimesInDay(int maxTimesInDay) {
        this.maxTimesInDay = maxTimesInDay;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPopupLink(String popupLink) {
        this.popupLink = popupLink;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }
    @Override
    public String toString() {
        // adInfoList prints through the list's toString, which calls PopupAdInfo.toString for each
        // entry, so the whole nested config appears in one string.
        return "PopupConfig{" +
                "orientation=" + orientation +
                ", hideWithinDays=" + hideWithinDays +
                ", autoDismiss=" + autoDismiss +
                ", showInterval=" + showInterval +
                ", maxTimesInDay=" + maxTimesInDay +
                ", popupLink='" + popupLink + '\'' +
                ", adInfoList=" + adInfoList +
                '}';
    }
}
