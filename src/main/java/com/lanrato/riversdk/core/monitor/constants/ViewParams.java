/*
 * Holds snake_case keys describing a screen and one control on it; each value is its constant name
 * in lower case.
 */
package com.lanrato.riversdk.core.monitor.constants;

public class ViewParams {
    public static final String SCREEN_NAME = "screen_name"; // 界面名称
    public static final String VIEW_TYPE = "view_type"; // 控件类型
    public static final String VIEW_INFO = "view_info"; // 控件展示文案
    public static final String VIEW_CONTAINER = "view_container"; // 控件所在的容器
    public static final String VIEW_CONTENT = "view_content"; // 控件响应的实际内容
    public static final String VIEW_POSITION = "view_position"; // 控件在界面的位置
    public static final String VIEW_ID = "view_id"; // 控件id
}
