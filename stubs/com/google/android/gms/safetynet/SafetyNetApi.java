// Stand-in for Google Play services' SafetyNetApi (com.google.android.gms.safetynet, not available here): only the
// attestation response type.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    interface AttestationResponse {
        String getJwsResult();
    }
}
