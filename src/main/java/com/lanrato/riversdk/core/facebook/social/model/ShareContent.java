/*
 * Parses the share and invite settings fetched for a share URL: the fan page, the invite and
 * notice texts, the cap on accepted invites, and one share status for each channel. The texts are
 * fixed after parsing, while the cap and both statuses have setters, so callers can change them
 * later.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 分享URL获取内容
 */
public class ShareContent {
    //粉丝页面
    private String fansPage;
    // 邀请好友的文案 -- 标题
    private String inviteTitle;
    // 邀请好友的文案 -- 内容
    private String inviteMessage;
    // 通知好友的文案 -- 标题
    private String noticeTitle;
    // 通知好友的文案 -- 内容
    private String noticeMessage;
    // 邀请好友的接受上限
    private int acceptTotal;

    /**
     * SHARE_ONE and SHARE_TWO are 1 and 2; a status key missing from the JSON reads as 0 through
     * optInt, which equals neither.
     */
    public static final int SHARE_ONE = 1;
    public static final int SHARE_TWO = 2;
    // FB分享状态
    private int facebookShareStatus;
    // Line分享状态
    private int lineShareStatus;

    /**
     * Every key is optional: optString and optInt supply defaults instead of throwing
     * JSONException.
     */
    public ShareContent(JSONObject json) {
        fansPage = json.optString("FANS_PAGE");
        inviteTitle = json.optString("INVITE_TITLE");
        inviteMessage = json.optString("INVITE_MESSAGE");
        noticeTitle = json.optString("NOTICE_TITLE");
        noticeMessage = json.optString("NOTICE_MESSAGE");
        acceptTotal = json.optInt("ACCEPT_TOTAL");
        facebookShareStatus = json.optInt("FACEBOOK_SHARE_STATUS");
        lineShareStatus = json.optInt("LINE_SHARE_STATUS");
    }

    public int getAcceptTotal() {
        return acceptTotal;
    }

    public String getFansPage() {
        return fansPage;
    }

    public int getFacebookShareStatus() {
        return facebookShareStatus;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public int getLineShareStatus() {
        return lineShareStatus;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    @Override
    public String toString() {
        // Reports acceptTotal under the label acceptNum, and leaves out both share statuses.
        return "ShareContent [fansPage=" + fansPage + ", inviteTitle="
                + inviteTitle + ", inviteMessage=" + inviteMessage
                + ", noticeTitle=" + noticeTitle + ", noticeMessage="
                + noticeMessage + ", acceptNum=" + acceptTotal + "]";
    }

    public void setAcceptTotal(int acceptTotal) {
        this.acceptTotal = acceptTotal;
    }

    public void setFacebookShareStatus(int facebookShareStatus) {
        this.facebookShareStatus = facebookShareStatus;
    }

    public void setLineShareStatus(int lineShareStatus) {
        this.lineShareStatus = lineShareStatus;
    }
}
