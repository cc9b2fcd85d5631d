/*
 * Carries the SDK's work for each Application callback and keeps process-wide static state: the
 * application, the most recently created or resumed activity, and whether that activity is in the
 * foreground. attachBaseContext must run first. It applies the locale from the LANGUAGE resource
 * and builds the platform LogInitializer from PTCODE, which onCreate then starts. onCreate records
 * the application, registers lifecycle callbacks that keep the activity state current and pass
 * launch intents to DeepLinkHandler, starts router setup as a background task, and initialises
 * RiverDataMonitor. Static getters expose that state to the rest of the SDK.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import app.router.Router;
import app.router.sdk.core.config.ConfigManager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.base.LogInitializer;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.support.LocaleConfigUtil;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.tracking.ActivityLifecycleTracker;
import com.lanrato.riversdk.core.thc.DeepLinkHandler;
import com.lanrato.riversdk.core.scheduler.TaskScheduler;
import com.lanrato.riversdk.core.platform.PlatformApiFactory;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.core.view.SnackBar;

import java.util.HashSet;
import java.util.Set;

/**
 * Application 代理类
 */
public class RiverSDKApplicationProxy {
    public static final String TAG = "RiverSDKApplicationProxy";

    /**
     * Written only by the lifecycle callbacks, so these stay null or false until onCreate
     * registers them.
     */
    private static boolean mCurrentActivityInForeground;
    protected static Application application;
    private static Activity mCurrentActivity;
    private LogInitializer mApplicationProxy;

    /**
     * 判断当前Activity是否在前台
     */
    public static boolean currentActivityInForeground() {
        return mCurrentActivityInForeground;
    }

    /**
     * application 为 null 时返回null
     */
    public static android.app.Application getApplication() {
        return application;
    }

    /**
     * 获取应用的 application 上下文。
     */
    public static Context getContext() {
        // Before onCreate sets application, this falls back to the current activity, and it
        // returns null when neither is available.
        if (application != null) {
            return application.getApplicationContext();
        } else {
            Activity activity = getCurrentActivity();
            return activity != null ? activity.getApplicationContext() : null;
        }
    }

    /**
     * 获取当前的Activity
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    private void registerActivityListener(final Application application) {
        // Below API 14 no callbacks are registered, so the current activity stays null and the
        // foreground flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    LogHelper.i(TAG, "onActivityCreated activity=" + activity);
                    // Only the launch activity's intent is passed to DeepLinkHandler.
                    if (AppInfoUtil.isLaunchActivity(activity)) {
                        DeepLinkHandler.handleDeepLink(activity, activity.getIntent());
                    }

                    // Set on creation as well as on resume, so the newest activity is visible even
                    // before it resumes.
                    mCurrentActivity = activity;
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    LogHelper.i(TAG, "onActivityDestroyed activity=" + activity);
                    // Comparing with the tracked activity means destroying an older activity, e.g.
                    // A after B has been created, does not clear B.
                    if (activity.equals(mCurrentActivity)) {
                        //清除
                        mCurrentActivity = null;
                        mCurrentActivityInForeground = false;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LogHelper.i(TAG, "onActivityPaused activity=" + activity);
                    ActivityLifecycleTracker.getInstance().onActivityPaused(activity);
                    // Same guard: if B is already tracked when A pauses, the flag keeps the value
                    // that A's resume set.
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivityInForeground = false; //当前界面不在前台
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogHelper.i(TAG, "onActivityResumed activity=" + activity);
                    ActivityLifecycleTracker.getInstance().onActivityResumed(activity);

                    mCurrentActivity = activity;
                    mCurrentActivityInForeground = true;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    LogHelper.i(TAG, "onActivitySaveInstanceState activity=" + activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LogHelper.i(TAG, "onActivityStarted activity=" + activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    LogHelper.i(TAG, "onActivityStopped activity=" + activity);
                }
            });
        }
    }

    public Context attachBaseContext(Application application, Context base) {
        // A LANGUAGE value that is empty or "0" is skipped and the stored locale kept. For
        // example, "3" calls setLocale(3), while "abc" only logs the NumberFormatException.
        String language = ResourceUtils.getString(base, "LANGUAGE");
        if (!TextUtils.isEmpty(language) && !"0".equals(language)) {
            try {
                UserInfo.getInstance().setLocale(Integer.parseInt(language));
            } catch (NumberFormatException e) {
                LogHelper.e(TAG, "NumberFormatException language=" + language);
                LogHelper.e(TAG, e.toString());
            } catch (Exception e) {
                LogHelper.e(TAG, "setAppLocale exception!!!!");
                LogHelper.e(TAG, e.toString());
            }
        }
        // The returned context carries the locale and replaces base, so the application is
        // attached to it.
        base = LocaleConfigUtil.applyCurrentLocale(base);

        String ptcode = ResourceUtils.getString(base, "PTCODE");
        // This needs base's resources, so it runs here; onCreate starts the result only if it is
        // non-null.
        mApplicationProxy = PlatformApiFactory.createApplication(ptcode);

        return base;
    }

    public Resources getResources(Application application, Resources originResource) {
        return ResourceUtils.forbidFontChange(application, originResource);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // 解决设置系统字体大小为巨大时UI变形的问题
        getResources(application, application.getResources());
        // Both results are discarded; the calls run only for their effects on the application's
        // resources and context.
        LocaleConfigUtil.applyCurrentLocale(application.getApplicationContext());
    }

    public void onCreate(final Application app) {
        // Must be set before anything that reads getApplication or getContext runs.
        application = app;
        registerActivityListener(app);

        if (mApplicationProxy != null) {
            mApplicationProxy.onCreate(app.getApplicationContext());
        }

        // 初始化路由容器
        Task2 routerInitTask = new Task2("RiverRouterInit", 3, false) {
            @Override
            public void execute() {
                // The executor is handed to ConfigManager before Router.init, so router setup uses
                // the SDK's shared executor.
                ConfigManager.getInstance().setExecutor(TaskExecutor.getInstance().getExecutor());
                Router.getInstance().init(app.getApplicationContext());
            }
        };
        // Background thread priority keeps router setup from competing with foreground work.
        routerInitTask.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        TaskScheduler.getInstance().create().add(routerInitTask).start();

        RiverDataMonitor.getInstance().init(app.getApplicationContext());

        // The SDK's own progress dialog and snackbar are added to RiverDataMonitor's ignore list
        // by class name.
        Set<String> ignoreSets = new HashSet<>();
        ignoreSets.add(SDKProgressDialog.class.getName());
        ignoreSets.add(SnackBar.class.getName());
        RiverDataMonitor.getInstance().addIgoreUIShowList(ignoreSets);
    }

    /**
     * No-op: this forwarded callback and the two below have no SDK handling.
     */
    public void onLowMemory(Application application) {

    }

    public void onTerminate(Application application) {

    }

    public void onTrimMemory(Application application, int level) {

    }
}
