/*
 * Builds a BaseDialog from the "r1_sdk_alert_dialog" layout and fills in its title, message,
 * custom content and two buttons through chained setters. The constructor inflates the layout and
 * finds each view by its resource name through ResourceUtils, so those names must exist in the
 * layout. Each setter returns the builder so calls can be chained, and show() and dismiss() pass
 * straight to the wrapped dialog. Button listeners replace any default behaviour, so callers close
 * the dialog themselves, as ExitDialog does.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * 通用提示弹窗：标题、内容（文字或自定义View）、确定与取消按钮
 */
public class AlertDialogBuilder {

    private static final String TAG = "AlertDialogBuilder";

    private final Context context;
    private final BaseDialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final ViewGroup contentLayout;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        dialog = new BaseDialog(context);
        // The layout and view ids are looked up by name at runtime, so renaming the resources
        // breaks these lookups.
        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_alert_dialog"), null);
        dialog.setContentView(root);
        // Touching outside the dialog does not close it; only a button handler or code calling
        // dismiss() does.
        dialog.setCanceledOnTouchOutside(false);
        titleView = root.findViewById(ResourceUtils.getResourceId(context, "tv_title"));
        messageView = root.findViewById(ResourceUtils.getResourceId(context, "tv_message"));
        contentLayout = root.findViewById(ResourceUtils.getResourceId(context, "fl_content"));
        positiveButton = root.findViewById(ResourceUtils.getResourceId(context, "tv_positive"));
        negativeButton = root.findViewById(ResourceUtils.getResourceId(context, "tv_negative"));
    }

    /**
     * Setting the title also makes its view visible; a part that is never set keeps the visibility
     * the layout gives it.
     */
    public AlertDialogBuilder setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The int overloads resolve a string resource id first, then reuse the String version.
     */
    public AlertDialogBuilder setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        return setMessage(context.getString(messageId));
    }

    /**
     * Clears the content area first, so a second call replaces the earlier view instead of
     * stacking both.
     */
    public AlertDialogBuilder setView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        return this;
    }

    /**
     * The listener is not wrapped, so clicking does not dismiss the dialog unless the listener
     * calls dismiss().
     */
    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textId), listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textId), listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
