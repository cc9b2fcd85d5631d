// Stand-in for Google Play services' CommonStatusCodes (not available here).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case 12501:
                return "SIGN_IN_CANCELLED";
            // Only 0 and 12501 are named here; the real class names more codes.
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
