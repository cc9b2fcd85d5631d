/*
 * Plain data holder for one popup ad entry: ten private fields, each with a getter and setter that
 * read or assign it directly with no checks, plus a toString for logging. PopupConfig holds a list
 * of these.
 */
package com.lanrato.riversdk.core.popup;

import java.util.List;

public class PopupAdInfo {
    /**
     * The list is stored and returned by reference, so changes made through the list returned by
     * getPicUrl also show up in this object.
     */
    private List<String> picUrl;
    /**
     * Spelled prority in the field, the getter, the setter and the toString label alike; a rename
     * has to change all of them together.
     */
    private int prority;
    private int openType;
    private String forwardLink;
    private String eventName;
    private int hideAfterComplete;
    /**
     * Start and end are kept as raw long values; no method here compares them or checks that start
     * comes before end.
     */
    private long adStartTime;
    private long adEndTime;
    private long popupId;
    private String adType;

    public long getAdEndTime() {
        return adEndTime;
    }

    public long getAdStartTime() {
        return adStartTime;
    }

    public String getAdType() {
        return adType;
    }

    public String getEventName() {
        return eventName;
    }

    public String getForwardLink() {
        return forwardLink;
    }

    public int getHideAfterComplete() {
        return hideAfterComplete;
    }

    public int getOpenType() {
        return openType;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public long getPopupId() {
        return popupId;
    }

    public int getPrority() {
        return prority;
    }

    public void setAdEndTime(long adEndTime) {
        this.adEndTime = adEndTime;
    }

    public void setAdStartTime(long adStartTime) {
        this.adStartTime = adStartTime;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setForwardLink(String forwardLink) {
        this.forwardLink = forwardLink;
    }

    public void setHideAfterComplete(int hideAfterComplete) {
        this.hideAfterComplete = hideAfterComplete;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    public void setPopupId(long popupId) {
        this.popupId = popupId;
    }

    public void setPrority(int prority) {
        this.prority = prority;
    }
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the list prints through its own toString,
        // so a null string shows as 'null'.
        return "PopupAdInfo{" +
                "picUrl=" + picUrl +
                ", prority=" + prority +
                ", openType=" + openType +
                ", forwardLink='" + forwardLink + '\'' +
                ", eventName='" + eventName + '\'' +
                ", hideAfterComplete=" + hideAfterComplete +
                ", adStartTime=" + adStartTime +
                ", adEndTime=" + adEndTime +
                ", popupId=" + popupId +
                ", adType='" + adType + '\'' +
                '}';
    }
}
