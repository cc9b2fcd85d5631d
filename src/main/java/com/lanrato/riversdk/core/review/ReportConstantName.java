/*
 * Fixed string codes for each rating dialog action, so every report of the same action uses an
 * identical value.
 */
package com.lanrato.riversdk.core.review;

public class ReportConstantName {
    public static final String DISPLAY = "display";//弹窗显示
    public static final String CLOSE = "close";//点击关闭按钮
    public static final String GO_TO_STORE = "store";//去商店评分
    public static final String TEXT_EMPTY = "text_empty";//反馈内容为空
    public static final String SUBMIT = "submit"; //建议提交
    public static final String GO_TO_COMPLAIN = "complain";//去客服反馈

}
