/*
 * A Runnable, posted to the main thread by UpdateChecker, that carries the dialog text and URL. It
 * shows a confirm dialog whose button is wired to DialogClickListener, which reads activity and
 * url back from this task.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.view.AlertDialogBuilder;

final class UpdateDialogTask implements Runnable {
    final Activity activity;
    final String title;
    final String message;
    final String confirmText;
    final String url;

    UpdateDialogTask(final Activity activity, final String title, final String message, final String confirmText, final String url) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.url = url;
    }

    @Override
    public void run() {
        // The dialog is skipped when the activity is not usable or the current activity is not in
        // the foreground, so a post that arrives late shows nothing.
        if (!ActivityUtils.isActivityAvailable(activity) || !RiverSDKApplicationProxy.currentActivityInForeground()) {
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogClickListener(this))
                .show();
    }
}
