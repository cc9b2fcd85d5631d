/*
 * String key constants for function-link values; the uppercase names and the lowercase
 * click_action are all plain public literals that no code in this class reads.
 */
package com.lanrato.riversdk.core.firebase.pur;

public class FunctionLinkKeys {
    // functionOpen 是否打开功能
    public static final String functionOpen = "FUNCTION_OPEN";

    // functionType 功能类型
    public static final String functionType = "FUNCTION_TYPE";

    // jumpUrl 功能打开链接地址
    public static final String jumpUrl = "JUMP_URL";

    // forwardLink 透传打开链接
    public static final String forwardLink = "FORWARD_LINK";

    // 功能透传额外参数
    public static final String clickAction = "click_action";


}
