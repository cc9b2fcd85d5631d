/*
 * Inherits BaseDialog unchanged, including the screen-show report made in show().
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;

/**
 * 屏幕底部的提示条，不计入界面展示统计
 */
public class SnackBar extends BaseDialog {

    public SnackBar(Context context) {
        super(context);
    }
}
