/*
 * Shows a two-button confirmation dialog. Builder collects the texts, text size and listener into
 * a Params, then passes it to the constructor. The constructor inflates the layout by resource
 * name and applies only the values that were set, leaving the layout's own text otherwise.
 * Touching outside does not close the dialog. Cancel, confirm and back are the only ways out, and
 * each one notifies the DialogCallback when one is set.
 */
package com.lanrato.riversdk.core.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 账号更新 Dialog
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;

    private Context context;
    private Params params;

    /**
     * Every setter writes into the same Params instance, so calling build twice gives two dialogs
     * that share one Params.
     */
    public static final class Builder {
        private Params params = new Params();

        public Builder setContent(String content) {
            params.content = content;
            return this;
        }

        public Builder setContentSize(int size) {
            params.contentSize = size;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            params.cancelText = cancelText;
            return this;
        }

        public Builder setComfirmText(String comfirmText) {
            params.confirmText = comfirmText;
            return this;
        }

        public Builder setOnBtnClickListener(DialogCallback onBtnClickListener) {
            params.listener = onBtnClickListener;
            return this;
        }

        public UpdateDialog build(Context context) {
            return new UpdateDialog(context, params);
        }
    }

    public static class Params {
        public String content;
        /**
         * -1 means "keep the layout's size". Any other value is applied with setTextSize, which
         * treats it as sp.
         */
        public int contentSize = -1;
        public String cancelText;
        public String confirmText;
        public DialogCallback listener;
    }

    /**
     * initView must run before bindData, because bindData writes into the views that initView
     * looks up.
     */
    public UpdateDialog(Context context, Params params) {
        super(context);
        setCanceledOnTouchOutside(false);
        this.params = params;
        this.context = context;
        initView();
        bindData();
    }

    private void bindData() {
        if (StringUtils.isNotEmpty(params.content)) {
            contentView.setText(params.content);
        }
        if (params.contentSize != -1) {
            contentView.setTextSize(params.contentSize);
        }
        if (StringUtils.isNotEmpty(params.cancelText)) {
            cancelView.setText(params.cancelText);
        }
        if (StringUtils.isNotEmpty(params.confirmText)) {
            confirmView.setText(params.confirmText);
        }
    }

    private void initView() {
        // The layout and view ids are resolved by name at runtime, so the resource names must
        // exist in the host app.
        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_user_update_dialog"), null);
        setContentView(root);
        contentView = root.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        cancelView = root.findViewById(ResourceUtils.getResourceId(context, "tv_cancel"));
        confirmView = root.findViewById(ResourceUtils.getResourceId(context, "tv_confirm"));
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (params.listener != null) {
            params.listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before any handling. Each button dismisses the dialog before its
        // callback runs.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(cancelView)) {
            dismiss();
            if (params.listener != null) {
                params.listener.onCancel();
            }
        } else if (v.equals(confirmView)) {
            dismiss();
            if (params.listener != null) {
                params.listener.onConfirm();
            }
        }
    }
}
