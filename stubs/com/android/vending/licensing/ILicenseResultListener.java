// Stand-in for the Play Store licensing service's result listener (com.android.vending.licensing, an AIDL
// interface of the Play Store app, not available here).
package com.android.vending.licensing;

public interface ILicenseResultListener {
    void verifyLicense(int responseCode, String signedData, String signature);
}
