// Stand-in for the Adjust SDK's OnEventTrackingFailedListener (com.adjust.sdk, not available here).
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
