/*
 * Acts as the entry point for the per-type login cache file. getValidLoginCache loads the file on
 * the TaskExecutor pool, blocks the caller for up to 3 seconds, and then rejects expired or
 * mismatched entries. Saving and clearing hand off to LoginFileCacheUtils and return at once, and
 * reportCacheUsage sends a monitoring event when a cached login is used. All file work uses the
 * application context.
 */
package com.lanrato.riversdk.core.fnw.logincache;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 管理登录缓存的中转类
 */
public class LoginCacheManager {

    private static final String TAG = "LoginCacheManager";

    /**
     * 读取指定UserType的登录缓存，缓存过期或uniqueId不一致时返回null
     */
    public static LoginCache getValidLoginCache(Context activity, final UserType loginType, String uniqueId){
        // A null type or context returns null without touching the file.
        if (loginType == null || activity == null) {
            return null;
        }

        // 一、利用TaskExecutor线程池获取缓存，Future阻塞读取
        final Context applicationContext = activity.getApplicationContext();

        Future<LoginCache> future = TaskExecutor.getInstance().submit(new Callable<LoginCache>() {
            @Override
            public LoginCache call() throws Exception {
                return LoginFileCacheUtils.getLoginCacheSync(applicationContext, loginType);
            }
        }, null);


        LoginCache loginCache = null;

        // 最多等待3秒
        try{
            // A timeout, a cancellation or any failure inside the task is only logged and leaves
            // loginCache null, so the method returns null. Timing out on get does not stop the
            // background read.
            loginCache = future.get(3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
        }

        // 二、没有读到缓存
        if(loginCache == null){
            return null;
        }

        // 三、验证缓存是否过期
        if(loginCache.isExpired()){
            LogHelper.d(TAG, "the cache is expire!!timestamp=" + loginCache.getTimestamp());
            LogHelper.d(TAG, "curr timestamp=" + System.currentTimeMillis() / 1000L);
            // The delete runs asynchronously, so a read right after this may still find the file,
            // but it will reject the file again as expired.
            LoginFileCacheUtils.deleteCache(activity.getApplicationContext(), loginType);
            return null;
        }

        // 四、验证uniqueId是否相等
        if(StringUtils.isNotEmpty(uniqueId) && !uniqueId.equals(loginCache.getLoginUniqueId())){
            LogHelper.d(TAG, "the cache login id not match!!uniqueId=" + loginCache.getLoginUniqueId());
            LogHelper.d(TAG, "curr uniqueId=" + uniqueId);
            return null;
        }
        return loginCache;
    }

    /**
     * 异步保存登录缓存
     */
    public static void saveLoginCache(Context activity, LoginCache currLoginCache){
        if(currLoginCache == null || activity == null){
            return;
        }

        // Returns before the write happens, so a read issued right after a save may not see the
        // new data yet.
        LoginFileCacheUtils.saveCacheInFileAsync(activity.getApplicationContext(), currLoginCache);
    }

    /**
     * 异步清除指定loginType的登录缓存
     */
    public static void clearLoginCache(Context activity, UserType loginType) {
        if (activity == null) {
            return;
        }

        // This deletes the file only if its stored type matches loginType; an unreadable file is
        // kept.
        LoginFileCacheUtils.deleteCacheByLoginType(activity.getApplicationContext(), loginType);
    }

    /**
     * 上报使用登录缓存的事件
     */
    public static void reportCacheUsage(UserType loginType, String reason, LoginCache loginCache) {
        if (loginType == null || loginCache == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // cacheTime is the raw TIMESTAMP string from the login data, or an empty string if that
        // field is absent.
        params.put("cacheTime", loginCache.getTimestamp());
        params.put("reason", reason);
        RiverDataMonitor.getInstance().trackUseLoginCache(CallLoginType.get(loginType), params);
    }

}
