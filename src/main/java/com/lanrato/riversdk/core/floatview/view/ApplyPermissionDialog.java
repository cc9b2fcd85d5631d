/*
 * Shows a two-button dialog with a message, built through Builder, which fills a Params object
 * that is handed to the constructor. The constructor inflates the layout by resource name, then
 * copies any non-empty texts onto the views, so empty or null values leave the layout's own text.
 * A button click is reported to RiverDataMonitor, closes the dialog and then calls the matching
 * DialogCallback method when one is set.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class ApplyPermissionDialog extends BaseDialog implements View.OnClickListener {
    private Params params;
    private TextView contentTextView;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private Context context;

    public ApplyPermissionDialog(Context context, Params params) {
        super(context);
        this.params = params;
        this.context = context;
        initView();
        // Must follow initView, because bindParams writes to the text views that initView finds.
        bindParams();
    }

    private void bindParams() {
        if (StringUtils.isNotEmpty(params.content)) {
            contentTextView.setText(params.content);
        }
        if (StringUtils.isNotEmpty(params.cancelText)) {
            cancelTextView.setText(params.cancelText);
        }
        if (StringUtils.isNotEmpty(params.confirmText)) {
            confirmTextView.setText(params.confirmText);
        }

    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_floatview_apply_permission_dialog"), null);
        setContentView(contentView);
        contentTextView = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        cancelTextView = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_cancel"));
        confirmTextView = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_confirm"));
        cancelTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Dismisses before the callback, so a callback that opens another dialog runs after this
        // one has closed. Any other view is only tracked.
        if (v.equals(cancelTextView)) {
            dismiss();
            if (params.listener != null) {
                params.listener.onCancel();
            }
        } else if (v.equals(confirmTextView)) {
            dismiss();
            if (params.listener != null) {
                params.listener.onConfirm();
            }
        }
    }

    public static class Params {
        public String content;
        public String confirmText;
        public String cancelText;
        /**
         * Optional; it is read at click time, not at construction.
         */
        public DialogCallback listener;
    }

    public static final class Builder {
        /**
         * The same Params object is passed to every dialog this builder builds. Texts are copied
         * once in the constructor, but listener is read on each click, so calling
         * setOnBtnClickListener after build changes which callback an already built dialog uses.
         */
        private Params params = new Params();

        public ApplyPermissionDialog build(Context context) {
            return new ApplyPermissionDialog(context, params);
        }

        public ApplyPermissionDialog.Builder setContent(String content) {
            params.content = content;
            return this;
        }

        public ApplyPermissionDialog.Builder setCancelText(String cancel) {
            params.cancelText = cancel;
            return this;
        }

        public ApplyPermissionDialog.Builder setComfirmText(String confirm) {
            params.confirmText = confirm;
            return this;
        }

        public ApplyPermissionDialog.Builder setOnBtnClickListener(DialogCallback listener) {
            params.listener = listener;
            return this;
        }
    }
}
