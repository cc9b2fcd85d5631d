/*
 * Asks the player for an age bracket and reports the outcome to an AgeCallback. The constructor
 * only builds the selection dialog, and show() displays it. On confirm, the checked radio button
 * picks one path. Under age opens a notice whose button calls underRequiredAge. The middle bracket
 * opens a yes/no parental agreement dialog that calls satifyRequiredAge or underRequiredAge. The
 * top bracket calls satifyRequiredAge at once. Every choice is also tracked as a
 * custom_age_classification event.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.AlertDialogBuilder;
import com.lanrato.riversdk.global.callback.AgeCallback;

import java.util.HashMap;

public class AgeClassificationDialog {
    private Activity activity;
    private AgeCallback callback;
    /**
     * The selection dialog, created lazily by showAgeClassificationDialog and used by show and
     * dismiss; the follow-up dialogs use their own local builders.
     */
    private AlertDialogBuilder dialog;

    public AgeClassificationDialog(Activity activity, AgeCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Builds the dialog without showing it, so callers must call show afterwards.
        showAgeClassificationDialog(activity);
    }

    private void showUnderAgeDialog(Activity activity, final AgeCallback callback) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(ResourceUtils.getStringId(activity, "g1_sdk_dialog_notice"));
        dialog.setMessage(ResourceUtils.getStringId(activity, "g1_sdk_cant_continue_game"));
        // This notice has only a confirm button, and pressing it reports underRequiredAge and
        // closes the notice.
        dialog.setPositiveButton(ResourceUtils.getStringId(activity, "g1_sdk_dialog_confirm_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                callback.underRequiredAge();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAgeClassificationDialog(Activity activity) {
        // Reuses the builder if one exists, then gives it a freshly inflated view and a new
        // confirm listener.
        if (dialog == null) {
            dialog = new AlertDialogBuilder(activity);
        }
        View dialogView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_age_classification_dialog_layout"), null);
        final RadioGroup radioGroup = dialogView.findViewById(ResourceUtils.getResourceId(activity, "rg_age"));

        dialog.setView(dialogView);
        dialog.setPositiveButton(ResourceUtils.getStringId(activity, "g1_sdk_dialog_confirm_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                // The checked id is compared with ids looked up by name at click time; with no
                // button checked none matches, so no callback runs, the event is tracked as
                // "adult_age" and the dialog still closes.
                int eventId = radioGroup.getCheckedRadioButtonId();
                String age = "adult_age";
                if (eventId == ResourceUtils.getResourceId(activity, "rb_under_age")){
                    age = "under_required_age";
                    showUnderAgeDialog(activity, AgeClassificationDialog.this.callback);
                }else if (eventId == ResourceUtils.getResourceId(activity, "rb_between_age")){
                    age = "need_parent_agreement_age";
                    showParentAgreementDialog(activity, AgeClassificationDialog.this.callback);
                }else if (eventId == ResourceUtils.getResourceId(activity, "rb_above_age")){
                    AgeClassificationDialog.this.callback.satifyRequiredAge();
                }
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", age, new HashMap<String, Object>());

                // Closes only the selection dialog held in the field; a follow-up dialog opened
                // just above lives in its own local builder and stays up.
                AgeClassificationDialog.this.dismiss();
            }
        });
    }

    private void showParentAgreementDialog(Activity activity, final AgeCallback callback) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        // Uses a shared tip layout whose tv_title and tv_message are filled in below, instead of
        // the builder's own title and message.
        View dialogView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_tip_dialog_content_layout"), null);

        TextView titleTView = (TextView) dialogView.findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        TextView messageTView = (TextView) dialogView.findViewById(ResourceUtils.getResourceId(activity, "tv_message"));

        titleTView.setText(ResourceUtils.getString(activity, "g1_sdk_dialog_notice"));
        messageTView.setText(ResourceUtils.getString(activity, "g1_sdk_with_parents_agreement"));
        dialog.setView(dialogView);
        // Yes counts as meeting the age rule and no as under age; each answer is tracked before
        // the callback runs.
        dialog.setPositiveButton(ResourceUtils.getStringId(activity, "g1_sdk_yes"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", "with_parent_agreement", new HashMap<String, Object>());
                callback.satifyRequiredAge();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(ResourceUtils.getStringId(activity, "g1_sdk_no"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", "without_parent_agreement", new HashMap<String, Object>());
                callback.underRequiredAge();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void show() {
        // Showing is skipped when the activity is no longer alive, which keeps the dialog off a
        // finishing window; the show is tracked only when it actually happens.
        if (dialog != null && ActivityUtils.isActivityAlive(activity)) {
            RiverDataMonitor.getInstance().trackUIShow(this);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
