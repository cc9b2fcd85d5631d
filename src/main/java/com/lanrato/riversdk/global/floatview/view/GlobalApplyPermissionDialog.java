/*
 * Shows a permission-request dialog over a dimmed background with three controls: close, confirm
 * and never show. Each control dismisses the dialog and then calls the matching DialogCallback
 * method, onCancel, onConfirm or onNeverShow.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class GlobalApplyPermissionDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private DialogCallback listener;

    private ImageView ivClose;
    private Button btnCommit;
    private TextView tvNeverShow;

    public GlobalApplyPermissionDialog(Context context, DialogCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // The content view must be set before the window attributes are changed, and the 0.4 dim
        // amount only takes effect with FLAG_DIM_BEHIND added below.
        initView();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {
        // Layout and view IDs are looked up by name at runtime, so renaming these resources breaks
        // the dialog with no compile error.
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "g1_sdk_floatview_apply_permission_dialog"), null);
        setContentView(contentView);

        ivClose = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "iv_close"));
        btnCommit = (Button) contentView.findViewById(ResourceUtils.getResourceId(context, "btn_commit"));
        tvNeverShow = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_never_show"));
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after.
        tvNeverShow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNeverShow.getPaint().setAntiAlias(true);

        ivClose.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        tvNeverShow.setOnClickListener(this);

        // Outside taps do not close the dialog, so users must use one of the three controls.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked first, including clicks on views that match none of the branches
        // below.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(ivClose)) {
            // Dismissal comes before the callback in every branch, and a null listener just leaves
            // the dialog closed with nothing notified.
            dismiss();
            if (null != listener) {
                listener.onCancel();
            }
        } else if (v.equals(btnCommit)) {
            dismiss();
            if (null != listener) {
                listener.onConfirm();
            }
        } else if (v.equals(tvNeverShow)) {
            dismiss();
            if (null != listener) {
                listener.onNeverShow();
            }
        }
    }

}
