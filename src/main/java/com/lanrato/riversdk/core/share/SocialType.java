/*
 * Lists the social platforms the share module routes between, with conversion to and from
 * lowercase platform name strings.
 */
package com.lanrato.riversdk.core.share;

/**
 * 用于社交分享的平台定义
 */
public enum SocialType {
    MESSENGER_TYPE,
    LINE_TYPE,
    FACEBOOK_TYPE,
    TWITTER_TYPE,
    KAKAO_TYPE;

    /**
     * Matching is exact and case-sensitive: "facebook" gives FACEBOOK_TYPE, while "Facebook" or an
     * unknown name gives null. A null argument throws NullPointerException, because a switch on a
     * String calls its hashCode.
     */
    public static SocialType toSocialType(String platform) {
        SocialType platformType = null;
        switch (platform) {

            case "messenger":

                platformType = SocialType.MESSENGER_TYPE;

                break;

            case "twitter":
                platformType = SocialType.TWITTER_TYPE;
                break;

            case "line":
                platformType = SocialType.LINE_TYPE;
                break;
            case "kakao":
                platformType = SocialType.KAKAO_TYPE;
                break;
            case "facebook":
                platformType = SocialType.FACEBOOK_TYPE;
                break;
            default:
                break;
        }
        return platformType;
    }

    /**
     * This is the inverse of toSocialType. Each constant returns the string that toSocialType maps
     * back to that same constant.
     */
    public String getSimpleName() {
        String simpleName = null;

        switch (this) {

            case FACEBOOK_TYPE:
                simpleName = "facebook";
                break;
            case MESSENGER_TYPE:
                simpleName = "messenger";
                break;

            case TWITTER_TYPE:
                simpleName = "twitter";
                break;
            case LINE_TYPE:
                simpleName = "line";
                break;
            case KAKAO_TYPE:
                simpleName = "kakao";
                break;
        }
        return simpleName;
    }

}
