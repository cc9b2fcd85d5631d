// Stand-in for Google Play's licensing server, reached through the Play Store app's ILicensingService
// (com.android.vending.licensing, not available here): there is no Play Store and no licence to grant, so every
// check is refused: NOT_LICENSED (response code 1), with no signed data.
package com.android.vending.licensing;

public final class LicensingService {

    private LicensingService() {
    }

    public static void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
        listener.verifyLicense(1, null, null);
    }
}
