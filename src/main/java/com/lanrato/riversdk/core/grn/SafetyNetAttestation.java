/*
 * Requests a SafetyNet attestation from Google Play services and gives the listener either the JWS
 * string or an error. Callers can check isSupported first. Each requestAttestation call creates a
 * new 24-byte random nonce and registers a completion listener bound to the activity.
 */
package com.lanrato.riversdk.core.grn;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanrato.riversdk.common.log.LogHelper;

import java.security.SecureRandom;

/**
 * SafetyNet 设备完整性证明：向 Google Play 服务请求证明，结果为 JWS 字符串
 */
public class SafetyNetAttestation {

    private static final String TAG = "SafetyNetAttestation";

    public interface AttestationListener {
        void onSuccess(String result);

        void onFailure(int errorCode, String errorMsg);
    }

    public static boolean isSupported(Activity activity) {
        // A null activity is reported as unsupported instead of causing an exception.
        return activity != null && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static void requestAttestation(Activity activity, String apiKey, final AttestationListener listener) {
        byte[] nonce = new byte[24];
        new SecureRandom().nextBytes(nonce);
        LogHelper.i(TAG, "requestAttestation");
        // The activity-scoped listener is removed when the activity stops, so if the activity
        // stops before the task ends, the listener is not called.
        SafetyNet.getClient(activity).attest(nonce, apiKey).addOnCompleteListener(activity,
                new OnCompleteListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onComplete(Task<SafetyNetApi.AttestationResponse> task) {
                        if (task.isSuccessful()) {
                            listener.onSuccess(task.getResult().getJwsResult());
                            return;
                        }
                        Exception e = task.getException();
                        // ApiException failures report their status code; any other exception
                        // reports -1.
                        int errorCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
                        listener.onFailure(errorCode, e.getMessage());
                    }
                });
    }
}
