/*
 * Builds a dialog showing a given title and body text from an inflated layout, which touches
 * outside it do not close. A close icon records the click through the data monitor and then
 * dismisses the dialog.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Description: 展示问题标题与内容的弹窗
 */
public class QuestionDialog extends BaseDialog {

    public QuestionDialog(Context context, String title, String content) {
        super(context);
        initViews(context, title, content);
    }

    private void initViews(Context context, String title, String content) {
        // The layout and view ids are resolved by resource name at runtime rather than through
        // generated constants.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(getContext(), "i1_sdk_fb_social_question_dialog"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = rootView.findViewById(ResourceUtils.getResourceId(context, "tvTitle"));
        TextView tvContent = rootView.findViewById(ResourceUtils.getResourceId(context, "tvContent"));
        tvTitle.setText(title);
        tvContent.setText(content);
        ImageView closeBtn = rootView.findViewById(ResourceUtils.getResourceId(context, "iv_dialog_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before dismissing; here `this` is the anonymous listener,
                // not the dialog.
                RiverDataMonitor.getInstance().trackViewClick(this,  v);
                dismiss();
            }
        });

    }

}
