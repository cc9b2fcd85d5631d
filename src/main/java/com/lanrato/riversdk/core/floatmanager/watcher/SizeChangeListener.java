package com.lanrato.riversdk.core.floatmanager.watcher;

import android.view.View;

/**
 * Receives a view's new width and height after a layout changes its size.
 */
public interface SizeChangeListener {
    void onViewSizeChanged(View view, int width, int height);
}
