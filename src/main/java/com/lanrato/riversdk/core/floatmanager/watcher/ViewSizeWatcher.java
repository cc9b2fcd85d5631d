/*
 * Reports size changes of one view: start attaches this watcher as a layout change listener, and
 * dispose detaches it and drops the listener so no further calls happen.
 */
package com.lanrato.riversdk.core.floatmanager.watcher;

import android.view.View;

/**
 * 监听 View 的宽高变化（如旋转屏幕、分屏），变化时通知 listener
 */
public class ViewSizeWatcher implements View.OnLayoutChangeListener {

    private final View view;
    private SizeChangeListener listener;

    public ViewSizeWatcher(View view) {
        this.view = view;
    }

    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        view.addOnLayoutChangeListener(this);
    }

    public void dispose() {
        view.removeOnLayoutChangeListener(this);
        listener = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // A layout that only moves the view keeps the same size and is filtered out; for example,
        // going from 0..1080 to 100..1180 keeps the width at 1080.
        if (listener != null && (width != oldRight - oldLeft || height != oldBottom - oldTop)) {
            listener.onViewSizeChanged(v, width, height);
        }
    }
}
