/*
 * Forwards the Application's context attach, resource lookup and lifecycle callbacks to one
 * RiverSDKApplicationProxy. Apps that register this class or a subclass get the SDK's locale,
 * font-scale, activity-tracking and router setup without extra code.
 */
package com.lanrato.riversdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * <p>
 * （核心接入类）提供River  SDK功能，并处理River SDK 生命周期。
 * <p>
 * 可以继承此类或新增一个自定义 Application 继承 {@link RiverSDKApplication}.
 * 并在 AndroidManifest.xml 文件内的 Application 标签 添加 'android:name=<Your custom Application>'
 * </p>
 */
public class RiverSDKApplication extends Application {

    private final RiverSDKApplicationProxy applicationProxy = new RiverSDKApplicationProxy();

    @Override
    protected void attachBaseContext(Context base) {
        // Swaps base for the proxy's locale-applied context before the framework stores it. This
        // also creates the platform initializer that the proxy's onCreate later starts.
        base = applicationProxy.attachBaseContext(RiverSDKApplication.this, base);
        super.attachBaseContext(base);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup passes through ResourceUtils.forbidFontChange.
        return applicationProxy.getResources(this, super.getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // super runs first, then the proxy, in this and each later callback.
        applicationProxy.onConfigurationChanged(RiverSDKApplication.this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationProxy.onCreate(RiverSDKApplication.this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationProxy.onLowMemory(RiverSDKApplication.this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationProxy.onTerminate(RiverSDKApplication.this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationProxy.onTrimMemory(RiverSDKApplication.this, level);
    }
}
