/*
 * Immutable holder passed to the review dialog. It carries the review configuration, its display
 * texts, and the game event name and value that triggered it, each read back through a getter.
 */
package com.lanrato.riversdk.core.review.view;

import com.lanrato.riversdk.core.review.ReviewContent;

/**
 * 评分弹窗的内容：评分配置、弹窗文案和触发它的游戏事件
 */
public class DialogParams {
    private final ReviewContent content;
    private final ReviewContent.ShowInfoBean showInfo;
    private final String eventName;
    private final String eventValue;

    /**
     * Nothing is checked here, but the dialog dereferences showInfo and content directly, so both
     * must be non-null.
     */
    public DialogParams(ReviewContent content, ReviewContent.ShowInfoBean showInfo, String eventName, String eventValue) {
        this.content = content;
        this.showInfo = showInfo;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    public ReviewContent getContent() {
        return content;
    }

    public ReviewContent.ShowInfoBean getShowInfo() {
        return showInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }
}
