/*
 * Abstract FrameLayout base for social-center pages; each subclass adds its own layout and must
 * implement onClick.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 社交中心内容区各页面的基类：页面自身布局挂在此容器下，并处理自身的点击
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }
}
