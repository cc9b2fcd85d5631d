/*
 * Shows a short toast at the top center of the screen with a custom layout. The layout and text
 * view are found by the resource names passed to the constructor. showWelcome displays a message
 * only when it is non-empty and the activity is still alive.
 */
package com.lanrato.riversdk.core.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;

public class WelcomeToast extends Toast {
    private Context context;
    private TextView textView;
    private View view;

    public WelcomeToast(Context context, String layoutRid, String rid) {
        super(context);
        this.context = context;
        setup(layoutRid, rid);
    }

    private void setup(String layoutRid, String rid) {
        view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, layoutRid), null);
        textView = view.findViewById(ResourceUtils.getResourceId(context, rid));
        // Fixes the text width at 500 pixels whatever the screen size.
        textView.setWidth(500);
        this.setView(view);
        this.setDuration(Toast.LENGTH_SHORT);
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showWelcome(String msg) {
        if(StringUtils.isEmpty(msg)){
            return;
        }
        // The context is cast to Activity here, so the toast must be built with an Activity. The
        // toast is also skipped silently once that activity is no longer alive.
        if (textView != null && ActivityUtils.isActivityAlive((Activity) context)) {
            textView.setText(msg);
            super.show();
        }
    }

}
