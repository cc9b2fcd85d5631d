package com.lanrato.riversdk.core.floatmanager.listener;

/**
 * des: bubble info view monitor listener.
 */

public interface FloatViewListener {
    /**
     * show state monitor —— displayed
     */
    void onShow();

    /**
     * show state monitor —— hide
     */
    void onHide();
}
