/*
 * Holds one shared instance per platform, built when the class loads; the two Adjust targets
 * differ only in how events reach TrackingManager.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.analytics.AnalyticsTarget;

/**
 * 用于提供配置的埋点平台
 */
public final class AnalyticsProvider {
    public static final AnalyticsTarget APPSFLYER = new AppsFlyerAnalytics();
    public static final AnalyticsTarget FIREBASE = new FirebaseEventAnalytics();
    public static final AnalyticsTarget ADJUST = new AdjustAnalytics();
    public static final AnalyticsTarget ADJUST_FOR_GAME = new AdjustForGameAnalytics();

}
