/*
 * Shows a notice dialog with a message and a button that opens a link in the external browser.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.CustomDialog;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

public class DefaultUIAdapter extends UIAdapter {
    @Override
    public void showDialog(Activity activity, String msg, String btnText, String link) {
        TitleParams titleParams = new TitleParams()
                .setText(ResourceUtils.getString(activity, "g1_sdk_dialog_notice"));
        ContentParams contentParams = new ContentParams().setText(msg);
        // The link is resolved through WebUrlBuilder.getWebUrl and tagged with the openBrowser
        // action; unlike popup links, it is not wrapped by getForwardPage.
        BtnParams confirmBtnParams = new BtnParams()
                .setText(btnText).setLink(WebUrlBuilder.getWebUrl(link)).setAction("openBrowser");
        // The second button carries only text, taken from the confirm-button string resource, with
        // no link or action.
        BtnParams cancelBtnParams = new BtnParams()
                .setText(ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text"));

        DialogParams dialogParams = new DialogParams()
                .setTitleParams(titleParams)
                .setContentParams(contentParams)
                .setConfirmBtnParams(confirmBtnParams)
                .setCancelBtnParams(cancelBtnParams);
        CustomDialog dialog = new CustomDialog(activity, dialogParams);
        // Opens the URL unchanged, and only when useBrowser is true; otherwise this listener does
        // nothing.
        dialog.setOpenLinkAction(new CustomDialog.OpenLinkListener() {
            @Override
            public void openLink(Activity activity, String url, boolean useBrowser) {
                String realUrl = url;
                if (useBrowser) {
                    WebViewUtil.openInBrowser(activity, realUrl);
                }
            }
        });
        dialog.show();
    }
}
