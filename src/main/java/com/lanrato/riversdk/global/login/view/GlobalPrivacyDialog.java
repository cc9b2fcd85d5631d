/*
 * Shows a dialog that asks the player to accept the terms and that cannot be cancelled. Building
 * the dialog reports its display to RiverDataMonitor. Accept and close each dismiss the dialog and
 * then call the DialogCallback's onConfirm or onCancel. The terms and privacy buttons open web
 * pages and leave the dialog open. The tip text comes from string resources and is formatted with
 * the brand name, except when LanguageUtils.isVgmSld holds.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.businesscall.LanguageUtils;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

public class GlobalPrivacyDialog extends BaseDialog implements View.OnClickListener{
    public static final String TAG = "GlobalPrivacyDialog";
    private TextView btnAccept, btnTerms, btnPrivacy, tvAgreementsTips;
    private ImageView ivCloseBtn;

    /**
     * May be null. Accept and close then only dismiss the dialog.
     */
    private DialogCallback clickListener;
    private boolean isAgreed = false;
    /**
     * Kept so the terms and privacy pages open from the activity passed in.
     */
    private Activity activity;

    public GlobalPrivacyDialog(Activity activity, DialogCallback listener) {
        super(activity);
        this.activity = activity;
        this.clickListener = listener;
        initView();
        // With outside touches and the back key both disabled, the dialog closes only through the
        // accept or close buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        // Display is tracked once per constructed dialog, before the layout is inflated.
        RiverDataMonitor.getInstance().trackShowPrivacy();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_privacy_layout"), null);

        ivCloseBtn = (ImageView) view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_close_btn"));
        tvAgreementsTips = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreements_tips"));
        btnAccept = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        btnTerms = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_terms"));
        btnPrivacy = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_privacy"));
        ivCloseBtn.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);

        setContentView(view);
        String brandName = ResourceUtils.getString(getContext(), "g1_sdk_brand");
        // By default the tip string is formatted with the brand name. Under isVgmSld the plain
        // unformatted string replaces it.
        String gamePrivacyTips = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips", brandName);
        if (LanguageUtils.isVgmSld()){
            gamePrivacyTips = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips");
        }
        tvAgreementsTips.setText(gamePrivacyTips);
    }


    @Override
    public void onClick(View view) {
        //埋点上报
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (view.equals(btnAccept)) {
            // The dialog is dismissed before the callback runs, so it is already gone when
            // onConfirm executes.
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        } else if (view.equals(ivCloseBtn)) {
            isAgreed = false;
            dismiss();
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (view.equals(btnTerms)) {
            // The terms and privacy buttons open a page without dismissing the dialog or calling
            // the listener.
            GlobalWebViewLauncher.openUrl(activity, WebUrlBuilder.getServiceAgreementUrl());
        } else if (view.equals(btnPrivacy)) {
            GlobalWebViewLauncher.openUrl(activity, WebUrlBuilder.getPrivacyH5Url());
        }
    }
}
