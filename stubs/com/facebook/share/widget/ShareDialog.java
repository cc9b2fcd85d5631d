// Stand-in for the Facebook SDK's ShareDialog (not available here): see FacebookDialogBase.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
    }

    @Override
    protected Sharer.Result resultFor(ShareContent content) {
        return new Sharer.Result(String.valueOf(System.nanoTime()));
    }
}
