/*
 * Abstract strategy for showing a message dialog with a button text and a link.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

public abstract class UIAdapter extends ResourceStraegy {
    public abstract void showDialog(Activity activity, String content, String btnText, String link);
}
