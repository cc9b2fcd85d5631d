/*
 * Dialog callback with an extra abstract hook for receiving an exception.
 */
package com.lanrato.riversdk.core.resupply.callback;

import com.lanrato.riversdk.core.callback.DialogCallback;

public abstract class ResupplyErrorCallback extends DialogCallback {

    public abstract void onError(Exception e);
}
