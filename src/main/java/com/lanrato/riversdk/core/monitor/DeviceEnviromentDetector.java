/*
 * Requests a SafetyNet attestation once and reports its two integrity verdicts as a tracked event.
 * requestSafetyNetAttestationResult skips unsupported devices and devices that DeviceSafetyDao
 * already marks as requested, then asks SafetyNetAttestation for a result. Both callbacks set that
 * mark, so a failed attempt is not repeated either. On success, report decodes the payload and
 * sends ctsProfileMatch and basicIntegrity as "1" or "0".
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.encrypt.Base64Decoder;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.grn.SafetyNetAttestation;
import com.lanrato.riversdk.core.monitor.dao.DeviceSafetyDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceEnviromentDetector {

    public static final String TAG = "DeviceEnviromentDetector";

    public static final String CTS_PROFILE_MATCH = "ctsProfileMatch";
    public static final String BASIC_INTEGRITY = "basicIntegrity";
    public static final String APK_CERTIFICATE_DIGEST_SHA256 = "apkCertificateDigestSha256";

    private static void report(String resut){
        try {
            // the payload is the middle, Base64-encoded part of the JWS result
            int part1 = resut.indexOf(".");
            // If the result has no dot, both indexes are -1 and substring(0, -1) throws; the catch
            // below then drops the report without any event.
            int part2 = resut.indexOf(".", part1+1);
            byte[] decodeStr=  Base64Decoder.decode(resut.substring(part1+1, part2));

            String detailStr = new String(decodeStr);

            JSONObject jsonObject = new JSONObject(detailStr);

            // A missing key yields false, which is reported as "0".
            boolean ctsProfileMatch = jsonObject.optBoolean(CTS_PROFILE_MATCH);
            boolean basicIntegrity = jsonObject.optBoolean(BASIC_INTEGRITY);
            LogHelper.e(TAG, CTS_PROFILE_MATCH + "=" + ctsProfileMatch
                    + "," + BASIC_INTEGRITY + "=" + basicIntegrity);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(CTS_PROFILE_MATCH, ctsProfileMatch ? "1" : "0");
            param.put(BASIC_INTEGRITY, basicIntegrity ? "1" : "0");
            RiverDataMonitor
                    .getInstance()
                    .trackEvent(
                            "custom_sdk_statistics",
                            "safetynet_attestation",
                            param);
        } catch (Exception e) {
            // Any decode or parse failure is only printed, so onSuccess still goes on to set the
            // requested mark.
            e.printStackTrace();
        }

    }


    public static void requestSafetyNetAttestationResult(Activity activity, String apiKey) {
        if (!SafetyNetAttestation.isSupported(activity)) {
            return;
        }

        // The application context is kept for the DAO calls that run later inside the callbacks.
        final Context appContext = activity.getApplicationContext();
        final DeviceSafetyDao deviceSafetyDao = new DeviceSafetyDao();
        // Checked before the request, so repeated calls after a mark is set start no new
        // attestation.
        if (deviceSafetyDao.hasRequestSafetyNet(appContext)) {
            return;
        }

        SafetyNetAttestation.requestAttestation(activity, apiKey,
                new SafetyNetAttestation.AttestationListener() {
                    @Override public void onFailure(int errorCode, String errorMsg) {
                        LogHelper.w(TAG, "sendSafetyNetRequest onFailure code=" + errorCode + ", msg=" + errorMsg);
                        // 设置标识位,标识已经请求过了
                        deviceSafetyDao.setRequestedSafetyNet(appContext);
                    }

                    @Override public void onSuccess(String result) {
                        LogHelper.w(TAG, "sendSafetyNetRequest onSuccess result=" + result);
                        //请求结果result，上报后台分析
                        report(result);

                        //设置标识位，标识已经请求过了
                        deviceSafetyDao.setRequestedSafetyNet(appContext);
                    }
                });

    }

}
