/*
 * Builds a modal dialog whose title, content and two buttons are styled from server-supplied
 * parameters, then acts on button taps. The constructor inflates the layout and applies each
 * parameter group; for the background, a non-empty image URL wins over a colour string, which wins
 * over a drawable. A tap dismisses the dialog first, then runs the button's action: open a link in
 * the webview or browser, exit the process after a delay, or just close. A caller may supply a
 * link listener to take over link opening, and a tag to find the dialog's window later.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

/**
 * Handles its own button clicks, so both buttons route through onClick.
 */
public class CustomDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "CustomDialog";

    private TextView titleView, contentText, confirmButton, cancelButton;
    private RelativeLayout contentContainer;
    private Activity activity;
    private View contentView;
    /**
     * Button parameters are kept as fields because onClick needs each button's action and link
     * after construction.
     */
    private BtnParams confirmParams;
    private BtnParams cancelParams;
    private ImageView titleBgView, contentBgView;
    /**
     * When set, this takes over both link actions and bypasses the direct WebViewUtil calls.
     */
    private OpenLinkListener openLinkListener;

    public CustomDialog(Activity activity, DialogParams dialogParams) {
        super(activity);
        this.activity = activity;
        // Set before the views are built, so the dimmed backdrop is in place when the content is
        // applied.
        setBackgroundAlpha(0.4f);
        setupViews(activity, dialogParams);
    }

    private void setupViews(Activity activity, DialogParams dialogParams) {
        contentView = LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_custom_dialog_layout"), null);
        setContentView(contentView);
        // Back presses and outside taps do not close the dialog, so a button is the only way to
        // dismiss it.
        setCancelable(false);
        titleView = contentView.findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        contentText = contentView.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        confirmButton = contentView.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm"));
        cancelButton = contentView.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel"));
        contentContainer = contentView.findViewById(ResourceUtils.getResourceId(activity, "rl_content_container"));
        titleBgView = contentView.findViewById(ResourceUtils.getResourceId(activity, "iv_title_bg"));
        contentBgView = contentView.findViewById(ResourceUtils.getResourceId(activity, "iv_content_bg"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Makes text taller than the max height scroll inside the view, with the scrollbar kept
        // visible.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        contentText.setScrollbarFadingEnabled(false);

        // The portrait height or the landscape width gives the height bound; for example, 1920
        // sets a max height of 960 px, and longer content scrolls.
        int deviceHeight = DisPlayUtil.isScreenPortrait(activity) ? DisPlayUtil.getDeviceHeight(activity) :
                DisPlayUtil.getDeviceWidth(activity);
        contentText.setMaxHeight(deviceHeight / 2);
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw, so the centring check runs
                // once, when line layout is first known.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                /**
                 * 内容只有一行时居中显示
                 */
                int lineCount = contentText.getLineCount();
                // Both zero lines (empty text) and one line are centred; two or more keep the
                // layout's gravity.
                if (lineCount < 2) {
                    contentText.setGravity(Gravity.CENTER);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

        // Color.parseColor throws on a malformed colour string. The catch keeps the dialog alive,
        // but every group after the failing one stays unapplied; for example, a bad title colour
        // leaves the content and buttons unstyled.
        try {
            if (dialogParams != null) {
                TitleParams titleParams = dialogParams.getTitleParams();
                ContentParams contentParams = dialogParams.getContentParams();
                confirmParams = dialogParams.getConfirmBtnParams();
                cancelParams = dialogParams.getCancelBtnParams();
                if (titleParams != null) {
                    applyTitle(titleParams);
                }
                if (contentParams != null) {
                    applyContent(contentParams);
                }

                if (confirmParams != null) {
                    applyConfirmButton(confirmParams);
                }
                if (cancelParams != null) {
                    applyCancelButton(cancelParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyConfirmButton(BtnParams confirmParams) {
        confirmButton.setText(confirmParams.getText());
        //设置文字颜色
        if (!TextUtils.isEmpty(confirmParams.getTextColor())) {
            confirmButton.setTextColor(Color.parseColor(confirmParams.getTextColor()));
        }
        // Images load into a BackgroundTarget wrapping the button, not into an ImageView, so the
        // picture becomes the button's background; defaultColor is passed as the error fallback.
        if (!TextUtils.isEmpty(confirmParams.getBgUrl())) {
            // 如果url图片加载不出的话就用之前固定的
            int defaultColor = ResourceUtils.getColor(activity, "r1_custom_dialog_confirm_color");
            Glide.with(activity)
                    .load(confirmParams.getBgUrl())
                    .apply(new RequestOptions().error(defaultColor))
                    .into(new BackgroundTarget(confirmButton));
        } else {
            // The colour string is used only when no URL is given, and the drawable only when
            // neither is; with none of the three, the layout's own background stays.
            if (!TextUtils.isEmpty(confirmParams.getBgColor())) {
                confirmButton.setBackgroundColor(Color.parseColor(confirmParams.getBgColor()));
            } else {
                if (confirmParams.getBgDrawable() != null) {
                    confirmButton.setBackground(confirmParams.getBgDrawable());
                }
            }
        }
    }

    private void applyTitle(TitleParams titleParams) {
        //设置标题
        titleView.setText(titleParams.getText());
        if (!TextUtils.isEmpty(titleParams.getTextColor())) {
            titleView.setTextColor(Color.parseColor(titleParams.getTextColor()));
        }
        // The root view and the title are made transparent so the image in titleBgView shows
        // through behind them.
        if (!TextUtils.isEmpty(titleParams.getBgUrl())) {
            //其他view一定要设置成透明的 然后加载getBgUrl获得的图片 imageview view一定要填满dialog
            contentView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setBackgroundColor(Color.TRANSPARENT);
            // 如果url图片加载不出的话就用之前固定色值的图
            int defaultColor = ResourceUtils.getColor(activity, "r1_custom_dialog_color");
            Glide.with(activity)
                    .load(titleParams.getBgUrl())
                    .apply(new RequestOptions().error(defaultColor))
                    .into(titleBgView);
        } else {
            if (!TextUtils.isEmpty(titleParams.getBgColor())) {
                titleView.setBackgroundColor(Color.parseColor(titleParams.getBgColor()));
            } else {
                if (titleParams.getBgDrawable() != null) {
                    titleView.setBackground(titleParams.getBgDrawable());
                }
            }
        }
    }

    private void applyContent(ContentParams contentParams) {
        contentText.setText(contentParams.getText());
        //设置内容文字颜色
        if (!TextUtils.isEmpty(contentParams.getTextColor())) {
            contentText.setTextColor(Color.parseColor(contentParams.getTextColor()));
        }
        //设置内容背景
        if (!TextUtils.isEmpty(contentParams.getBgUrl())) {
            //背景图片铺满内容区域
            contentBgView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentBgView.getLayoutParams();
                    int width = contentContainer.getWidth();
                    int height = contentContainer.getHeight();
                    // Sizes the background image to exactly cover the content container before
                    // loading, so centerCrop fills that area.
                    layoutParams.width = width;
                    layoutParams.height = height;
                    contentBgView.setLayoutParams(layoutParams);
                    RequestOptions requestOptions = new RequestOptions()
                            .error(new ColorDrawable(Color.WHITE))
                            .centerCrop();
                    Glide.with(activity)
                            .load(contentParams.getBgUrl())
                            .apply(requestOptions)
                            .into(contentBgView);
                }
            });
        } else {
            if (!TextUtils.isEmpty(contentParams.getBgColor())) {
                contentContainer.setBackgroundColor(Color.parseColor(contentParams.getBgColor()));
            } else {
                if (contentParams.getBgDrawable() != null) {
                    contentContainer.setBackground(contentParams.getBgDrawable());
                } else {
                    // Unlike the title and buttons, the content always gets a background: white
                    // when no URL, colour or drawable is given.
                    contentContainer.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    private void applyCancelButton(BtnParams cancelParams) {
        // The cancel button is made visible only when cancel parameters exist; with none, it keeps
        // the layout's visibility.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelParams.getText());
        if (!TextUtils.isEmpty(cancelParams.getTextColor())) {
            cancelButton.setTextColor(Color.parseColor(cancelParams.getTextColor()));
        }
        if (!TextUtils.isEmpty(cancelParams.getBgUrl())) {
            int defaultColor = ResourceUtils.getColor(activity, "r1_custom_dialog_color");
            Glide.with(activity)
                    .load(cancelParams.getBgUrl())
                    .apply(new RequestOptions().error(defaultColor))
                    .into(new BackgroundTarget(cancelButton));
        } else {
            if (!TextUtils.isEmpty(cancelParams.getBgColor())) {
                cancelButton.setBackgroundColor(Color.parseColor(cancelParams.getBgColor()));
            } else {
                if (cancelParams.getBgDrawable() != null) {
                    cancelButton.setBackground(cancelParams.getBgDrawable());
                }
            }
        }
    }

    @Override public void onClick(View v) {
        // The click is reported to the monitor before the action runs, because the action may
        // dismiss the dialog or exit the process.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(confirmButton)) {
            handleButtonAction(activity, confirmParams);
        } else if (v.equals(cancelButton)) {
            handleButtonAction(activity, cancelParams);
        }
    }

    private void handleButtonAction(Activity activity, BtnParams btnParams) {
        // Without parameters, a tap only closes the dialog.
        if (btnParams == null) {
            dismiss();
            return;
        }
        // Action and link are read before dismiss, and the dialog is always dismissed before any
        // action runs.
        String action = btnParams.getAction();
        String link = btnParams.getLink();
        dismiss();
        // Needed because switching on a null String throws NullPointerException.
        if (action == null) {
            return;
        }

        switch (action) {
            case DialogAction.ACTION_OPEN_WEBVIEW:
                if (openLinkListener != null) {
                    // The false flag asks the listener for the in-app webview; the browser case
                    // passes true.
                    openLinkListener.openLink(activity, link, false);
                } else {
                    WebViewUtil.openWebview(activity, link);
                }
                break;
            case DialogAction.ACTION_OPEN_BROWSER:
                if (openLinkListener != null) {
                    openLinkListener.openLink(activity, link, true);
                } else {
                    WebViewUtil.openBrowser(activity, link);
                }
                break;
            case DialogAction.ACTION_EXIT:
                // Runs on a background task that waits one second, then ends the process. Because
                // the exit sits in finally, it happens even if the sleep is interrupted.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            System.exit(0);
                        }
                    }
                });
                break;
            // Closing needs nothing more, since dismiss already ran above.
            case DialogAction.ACTION_CLOSE:
                break;
            default:
                break;
        }
    }

    /**
     * Returns this so calls can be chained; it must be set before a button is tapped to take
     * effect.
     */
    public CustomDialog setOpenLinkAction(OpenLinkListener openLinkListener) {
        this.openLinkListener = openLinkListener;
        return this;
    }

    /**
     * 给弹窗的界面打上标记，便于查找
     */
    public CustomDialog setTag(String tag) {
        // The tag sits on the window's decor view, so code holding that view can pick out this
        // dialog, for example by PROMPT_DIALOG_TAG.
        getWindow().getDecorView().setTag(tag);
        return this;
    }

    @Override public void show() {
        super.show();
    }

    /**
     * openBrowserApp is true for the browser action and false for the webview action.
     */
    public interface OpenLinkListener {
        void openLink(Activity activity, String url, boolean openBrowserApp);
    }
}
