/*
 * Serializable record for one menu function entry: ids, type, name, forward link, per-platform
 * states, icon, level limit, red point flags and localized names. Every scalar is a String, so
 * numeric limits and on/off flags arrive as text, and any caller must parse or compare them
 * itself. The class has only the implicit no-argument constructor and plain accessors, so each
 * field stays null until its setter runs.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Description: 功能配置数据类
 */

public class MenuFunctionInfo implements Serializable {

    /** ID */
    private String ID;
    /** 活动ID */
    private String ACTIVITY_ID;
    /** 游戏ID */
    private String GAME_ID;
    /** 功能配置ID */
    private String FUNCTION_CONFIG_ID;
    /** 功能类型 */
    private String FUNCTION_TYPE;
    /** 功能名称 */
    private String FUNCTION_NAME;
    /** 跳转链接 */
    private String FORWARD_LINK;
    /** ios开放状态 */
    private String IOS_STATE;
    /** android开放状态 */
    private String ANDROID_STATE;
    /** 功能icon */
    private String FUNCTION_ICON;
    /**
     * Stored and returned as raw text; no value here is checked or converted.
     */
    private String FUNCTION_OPEN;
    /** 角色等级限制 */
    private String ROLE_LEVEL_LIMIT;
    /** 是否显示小红点 */
    private String SHOW_RED_POINT;
    /**
     * Kept as text; nothing in this class turns it into a time value.
     */
    private String SHOW_RED_TIME;
    /**
     * Separate from SHOW_RED_POINT; the two fields are set and read independently, and nothing
     * here keeps them in step.
     */
    private String HAS_RED_POINT;
    /** 展示的多语言语言对应的语言的名称 */
    private String FUNCTION_LANG_NAME_CHOOSE;
    /** 功能名称的多语言 */
    private Map<String,String> FUNCTION_LANG_NAME;


    public String getACTIVITY_ID() {
        return ACTIVITY_ID;
    }

