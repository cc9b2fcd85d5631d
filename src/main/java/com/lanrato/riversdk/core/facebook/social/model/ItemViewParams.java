/*
 * Describes one row for SocialItemAdapter: resource names for its icon and label, whether it is
 * drawn selected, whether its red dot shows, and a tag string set on the row view. The
 * three-argument constructor sets both flags to false; the no-argument one leaves every field at
 * its default.
 */
package com.lanrato.riversdk.core.facebook.social.model;

public class ItemViewParams {

    /** item的icon 资源名 */
    private String itemIconRes;
    /** item的名称 资源名 */
    private String itemNameRes;
    /** item的选中状态 */
    private boolean itemCheckState;
    /** item的红点显示状态 */
    private boolean showRedpoint;
    /** item的Tag，用于点击事件 */
    private String viewTag;

    public ItemViewParams() {
    }

    public void setItemIconRes(String itemIconRes) {
        this.itemIconRes = itemIconRes;
    }

    public String getItemIconRes() {
        return itemIconRes;
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    public String getViewTag() {
        return viewTag;
    }

    public boolean isShowRedpoint() {
        return showRedpoint;
    }

    /**
     * The argument order is viewTag, icon, name, which differs from the field order; swapping two
     * of the strings still compiles.
     */
    public ItemViewParams(String viewTag, String itemIconRes, String itemNameRes) {
        this.viewTag = viewTag;
        this.itemIconRes = itemIconRes;
        this.itemNameRes = itemNameRes;
        this.itemCheckState = false;
        this.showRedpoint = false;
    }

    public boolean isItemCheckState() {
        return itemCheckState;
    }

    public void setItemNameRes(String itemNameRes) {
        this.itemNameRes = itemNameRes;
    }

    public String getItemNameRes() {
        return itemNameRes;
    }

    public void setItemCheckState(boolean itemCheckState) {
        this.itemCheckState = itemCheckState;
    }

    public void setShowRedpoint(boolean showRedpoint) {
        this.showRedpoint = showRedpoint;
    }
}
