/*
 * A notice permission dialog with its own layout: initView inflates
 * g1_sdk_notice_permission_dialog and binds the base class's view fields, and the constructor dims
 * whatever lies behind the dialog.
 */
package com.lanrato.riversdk.global.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;

public class GlobalNoticePermDialog extends NoticePermissionDialog implements View.OnClickListener {

    public GlobalNoticePermDialog(Context context, Params params) {
        super(context, params);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // dimAmount only takes effect together with FLAG_DIM_BEHIND; 0.4 gives a partial dim on a
        // scale from 0 for none to 1 for fully black.
        layoutParams.dimAmount = 0.4f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void initView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "g1_sdk_notice_permission_dialog"), null);
        setContentView(contentView);
        content_textview = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        title_textview = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_title"));
        button = (Button) contentView.findViewById(ResourceUtils.getResourceId(context, "btn_commit"));
        closeButton = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "iv_close_btn"));
        iconView = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "iv_notice_icon"));
        // Both the close icon and the confirm button go to onClick, which this class inherits
        // rather than defines, so the base class decides what each one does.
        closeButton.setOnClickListener(this);
        button.setOnClickListener(this);
    }
}