    public String getANDROID_STATE() {
        return ANDROID_STATE;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getFUNCTION_CONFIG_ID() {
        return FUNCTION_CONFIG_ID;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    /**
     * Returns the stored map itself, not a copy, so edits through the result change this object.
     */
    public Map<String, String> getFUNCTION_LANG_NAME() {
        return FUNCTION_LANG_NAME;
    }

    public String getFUNCTION_LANG_NAME_CHOOSE() {
        return FUNCTION_LANG_NAME_CHOOSE;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFUNCTION_OPEN() {
        return FUNCTION_OPEN;
    }

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getGAME_ID() {
        return GAME_ID;
    }

    public String getHAS_RED_POINT() {
        return HAS_RED_POINT;
    }

    /**
     * ID, ACTIVITY_ID, GAME_ID and FUNCTION_CONFIG_ID are four separate strings; none is derived
     * from another.
     */
    public String getID() {
        return ID;
    }

    public String getIOS_STATE() {
        return IOS_STATE;
    }

    /**
     * Returned as text, so a caller comparing levels must parse it and handle null or non-numeric
     * values.
     */
    public String getROLE_LEVEL_LIMIT() {
        return ROLE_LEVEL_LIMIT;
    }

    public String getSHOW_RED_POINT() {
        return SHOW_RED_POINT;
    }

    public String getSHOW_RED_TIME() {
        return SHOW_RED_TIME;
    }

    public void setACTIVITY_ID(String ACTIVITY_ID) {
        this.ACTIVITY_ID = ACTIVITY_ID;
    }

    /**
     * The Android and iOS states are stored separately; this class does not pick one by platform.
     */
    public void setANDROID_STATE(String ANDROID_STATE) {
        this.ANDROID_STATE = ANDROID_STATE;
    }

    public void setFORWARD_LINK(String FORWARD_LINK) {
        this.FORWARD_LINK = FORWARD_LINK;
    }

    public void setFUNCTION_CONFIG_ID(String FUNCTION_CONFIG_ID) {
        this.FUNCTION_CONFIG_ID = FUNCTION_CONFIG_ID;
    }

    public void setFUNCTION_ICON(String FUNCTION_ICON) {
        this.FUNCTION_ICON = FUNCTION_ICON;
    }

    /**
     * Keeps the caller's map reference. Serializing this object only succeeds when that map is a
     * serializable implementation such as HashMap; a null map is written as null.
     */
    public void setFUNCTION_LANG_NAME(Map<String, String> FUNCTION_LANG_NAME) {
        this.FUNCTION_LANG_NAME = FUNCTION_LANG_NAME;
    }

    /**
     * Stored independently of FUNCTION_LANG_NAME; nothing here checks that this value is a key of
     * that map.
     */
    public void setFUNCTION_LANG_NAME_CHOOSE(String FUNCTION_LANG_NAME_CHOOSE) {
        this.FUNCTION_LANG_NAME_CHOOSE = FUNCTION_LANG_NAME_CHOOSE;
    }

    public void setFUNCTION_NAME(String FUNCTION_NAME) {
        this.FUNCTION_NAME = FUNCTION_NAME;
    }

    public void setFUNCTION_OPEN(String FUNCTION_OPEN) {
        this.FUNCTION_OPEN = FUNCTION_OPEN;
    }

    public void setFUNCTION_TYPE(String FUNCTION_TYPE) {
        this.FUNCTION_TYPE = FUNCTION_TYPE;
    }

    public void setGAME_ID(String GAME_ID) {
        this.GAME_ID = GAME_ID;
    }

    public void setHAS_RED_POINT(String HAS_RED_POINT) {
        this.HAS_RED_POINT = HAS_RED_POINT;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIOS_STATE(String IOS_STATE) {
        this.IOS_STATE = IOS_STATE;
    }

    public void setROLE_LEVEL_LIMIT(String ROLE_LEVEL_LIMIT) {
        this.ROLE_LEVEL_LIMIT = ROLE_LEVEL_LIMIT;
    }

    public void setSHOW_RED_POINT(String SHOW_RED_POINT) {
        this.SHOW_RED_POINT = SHOW_RED_POINT;
    }

    public void setSHOW_RED_TIME(String SHOW_RED_TIME) {
        this.SHOW_RED_TIME = SHOW_RED_TIME;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; null fields print as null, and the map prints
        // through its own toString.
        return "MenuFunctionInfo{" +
                "ID='" + ID + '\'' +
                ", ACTIVITY_ID='" + ACTIVITY_ID + '\'' +
                ", GAME_ID='" + GAME_ID + '\'' +
                ", FUNCTION_CONFIG_ID='" + FUNCTION_CONFIG_ID + '\'' +
                ", FUNCTION_TYPE='" + FUNCTION_TYPE + '\'' +
                ", FUNCTION_NAME='" + FUNCTION_NAME + '\'' +
                ", FORWARD_LINK='" + FORWARD_LINK + '\'' +
                ", IOS_STATE='" + IOS_STATE + '\'' +
                ", ANDROID_STATE='" + ANDROID_STATE + '\'' +
                ", FUNCTION_ICON='" + FUNCTION_ICON + '\'' +
                ", FUNCTION_OPEN='" + FUNCTION_OPEN + '\'' +
                ", ROLE_LEVEL_LIMIT='" + ROLE_LEVEL_LIMIT + '\'' +
                ", SHOW_RED_POINT='" + SHOW_RED_POINT + '\'' +
                ", SHOW_RED_TIME='" + SHOW_RED_TIME + '\'' +
                ", HAS_RED_POINT='" + HAS_RED_POINT + '\'' +
                ", FUNCTION_LANG_NAME_CHOOSE='" + FUNCTION_LANG_NAME_CHOOSE + '\'' +
                ", FUNCTION_LANG_NAME=" + FUNCTION_LANG_NAME +
                '}';
    }
}
