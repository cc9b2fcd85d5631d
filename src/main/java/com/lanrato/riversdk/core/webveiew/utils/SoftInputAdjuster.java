/*
 * Resizes the activity's content child to the visible window height while the soft keyboard covers
 * much of the screen, and back to full height afterwards. The constructor hooks a global layout
 * listener onto the first child of the content frame; each layout pass runs resizeContent, which
 * compares the window's visible frame with the root view height and rewrites the child's layout
 * height.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 修复键盘弹出，内容页面不能调整高度
 */
public class SoftInputAdjuster {
    private View contentChild;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass always resizes; later passes act only when the visible
     * height changes, which also keeps the requestLayout below from looping.
     */
    private int previousVisibleHeight;

    private SoftInputAdjuster(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        if (contentChild != null) {
            contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeContent();
                }
            });
            contentLayoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
        }
    }

    private void resizeContent() {
        try {
            if (contentChild == null || contentLayoutParams == null) {
                return;
            }
            int visibleHeight = getVisibleHeight();
            if (visibleHeight != previousVisibleHeight) {
                int rawHeight = contentChild.getRootView().getHeight();
                int heightDiff = rawHeight - visibleHeight;
                // The keyboard counts as shown when more than a quarter of the root height is
                // hidden: root 2000 and visible 1200 give diff 800 > 500, so height 1200; visible
                // 1940 gives diff 60, so full height 2000.
                if (heightDiff > (rawHeight / 4)) {
                    // 键盘弹出
                    contentLayoutParams.height = rawHeight - heightDiff;
                } else {
                    // 键盘收起
                    contentLayoutParams.height = rawHeight;
                }
                contentChild.requestLayout();
                previousVisibleHeight = visibleHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentChild.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    public static void assistActivity (Activity activity) {
        try {
            new SoftInputAdjuster(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
