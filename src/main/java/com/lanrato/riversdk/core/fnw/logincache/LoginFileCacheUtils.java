/*
 * Reads, writes and deletes one encrypted login-cache file per UserType, kept under a river_sdk
 * cache directory. Saving adds USER_TYPE and LOGIN_UNIQUEID to the login result JSON, encrypts the
 * whole object with AesHelper, and writes it on the TaskExecutor pool. Reading decrypts the file
 * on the calling thread and rebuilds a LoginCache from those same keys. Both delete methods also
 * run on the pool: one removes the file unconditionally, and the other only after confirming the
 * stored type.
 */
package com.lanrato.riversdk.core.fnw.logincache;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.support.AesHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * 登录缓存的文件读取方法工具类。
 */
public class LoginFileCacheUtils {
    public static final String TAG = "LoginFileCacheUtils";

    private static final String CACHE_DIR_NAME = "river_sdk";

    private static final String CACHE_FILE_PREFIX = "river_login_cache";

    /**
     * 异步删除指定loginType的缓存
     */
    public static void deleteCache(final Context context, final UserType userType) {
        LogHelper.d("FileCacheUtils", "deleteCacheAsync context=" + context + " loginType=" + userType);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String cacheFilePath = getFilePath(context, userType);
                LogHelper.i(TAG, "deleteCache filePath = " + cacheFilePath);
                FileUtil.deletePath(cacheFilePath);
            }
        });
    }

    /**
     * 异步删除指定loginType的缓存
     */
    public static void deleteCacheByLoginType(final Context context, final UserType userType) {
        LogHelper.d("FileCacheUtils", "deleteCacheByLoginType context=" + context + " loginType=" + userType);
        // 先读取文件查验是否是指定loginType的缓存
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginCache loginCache = getLoginCacheSync(context, userType);
                LogHelper.i(TAG, "deleteCacheByLoginType cache loginType = "
                        + (loginCache != null ? loginCache.getLoginType() : null));
                if (loginCache != null
                        && loginCache.getLoginType() != null
                        && loginCache.getLoginType().equals(userType)) {

                    String cacheFilePath = getFilePath(context, userType);
                    LogHelper.i(TAG, "deleteCacheByLoginType filePath = " + cacheFilePath);
                    FileUtil.deletePath(cacheFilePath);
                }
            }
        });
    }

    /**
     * 获取保存登录缓存数据的具体文件路径
     */
    private static String getFilePath(Context context, UserType userType) {
        LogHelper.d("FileCacheUtils", "getFilePath context=" + context + " userType=" + userType);
        File parentFile = FileUtil.getCacheDirectory(context, CACHE_DIR_NAME);
        return parentFile.getAbsolutePath() + "/" + CACHE_FILE_PREFIX + "_" + userType.toString();
    }


    /**
     * 同步方式获取登录缓存
     */
    public static LoginCache getLoginCacheSync(Context context, UserType userType) {
        LogHelper.d("FileCacheUtils", "getLoginCacheSync context=" + context + " userType=" + userType);
        String cacheFilePath = getFilePath(context, userType);
        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            return null;
        }

        String cacheData = FileUtil.readTextFromFile(cacheFile);
        LogHelper.i(TAG, "getLoginCache data=" + cacheData);
        if (StringUtils.isEmpty(cacheData)) {
            return null;
        }

        try {
            // 读取登录缓存的逻辑，解析Json数据，解密登录成功返回值
            String decryptData = AesHelper.getInstance().decrypt(cacheData);
            LogHelper.i(TAG, "getLoginCache decryptData loaded");
            JSONObject jsonObject = new JSONObject(decryptData);
            // USER_TYPE must be an exact enum name. A missing or unknown value makes valueOf
            // throw, and the catch below turns that into null.
            UserType loginType = UserType.valueOf(jsonObject.optString("USER_TYPE"));
            String loginUniqueId = jsonObject.optString("LOGIN_UNIQUEID");

            // The whole decrypted object, including the added USER_TYPE and LOGIN_UNIQUEID keys,
            // becomes the loginResult, so TIMESTAMP and LOGIN_TOKEN under data stay readable by
            // LoginCache.
            return new LoginCache.LoginCacheBuilder()
                    .setLoginType(loginType)
                    .setLoginUniqueId(loginUniqueId)
                    .setLoginResult(jsonObject)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getLoginCache error:" + e);
            return null;
        }
    }

    /**
     * 执行保存login缓存的方法
     */
    public static void saveCacheInFileAsync(final Context context, final LoginCache loginCache) {
        LogHelper.d("FileCacheUtils", "saveCacheInFileAsync context=" + context + " loginType="
                + (loginCache != null ? loginCache.getLoginType() : null));

        if (context == null || loginCache == null) {
            return;
        }

        // 异步线程中执行保存的方法
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stays empty when building or encrypting fails, which skips the write below, so a
                // failed save never reaches the file.
                String encryptData = "";

                try {
                    // The keys are added to the LoginCache's own result object, so the JSONObject
                    // the caller passed in gains them too. A null result or a null type throws
                    // here, and the save is skipped.
                    JSONObject jsonObject = loginCache.getLoginResult();
                    jsonObject.put("USER_TYPE", loginCache.getLoginType().name());
                    jsonObject.put("LOGIN_UNIQUEID", loginCache.getLoginUniqueId());

                    LogHelper.i(TAG, "saveDataInFile loginType=" + loginCache.getLoginType());

                    encryptData = AesHelper.getInstance().encrypt(jsonObject.toString());

                    LogHelper.i(TAG, "saveDataInFile encryptData=" + encryptData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "saveDataInFile error:" + e);
                }

                if (StringUtils.isNotEmpty(encryptData)) {
                    // 文件保存登录缓存
                    String cacheFilePath = getFilePath(context, loginCache.getLoginType());
                    FileUtil.writeStringToFile(cacheFilePath, encryptData);
                }
            }
        });
    }

}
