/*
 * Handles clicks on the update dialog's confirm button: it reports the click to the data monitor,
 * then opens the task's URL from the task's activity.
 */
package com.lanrato.riversdk.core.support;

import android.view.View;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

class DialogClickListener implements View.OnClickListener {
    final UpdateDialogTask dialogTask;

    DialogClickListener(final UpdateDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(DialogClickListener.this, view);
        UpdateChecker.openUrl(dialogTask.activity, dialogTask.url);
    }
}
