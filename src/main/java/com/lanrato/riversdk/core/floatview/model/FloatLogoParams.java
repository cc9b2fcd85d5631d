/*
 * Holds the settings FloatLogo reads when it builds its views: drawable names for the normal logo,
 * the two edge-hidden logos and the red point, an optional image URL, and three integer sizes.
 * FloatLogo.Builder fills one instance and passes that same object into the view. Values set later
 * through these setters are seen by FloatLogo methods that read them at call time, such as
 * setState and setNormalLogoRes.
 */
package com.lanrato.riversdk.core.floatview.model;

public class FloatLogoParams {
    private String logoResName;
    /**
     * When non-empty, FloatLogo loads this URL with Glide and uses logoResName as the placeholder,
     * error and fallback image. When it is null or empty, logoResName is shown directly.
     */
    private String logoImgUrl;
    private String hideLeftLogoResName;
    private String hideRightLogoResName;
    /**
     * Side of the square outer logo view, passed through DisPlayUtil.toDp; default 50.
     */
    private int logoParams = 50;

    private String redPointPicResName;
    /**
     * Width and height of the red point, passed through DisPlayUtil.toDp; default 7.
     */
    private int redPointParams = 7;
    /**
     * Inset of the red point from the top and from the outer side edge; default 5.
     */
    private int redPointMargin = 5;


    public void setLogoParams(int logoParams) {
        this.logoParams = logoParams;
    }

    public void setRedPointMargin(int redPointMargin) {
        this.redPointMargin = redPointMargin;
    }

    public void setRedPointParams(int redPointParams) {
        this.redPointParams = redPointParams;
    }

    public void setLogoResName(String logoResName) {
        this.logoResName = logoResName;
    }

    public String getLogoResName() {
        return logoResName;
    }

    public int getRedPointMargin() {
        return redPointMargin;
    }

    public int getRedPointParams() {
        return redPointParams;
    }

    public String getRedPointPicResName() {
        return redPointPicResName;
    }

    @Override
    public String toString() {
        return "FloatLogoParams{" +
                "logoResName='" + logoResName + '\'' +
                ", logoImgUrl='" + logoImgUrl + '\'' +
                ", hideLeftLogoResName='" + hideLeftLogoResName + '\'' +
                ", hideRightLogoResName='" + hideRightLogoResName + '\'' +
                ", logoParams=" + logoParams +
                ", redPointPicResName='" + redPointPicResName + '\'' +
                ", redPointParams=" + redPointParams +
                ", redPointMargin=" + redPointMargin +
                '}';
    }

    public String getHideLeftLogoResName() {
        return hideLeftLogoResName;
    }

    public String getHideRightLogoResName() {
        return hideRightLogoResName;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public int getLogoParams() {
        return logoParams;
    }

    public void setRedPointPicResName(String redPointPicResName) {
        this.redPointPicResName = redPointPicResName;
    }

    public void setHideLeftLogoResName(String hideLeftLogoResName) {
        this.hideLeftLogoResName = hideLeftLogoResName;
    }

    public void setHideRightLogoResName(String hideRightLogoResName) {
        this.hideRightLogoResName = hideRightLogoResName;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }
}
