// Stand-in for Google Play services' GoogleApiAvailability (not available here): reports the services
// as present, so that sign-in reaches the stand-in GoogleSignInApi (which answers as a user who cancels).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
