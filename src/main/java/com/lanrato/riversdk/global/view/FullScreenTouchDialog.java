/*
 * A dialog that covers the whole window with an empty transparent view and passes any tap on it to
 * a TouchListener. The listener receives the dialog so it can dismiss it, and the back key cannot
 * cancel it.
 */
package com.lanrato.riversdk.global.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

public class FullScreenTouchDialog extends Dialog {

    public interface TouchListener {
        void onTouch(Dialog dialog);
    }

    public FullScreenTouchDialog(Context context, final TouchListener listener) {
        super(context);

        View touchView = new View(context);
        setContentView(touchView);

        // The window is sized after the content is set; zero decor padding plus MATCH_PARENT width
        // and height let the touch view fill the screen edge to edge.
        applyFullScreenWindow();
        setCancelable(false);

        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                // The listener may be null, in which case a tap is only tracked.
                if (listener != null) {
                    listener.onTouch(FullScreenTouchDialog.this);
                }
            }
        });
    }

    private void applyFullScreenWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
