/*
 * Process-wide singleton that encrypts and decrypts strings with AesUtils, using a key read lazily
 * from the "riversdk_key" string resource. initKey can supply the key from a given Context;
 * otherwise the first encrypt or decrypt loads it through loadAesKey. Once a non-empty key is
 * cached it is reused, while an empty result is retried on the next call.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.AesUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.constant.ChannelConstants;

/**
 * <B>文件名称：</B>AesHelper<br>
 */
public class AesHelper {

    public static final String LOG_TAG = "AESWrapper";
    public static final String KEY_NAME = "RIVER_KEY";

    private String aesKey = null;

    private static volatile AesHelper instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static AesHelper getInstance() {
        if (instance == null) {
            synchronized (AesHelper.class) {
                if (instance == null) {
                    instance = new AesHelper();
                }
            }
        }
        return instance;
    }


    public void initKey(Context ctx) {
        if (ctx == null) {
            return;
        }
        // An already loaded key is kept, so later calls with other contexts do not replace it.
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = ResourceUtils.getString(ctx, "riversdk_key");
        }
    }

    /**
     * 解密
     */
    public String decrypt(String s) {
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = loadAesKey();
        }
        return AesUtils.decrypt(s, aesKey);
    }

    /**
     * 加载AES密钥
     */
    public String loadAesKey() {
        String aesKey = null;
        LogHelper.i(LOG_TAG, "aes key empty! use getAESKey()");
        // The current activity's resources are tried first; the static RIVER_KEY field of
        // ChannelConstants is read by reflection only when no activity is available.
        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        if (activity != null) {
            aesKey = ResourceUtils.getString(activity, "riversdk_key");
        } else {
            //又不行 通过反射救命
            LogHelper.i(LOG_TAG, "getCurrentActivity empty!,use reflectGetValue()");
            aesKey = ReflectUtils.getStaticFieldValue(ChannelConstants.class.getCanonicalName(), KEY_NAME);
        }
        return aesKey;
    }

    /**
     * 加密
     */
    public String encrypt(String s) {
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = loadAesKey();
        }
        return AesUtils.encrypt(s, aesKey);
    }



}
