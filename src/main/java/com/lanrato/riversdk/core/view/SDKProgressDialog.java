/*
 * Blocking progress dialog from the "r1_sdk_progress_dialog" layout, shown during network
 * requests.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * 网络请求时的加载框
 */
public class SDKProgressDialog extends BaseDialog {

    private static final String TAG = "SDKProgressDialog";

    private final Activity activity;

    public SDKProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(ResourceUtils.getLayoutId(activity, "r1_sdk_progress_dialog"));
        // Neither the back key nor an outside tap closes it; the code that shows it must call
        // dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * show() is skipped when ActivityUtils.isActivityValid reports the host activity as not valid.
     */
    public void showDialog() {
        if (ActivityUtils.isActivityValid(activity)) {
            show();
        }
    }
}
