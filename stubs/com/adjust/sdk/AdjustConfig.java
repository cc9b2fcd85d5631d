// Stand-in for the Adjust SDK's AdjustConfig (com.adjust.sdk, not available here): holds the listeners, read when
// an answer comes, as the real SDK does.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    OnAttributionChangedListener attributionListener;
    OnEventTrackingSucceededListener succeededListener;
    OnEventTrackingFailedListener failedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        succeededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        failedListener = listener;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setDelayStart(double delayStart) {
    }
}
