/*
 * Shows a modal purchase error dialog with a title, a message and one action button, dimming the
 * screen behind it. showDialog builds it from DialogParams2 after checking the activity. The
 * constructors inflate the layout by resource name, and the setters then fill in text. With type
 * GOOGLE_LACK_PERM, extra setting and arrow icons appear, and on one manufacturer the button opens
 * the store app before closing. Touching outside does not dismiss it.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StoreUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * @Description: 自定义提示弹窗。支持不同的报错提示或进入商店指引
 */
public class PurchaseErrorTipDialog extends BaseDialog implements View.OnClickListener {

    protected ImageView ivCloseBtn;
    protected TextView tvButton;
    protected TextView tvContent;
    protected TextView tvTitle;
    protected LinearLayout llBtnContainer;
    protected Context dialogContext;
    protected int themeColor;

    /**
     * Plain holder of showDialog arguments. Null or empty strings leave the layout's own text, and
     * themeColor 0 keeps its button background.
     */
    public static class DialogParams2 {
        public String title;
        public String text;
        public String buttonText;
        public int themeColor;
        public Type type = Type.GENGERAL;
    }

    /**
     * params must not be null. An invalid activity makes this a no-op, with no dialog shown.
     */
    public static void showDialog(Activity context, DialogParams2 params) {
        if (!ActivityUtils.isActivityValid(context)) {
            return;
        }
        new PurchaseErrorTipDialog(context, params.themeColor, params.type)
                .setButtonText(params.buttonText)
                .setTitle(params.title)
                .setText(params.text)
                .show();
    }

    protected ImageView ivSetting;
    protected ImageView ivArrow;

    /**
     * Selects the dialog variant; only GOOGLE_LACK_PERM changes the icons and the button's
     * behaviour.
     */
    public enum Type {
        GENGERAL,
        GOOGLE_LACK_PERM
    }

    protected Type type = Type.GENGERAL;

    /**
     * Leaves type at GENGERAL.
     */
    public PurchaseErrorTipDialog(Context context, int themeColor) {
        super(context);
        dialogContext = context;
        this.themeColor = themeColor;
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    public PurchaseErrorTipDialog(Context context, int themeColor, Type type) {
        super(context);
        dialogContext = context;
        this.themeColor = themeColor;
        this.type = type;
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    protected void initView() {

        // The 0.5 dim level only takes effect with FLAG_DIM_BEHIND, which is added next.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The layout and view ids are looked up by name at runtime, so renaming a resource can
        // break inflation or the view lookups below.
        View contentView = LayoutInflater.from(dialogContext).inflate(ResourceUtils.getLayoutId(dialogContext, "r1_sdk_purchase_error_tip_dialog"), null);
        setContentView(contentView);

        tvContent = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "tv_content"));
        tvTitle = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "tv_title"));
        tvButton = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "tv_btn"));
        ivCloseBtn = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "iv_close_btn"));
        ivSetting = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "iv_setting"));
        llBtnContainer = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "ll_btn_container"));
        ivArrow = contentView.findViewById(ResourceUtils.getResourceId(dialogContext, "iv_arrow"));

        // Clicks anywhere on the container, not just on tvButton, act as the button.
        ivCloseBtn.setOnClickListener(this);
        llBtnContainer.setOnClickListener(this);

        // 0 means no theme color, which keeps the layout's background.
        if (themeColor != 0) {
            llBtnContainer.setBackgroundColor(themeColor);
        }

        if (type == Type.GOOGLE_LACK_PERM) {
            ivSetting.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivSetting.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the monitor before it is handled.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(ivCloseBtn)) {
            dismiss();
        } else if (v.equals(llBtnContainer)) {
            // Only this type on the matching manufacturer opens the com.android.vending store app.
            // Every other button press just dismisses.
            if (type == Type.GOOGLE_LACK_PERM && "Xiaomi".equals(Build.MANUFACTURER)) {
                StoreUtils.openStoreApp(dialogContext,"com.android.vending");
                dismiss();
            }else {
                dismiss();
            }
        }
    }

    /**
     * The setters return this for chaining and skip empty text, so the layout default stays.
     */
    public PurchaseErrorTipDialog setButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvButton.setText(text);
        }
        return this;
    }

    public PurchaseErrorTipDialog setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvContent.setText(text);
        }
        return this;
    }

    public PurchaseErrorTipDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        return this;
    }
}
