/*
 * Shows a tip dialog from the "r1_sdk_debug_tip_dialog" layout, whose "tv_confirm" view closes it.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * 提示接入方当前为Debug模式
 */
public class DebugTipDialog extends BaseDialog {

    private static final String TAG = "DebugTipDialog";

    public DebugTipDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_debug_tip_dialog"), null);
        setContentView(view);
        view.findViewById(ResourceUtils.getResourceId(activity, "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action; nothing is reported back to the caller.
                dismiss();
            }
        });
    }
}
