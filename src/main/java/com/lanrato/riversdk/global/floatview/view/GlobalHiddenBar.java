/*
 * Wraps an inflated hidden-bar layout in a frame and exposes its inner content area, whose
 * background callers can switch between transparent and a drawable looked up by name. Height is
 * read from the whole bar but width from the inner area only, and both come from the last measure
 * pass, so they read 0 until the view has been measured.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;

public class GlobalHiddenBar extends FrameLayout {

    /**
     * Inner content view; if the layout lacks that id it stays null, and the width and background
     * methods then return 0 or do nothing.
     */
    private View mHiddenArea;

    public GlobalHiddenBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View showview = View.inflate(context, ResourceUtils.getLayoutId(context, "g1_sdk_floatview_hidden_bar"), null);
        mHiddenArea = showview.findViewById(ResourceUtils.getResourceId(context, "rl_content"));
        addView(showview);
    }

    public int getHiddenAreaHeight() {
        return getMeasuredHeight();
    }

    public int getHiddenAreaWidth() {
        if (mHiddenArea != null) {
            return mHiddenArea.getMeasuredWidth();
        }
        return 0;
    }

    public View getHideView() {
        return mHiddenArea;
    }

    public void hideBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void showBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "g1_sdk_floatview_hidden_area_bg"));
        }
    }
}
