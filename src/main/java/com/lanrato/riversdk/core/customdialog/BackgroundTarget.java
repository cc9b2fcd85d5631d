/*
 * Glide target that sets the loaded drawable as the view's background; on failure it uses the
 * error drawable if one is given, and otherwise leaves the current background.
 */
package com.lanrato.riversdk.core.customdialog;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.Target;

/**
 * 把加载到的图片设为 View 的背景（按钮的背景图）
 */
public class BackgroundTarget implements Target<Drawable> {

    private final View view;

    public BackgroundTarget(View view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Drawable resource) {
        view.setBackground(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setBackground(errorDrawable);
        }
    }
}
