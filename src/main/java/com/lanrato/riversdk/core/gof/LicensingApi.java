/*
 * Checks a Play licensing response for this package and maps it to three kinds of callback
 * outcome. checkLicense sends a fresh random nonce. A licensed response passes only when verify
 * accepts the signature against the Base64 public key and the signed fields repeat the same
 * response code, nonce and package name. Server failure, over-quota and contacting-server
 * responses map to RETRY; the invalid-package, UID and not-market-managed responses map to
 * applicationError; every other code, known or not, maps to NOT_LICENSED.
 */
package com.lanrato.riversdk.core.gof;

import android.content.Context;
import android.util.Base64;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.LicensingService;
import com.lanrato.riversdk.common.log.LogHelper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Google Play 授权校验客户端：向 Play 商店的授权服务请求校验，
 * 授权通过的响应须带有用应用公钥（googleApiKey）验证通过的签名
 */
public class LicensingApi {

    private static final String TAG = "LicensingApi";

    /** 回调给 LicensingCallback 的授权依据 */
    public static final int LICENSED = 0x100;
    public static final int NOT_LICENSED = 0x231;
    public static final int RETRY = 0x123;

    /** applicationError 的错误码 */
    public static final int ERROR_INVALID_PACKAGE_NAME = 1;
    public static final int ERROR_NON_MATCHING_UID = 2;
    public static final int ERROR_NOT_MARKET_MANAGED = 3;

    /** 授权服务的响应码 */
    private static final int RESPONSE_LICENSED = 0x0;
    private static final int RESPONSE_NOT_LICENSED = 0x1;
    private static final int RESPONSE_LICENSED_OLD_KEY = 0x2;
    private static final int RESPONSE_NOT_MARKET_MANAGED = 0x3;
    private static final int RESPONSE_SERVER_FAILURE = 0x4;
    private static final int RESPONSE_OVER_QUOTA = 0x5;
    private static final int RESPONSE_CONTACTING_SERVER = 0x101;
    private static final int RESPONSE_INVALID_PACKAGE_NAME = 0x102;
    private static final int RESPONSE_NON_MATCHING_UID = 0x103;

    /**
     * A single shared SecureRandom supplies the nonces, so each check gets an unpredictable value
     * that the signed reply must echo.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String packageName;
    private final String publicKey;

    /**
     * @param salt 用于混淆本地缓存的授权结果；这里每次都向服务请求，不缓存结果
     */
    public LicensingApi(Context context, byte[] salt, String publicKey) {
        // Only the package name and the key are kept; the context itself is not stored.
        this.packageName = context.getPackageName();
        this.publicKey = publicKey;
    }

    public void checkLicense(final LicensingCallback callback) {
        // The listener captures this nonce so verify can confirm that the reply answers this exact
        // request.
        final long nonce = RANDOM.nextLong();
        LicensingService.checkLicense(nonce, packageName, new ILicenseResultListener() {
            @Override
            public void verifyLicense(int responseCode, String signedData, String signature) {
                LogHelper.i(TAG, "licensing responseCode=" + responseCode);
                switch (responseCode) {
                    case RESPONSE_LICENSED:
                    case RESPONSE_LICENSED_OLD_KEY:
                        // Example: code 0 with a valid signature over "0|<nonce>|<package>|..."
                        // gives allow(LICENSED); a bad signature or any mismatched field gives
                        // dontAllow(NOT_LICENSED).
                        if (verify(responseCode, nonce, signedData, signature)) {
                            callback.allow(LICENSED);
                        } else {
                            callback.dontAllow(NOT_LICENSED);
                        }
                        break;
                    case RESPONSE_SERVER_FAILURE:
                    case RESPONSE_OVER_QUOTA:
                    case RESPONSE_CONTACTING_SERVER:
                        callback.dontAllow(RETRY);
                        break;
                    case RESPONSE_INVALID_PACKAGE_NAME:
                        callback.applicationError(ERROR_INVALID_PACKAGE_NAME);
                        break;
                    case RESPONSE_NON_MATCHING_UID:
                        callback.applicationError(ERROR_NON_MATCHING_UID);
                        break;
                    case RESPONSE_NOT_MARKET_MANAGED:
                        callback.applicationError(ERROR_NOT_MARKET_MANAGED);
                        break;
                    case RESPONSE_NOT_LICENSED:
                    // Unknown response codes fall through to here.
                    default:
                        callback.dontAllow(NOT_LICENSED);
                        break;
                }
            }
        });
    }

    /**
     * 校验签名，及签名数据中的响应码、nonce 与包名（格式 responseCode|nonce|packageName|...）
     */
    private boolean verify(int responseCode, long nonce, String signedData, String signature) {
        try {
            // publicKey must be the Base64 form of an X.509-encoded RSA key; a malformed key
            // throws and is caught below as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                LogHelper.w(TAG, "licensing signature verification failed!");
                return false;
            }
            // split takes a regex, so the pipe is escaped; a reply with fewer than three fields
            // fails.
            String[] fields = signedData.split("\\|");
            return fields.length >= 3
                    && String.valueOf(responseCode).equals(fields[0])
                    && String.valueOf(nonce).equals(fields[1])
                    && packageName.equals(fields[2]);
        } catch (Exception e) {
            // Any key, decoding or parsing error, including a null signedData, returns false, so
            // the caller reports NOT_LICENSED.
            LogHelper.w(TAG, "licensing response could not be verified: " + e);
            return false;
        }
    }
}
