/*
 * Stores two device-safety values in the preference file DEVICE_SAFETY_STORAGE through
 * ApplicationPrefUtils: a string result under PREF_JWS_RESULT and a boolean flag under
 * PREF_GET_SAFETYNET_ATTESTATION. The instance holds no state, so separate instances read and
 * write the same data. The flag defaults to false, and this class only ever sets it to true, so
 * nothing here clears it once setRequestedSafetyNet has run.
 */
package com.lanrato.riversdk.core.monitor.dao;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;

public class DeviceSafetyDao {
    private static final String DEVICE_SAFETY_STORAGE = "DEVICE_SAFETY_STORAGE";
    private static final String PREF_JWS_RESULT = "PREF_JWS_RESULT";
    private static final String PREF_GET_SAFETYNET_ATTESTATION = "PREF_GET_SAFETYNET_ATTESTATION";

    public String getSafetyNetAttestationResult(Context context){
        return ApplicationPrefUtils.getString(context, DEVICE_SAFETY_STORAGE, PREF_JWS_RESULT);
    }

    public boolean hasRequestSafetyNet(Context context){
        return ApplicationPrefUtils.getBooleanInFile(context, DEVICE_SAFETY_STORAGE, PREF_GET_SAFETYNET_ATTESTATION, false);
    }

    public void setRequestedSafetyNet(Context context){
        ApplicationPrefUtils.putBooleanInFile(context, DEVICE_SAFETY_STORAGE, PREF_GET_SAFETYNET_ATTESTATION, true);
    }

    public void setSafetyNetAttestationResult(Context context, String result){
        ApplicationPrefUtils.putStringInFile(context, DEVICE_SAFETY_STORAGE, PREF_JWS_RESULT, result);
    }
}
