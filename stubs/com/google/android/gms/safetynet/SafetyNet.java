// Stand-in for Google Play services' SafetyNet entry point (com.google.android.gms.safetynet, not available here).
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
