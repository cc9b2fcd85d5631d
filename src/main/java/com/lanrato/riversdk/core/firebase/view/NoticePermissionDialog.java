/*
 * Permission-notice dialog built from a Params bundle: the Builder fills Params and build creates
 * the dialog. The constructor inflates the layout by resource name, binds its views, and then
 * applies only the Params values that were set. The close icon, the confirm button and the back
 * key each end the dialog and call the optional DialogCallback with onCancel or onConfirm, and
 * both clicks are first tracked through RiverDataMonitor.
 */
package com.lanrato.riversdk.core.firebase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class NoticePermissionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Each Builder owns one Params object and passes that same object to every dialog it builds,
     * so setting a new listener after build also changes which callback an earlier dialog calls on
     * click.
     */
    public static final class Builder {
        private Params params = new Params();

        public Builder() {

        }

        public NoticePermissionDialog.Builder setBtnBg(Drawable btnBg) {
            params.buttonBackground = btnBg;
            return this;
        }

        public NoticePermissionDialog.Builder setComfirmText(String comfirmText) {
            params.confirmText = comfirmText;
            return this;
        }

        public NoticePermissionDialog.Builder setContent(String content) {
            params.content = content;
            return this;
        }

        /**
         * Passed to TextView.setTextSize(float), so the value is read in scaled pixels; -1 keeps
         * the size from the layout.
         */
        public NoticePermissionDialog.Builder setContentSize(int contentSize) {
            params.contentSize = contentSize;
            return this;
        }

        /**
         * Takes a Drawable and stores it as iconDrawable, which updateViews sets on the icon view.
         */
        public NoticePermissionDialog.Builder setIconResId(Drawable iconResId) {
            params.iconDrawable = iconResId;
            return this;
        }

        public NoticePermissionDialog.Builder setOnBtnClickListener(DialogCallback onBtnClickListener) {
            params.listener = onBtnClickListener;
            return this;
        }

        public NoticePermissionDialog build(Context context) {
            return new NoticePermissionDialog(context, params);
        }
    }

    public static class Params {
        public Drawable iconDrawable;
        /**
         * The Builder has no setter for this, so dialogs built through it keep the title text from
         * the layout.
         */
        public String title;
        public String content;
        public String confirmText;
        public int contentSize = -1;
        public Drawable buttonBackground;
        public DialogCallback listener;
    }

    protected Context context;
    protected Params params;
    protected ImageView closeButton;
    protected ImageView iconView;
    protected TextView title_textview;
    protected TextView content_textview;
    protected Button button;

    /**
     * Touching outside does not close the dialog, so it ends only through the close icon, the
     * button or back. initView must run before updateViews, because the views it fills are null
     * until bound.
     */
    public NoticePermissionDialog(Context context, Params params) {
        super(context);
        this.setCanceledOnTouchOutside(false);

        this.params = params;
        this.context = context;
        initView();
        updateViews();
    }

    /**
     * Null or empty strings and null drawables leave the layout's own values in place.
     */
    protected void updateViews() {
        if (StringUtils.isNotEmpty(this.params.content)) {
            content_textview.setText(params.content);
        }

        if (params.contentSize != -1) {
            content_textview.setTextSize(params.contentSize);
        }

        if (StringUtils.isNotEmpty(this.params.title)) {
            title_textview.setText(params.title);
        }

        if (StringUtils.isNotEmpty(this.params.confirmText)) {
            button.setText(params.confirmText);
        }

        if (params.buttonBackground != null) {
            button.setBackground(params.buttonBackground);
        }

        if (params.iconDrawable != null) {
            iconView.setImageDrawable(params.iconDrawable);
        }
    }

    protected void initView() {
        // Layout and view ids are resolved from their names at runtime through ResourceUtils
        // rather than through generated R fields.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_notice_permission_dialog"), null);
        this.setContentView(view);
        content_textview = view.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        title_textview = view.findViewById(ResourceUtils.getResourceId(context, "tv_title"));
        button = view.findViewById(ResourceUtils.getResourceId(context, "btn_commit"));
        closeButton = view.findViewById(ResourceUtils.getResourceId(context, "iv_close_btn"));
        iconView = view.findViewById(ResourceUtils.getResourceId(context, "iv_notice_icon"));

        // Both views share one listener, and onClick tells them apart by identity.
        closeButton.setOnClickListener(this);
        button.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog before the listener is told.
        super.onBackPressed();
        if (params.listener != null) {
            params.listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked first, whichever view it came from.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(closeButton)) {
            this.dismiss();
            if (params.listener != null) {
                params.listener.onCancel();
            }
        } else if (v.equals(button)) {
            // The dialog is dismissed before onConfirm runs, so the callback sees it already
            // closed, just as onCancel does on the close path.
            this.dismiss();
            if (params.listener != null) {
                params.listener.onConfirm();
            }
        }
    }
}
