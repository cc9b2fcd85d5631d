// Stand-in for Google Play services' SafetyNetClient (com.google.android.gms.safetynet, not available here): there
// is no attestation service, so every attestation request is refused with API_NOT_CONNECTED (status 17).
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return Task.forException(new ApiException(17, "API_NOT_CONNECTED: the attestation service is not available"));
    }
}
