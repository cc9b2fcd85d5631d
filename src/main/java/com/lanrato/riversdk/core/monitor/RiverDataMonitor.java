/*
 * Central tracking facade for the SDK, kept as a single lazily created instance, that forwards
 * nearly every tracking call to an IEventHandler built in init. Until init has run, that handler
 * is null and every track call is silently dropped. init also sets up the analytics targets and
 * listeners, registers activity lifecycle callbacks and starts a background HandlerThread that
 * posts a play-time heartbeat. Foreground and background callbacks replace the play id, pause and
 * resume the heartbeat, and carry the elapsed part of a heartbeat period across the background gap
 * through EventDao. Login and purchase calls also open a FlowTrack held by FlowTrackManager, and
 * some calls filter input before forwarding: interceptors, ignored UI class names, an active-day
 * range and a remote-config switch.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanrato.riversdk.analytics.AnalyticsTarget;
import com.lanrato.riversdk.analytics.RiverUnionAnalytics;
import com.lanrato.riversdk.analytics.TrackListener;
import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.firebase.remoteconfig.ConditionEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.DollarEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.lanrato.riversdk.core.monitor.dao.WebOperationsDao;
import com.lanrato.riversdk.core.monitor.flow.FlowTrack;
import com.lanrato.riversdk.core.monitor.flow.FlowTrackManager;
import com.lanrato.riversdk.core.monitor.flow.LoginFlowTrack;
import com.lanrato.riversdk.core.monitor.flow.PurchaseFlowTrack;
import com.lanrato.riversdk.core.monitor.flow.stage.StageIdFinder;
import com.lanrato.riversdk.core.monitor.handler.IEventHandler;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.SDKEventInterceptor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.monitor.listener.FirebaseConditionEventListener;
import com.lanrato.riversdk.core.monitor.listener.RecordEventListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class RiverDataMonitor implements IRiverDataMonitor {

    public static final String TAG = "RiverDataMonitor";

    public static final String DATA_VERSION = "3.1";

    public static final String EVENTTYPE = "eventType";
    public static final String EVENTNAME = "eventName";
    public static final String EVENTVALUE = "eventValue";

    public static final boolean DRY_RUN = false;

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to an object whose construction it cannot yet see.
     */
    private static volatile RiverDataMonitor instance;

    private RiverDataMonitor() {

    }

    /**
     * The first null check skips the lock once the instance exists; the second one, inside the
     * lock, stops two threads that both passed the first check from creating two instances.
     */
    public static RiverDataMonitor getInstance() {
        if (instance == null) {
            synchronized (RiverDataMonitor.class) {
                if (instance == null) {
                    instance = new RiverDataMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Application context stored by init; it stays null before init and is read by trackNDollars
     * and by the app status listener.
     */
    private Context mContext;
    /**
     * Guards init so a second call does nothing; it is set only after all setup steps have run.
     */
    private boolean mInited;
    /**
     * Null until init. Every track method checks it first, so events reported before init are lost
     * rather than queued.
     */
    private IEventHandler mTrackEventHandler;

    /**
     * The heartbeat runs on this dedicated thread, so handleMessage and trackPlayTime execute off
     * the main thread.
     */
    private HandlerThread mTrackPlayTimeThread;
    private Handler mTrackPlayTimeHandler;

    /**
     * Replaced on every return to the foreground; getPlayId returns null until the first
     * onForeground call.
     */
    private AtomicReference<String> mPlayId = new AtomicReference<>();
    /**
     * Delay in milliseconds until the next heartbeat. onForeground shortens it by the time already
     * spent in the current period, and each heartbeat resets it to the full interval.
     */
    private long mInterval = TRACK_PLAY_TIME_INTERVAL;
    /**
     * Wall-clock milliseconds at which the current heartbeat period started; onBackground
     * subtracts it from the current time to get the elapsed part of the period.
     */
    private long mLastTrackPlayTime = 0;
    private static final int MSG_TRACK_PLAY_TIME = 55;
    /**
     * 3 * 60 * 1000 = 180000 ms, so a heartbeat is due every three minutes of foreground time.
     */
    private static final long TRACK_PLAY_TIME_INTERVAL = 3 * 60 * 1000;
    /**
     * Checked in insertion order by trackNetWorkLoadTime; the first interceptor that accepts a url
     * suppresses that report.
     */
    private List<TrackNetworkInterceptor> mTrackNetworkInterceptors = new ArrayList<TrackNetworkInterceptor>();
    /**
     * Entries are matched as substrings of the shown object's fully qualified class name, not as
     * exact names.
     */
    private Set<String> mIgoreShowUINameSet = new HashSet<String>();
    /**
     * Stays empty until setGameVersion is called.
     */
    private String mGameVersion = "";

    /** 上报游戏内购买1元事件最大次数 **/
    private static final int MAX_REPORT_DOLLAR_EVENT_TIMES = 100;

    /** 上报用户活跃天数的最大值（包含） **/
    private static final int MAX_REPORT_ACTIVE_DAYS = 7;

    /**
     * 初始化UnionAnalytics
     *
     * @param context
     */
    private void initAnalytics(Context context) {
        //初始化游戏分析对象
        List<AnalyticsTarget> targets = new ArrayList<>();
        targets.add(AnalyticsProvider.APPSFLYER);
        targets.add(AnalyticsProvider.FIREBASE);

        List<TrackListener> listeners = new ArrayList<>();
        listeners.add(new RecordEventListener(context));
        listeners.add(new FirebaseConditionEventListener());

        // The listeners and targets are handed to RiverUnionAnalytics together in one init call,
        // and the SDK event interceptor is attached right after that call.
        RiverUnionAnalytics.getInstance().init(context, listeners, targets);
        RiverUnionAnalytics.getInstance().setEventInterceptor(new SDKEventInterceptor());
    }

    /**
     * 初始化播放id
     */
    private void generatePlayId() {
        // The input is the advertising id followed by the current millisecond time, so it differs
        // on every call even when the advertising id is unchanged.
        String advertisingId = SdkInformation.getInstance().getAdvertisingId();
        mPlayId.set(EncryptUtils.encrypt(advertisingId + System.currentTimeMillis()));
        // String concatenation with the AtomicReference itself logs its toString, which shows the
        // value it currently holds.
        LogHelper.i(TAG, "playId init success! playId=" + mPlayId);
    }

    @Override
    public void addIgoreUIShowList(Set<String> classNameSet) {
        // A null set is ignored. Names only accumulate here; this class never removes any.
        if (classNameSet != null) {
            mIgoreShowUINameSet.addAll(classNameSet);
        }
    }

    @Override
    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        // A null interceptor is ignored, so the loop in trackNetWorkLoadTime never sees a null
        // element.
        if (interceptor != null) {
            mTrackNetworkInterceptors.add(interceptor);
        }
    }

    @Override
    public String getGameVersion() {
        return mGameVersion;
    }

    @Override
    public String getPlayId() {
        return mPlayId.get();
    }

    @Override
    public boolean hasReportedEvent(String event) {
        // Reports false before init, because no handler exists yet to ask.
        if (mTrackEventHandler != null) {
            return mTrackEventHandler.hasReportedEvent(event);
        }
        return false;
    }

    public void init(Context context) {
        // On a repeated call the context argument is ignored entirely.
        if (!mInited) {
            // Only the application context is kept, so an Activity passed in is not held by this
            // singleton. initAnalytics still receives the argument as given.
            mContext = context.getApplicationContext();
            //初始化统计分析
            initAnalytics(context);

            mTrackEventHandler = new TrackEventHandler(mContext);

            // The first heartbeat period is counted from init; onForeground later backdates this
            // value by any time saved from a previous period.
            mLastTrackPlayTime = System.currentTimeMillis();
            // registerActivityLifecycleCallbacks needs API 14. Below that no foreground callback
            // ever arrives, and because only onForeground schedules the first heartbeat message,
            // no heartbeat is ever sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The cast assumes the application context is an Application instance.
                Application app = (Application) context.getApplicationContext();
                //监听app前后台切换状态，用于游戏时间统计
                app.registerActivityLifecycleCallbacks(new RiverDataLifeCallback(mAppStatusListener));
                // A second, separate lifecycle callback is registered; unlike the first, it is
                // given no listener.
                app.registerActivityLifecycleCallbacks(new RiverActivityLifecycleCallback());
            }

            mTrackPlayTimeThread = new HandlerThread("TrackPlayTime Thread");
            // The thread must be started before getLooper, which waits until the thread's looper
            // is ready.
            mTrackPlayTimeThread.start();
            // mAppStatusListener uses this handler without a null check, so it has to be assigned
            // before any lifecycle callback reaches that listener.
            mTrackPlayTimeHandler = new TrackPlayTimeHandler(mTrackPlayTimeThread.getLooper());

            WebOperationsDao.getInstance().init(mContext);
            StageIdFinder.getInstance().init();

            mInited = true;
        }
    }

    @Override
    public void setGameVersion(String gameVersion) {
        LogHelper.i(TAG, "gameVersion=" + gameVersion);
        mGameVersion = gameVersion;
    }

    @Override
    public void trackAddServer(RoleData roleData) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackAddServer(roleData);
        }
    }

    @Override
    public void trackAddServerFailed(RoleData roleData, int errorCode, String errorMsg) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackAddServerFailed(roleData, errorCode, errorMsg);
        }
    }

    @Override
    public void trackBindCallback(String bindPlatform) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackBindCallback(bindPlatform);
        }

    }

    @Override
    public void trackBindCallback(Map<String, Object> reportParams) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackBindCallback(reportParams);
        }
    }

    @Override
    public void trackCallBind(String bindPlatform) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackCallBind(bindPlatform);
        }
    }

    @Override
    public void trackCallLogin(String loginType) {
        if (mTrackEventHandler != null) {
            // The flow is started with a null argument, then registered before the call event is
            // reported. trackLoginCallback later looks it up under the key "login".
            FlowTrack<Void> loginFlowTrack = new LoginFlowTrack();
            loginFlowTrack.startFlow(null);
            FlowTrackManager.setFlowTrack(loginFlowTrack);

            mTrackEventHandler.trackCallLogin(loginType);
        }

    }

    @Override
    public void trackCallPurchase(PurchaseInfo purchaseInfo) {
        if (mTrackEventHandler != null) {
            // Same pattern as login: the flow is started with the purchase info and later looked
            // up under "purchase" by the success and failure callbacks.
            PurchaseFlowTrack purchaseFlowTrack = new PurchaseFlowTrack();
            purchaseFlowTrack.startFlow(purchaseInfo);
            FlowTrackManager.setFlowTrack(purchaseFlowTrack);

            mTrackEventHandler.trackCallPurchase(purchaseInfo);
        }
    }

    @Override
    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String platform) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackConcretePurchase(purchaseInfo, platform);
        }
    }

    @Override
    public void trackEvent(String eventName) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackEvent(eventName);
        }
    }

    @Override
    public void trackEvent(String eventType, String eventName) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackEvent(eventType, eventName);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> reportMap) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackEvent(eventName, reportMap);
        }
    }

    @Override
    public void trackEvent(String eventType, String eventName, Map<String, Object> data) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackEvent(eventType, eventName, data);
        }
    }

    @Override
    public void trackFirstPurchase(PurchaseInfo purchaseInfo) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackFirstPurchase(purchaseInfo);
        }
    }

    @Override
    public void trackGameEvent(String eventType, String eventName, String eventValue) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackGameEvent(eventType, eventName, eventValue);
        }
    }

    @Override
    public void trackInitEnd() {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackInitEnd();
        }
    }

    @Override
    public void trackInvite(SocialType type, String result) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackInvite(type, result);
        }
    }

    @Override
    @Deprecated
    public void trackLoginCallback(String loginType) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackLoginCallback(loginType);

            // The flow is finished and then removed so that the next trackCallLogin begins with a
            // fresh one. If no flow is registered, only the callback event is reported.
            FlowTrack loginFlowTrack = FlowTrackManager.getFlowTrack("login");
            if (loginFlowTrack != null) {
                loginFlowTrack.finishFlow();
                FlowTrackManager.removeFlowTrack("login");
            }
        }
    }

    @Override
    public void trackLoginCallback(Map<String, Object> reportParams) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackLoginCallback(reportParams);

            FlowTrack loginFlowTrack = FlowTrackManager.getFlowTrack("login");
            if (loginFlowTrack != null) {
                loginFlowTrack.finishFlow();
                FlowTrackManager.removeFlowTrack("login");
            }
        }
    }

    @Override
    public void trackLoginFailed(UserType userType, String failStage, int errorCode, String errorMsg) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackLoginFailed(userType, failStage, errorCode, errorMsg);
        }
    }

    @Override
    @Deprecated
    public void trackLoginFailed(UserType userType, int errorCode, String errorMsg) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackLoginFailed(userType, errorCode, errorMsg);
        }
    }

    @Override
    public void trackLoginStatus(String status, Map<String, Object> properties) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackLoginStatus(status, properties);
        }

    }

    @Override
    public void trackLoginSuccess(Map<String, Object> properties) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackLoginSuccess(properties);
        }
    }

    @Override
    public void trackNDollars(final float price) {
        LogHelper.i(TAG, "trackNDollars dollars=" + price);
        if (mTrackEventHandler != null) {
            ConditionEvent conditionEvent = RemoteConfigManager.getInstance().getConditionEvent(mContext);
            // Nothing is reported without a remote condition config or for a price of zero or
            // less.
            if (conditionEvent == null || price <= 0)  {
                return;
            }

            final DollarEvent dollarEvent = conditionEvent.getDollarEvent();
            // The feature is active only when isWork is exactly the string "1"; a null, "0" or any
            // other value turns it off.
            if (dollarEvent == null || !"1".equals(dollarEvent.getIsWork())) {
                return;
            }

            try {
                // The count is the price divided by base, rounded up, for example price 2.5 with
                // base 1 gives 3 reports. Base 0 yields float infinity, which the int cast turns
                // into Integer.MAX_VALUE and the cap then cuts to 100. A negative base gives a
                // count below 1, so the loop never runs.
                float dividend = 1.0F * price;
                int base = Integer.valueOf(dollarEvent.getBase()).intValue();
                int count = (int) Math.ceil(dividend / base);
                LogHelper.i(TAG, "一元事件需要上报的次数为" + count + "次");

                //限制上报次数的上限
                final int maxTimes = Math.min(count, MAX_REPORT_DOLLAR_EVENT_TIMES);

                // The repeated reports run on TaskExecutor instead of the calling thread, and each
                // report passes the full price, not a per-unit amount.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int index = 0; index < maxTimes; index++) {
                            mTrackEventHandler.trackNDollars(price);
                        }
                    }
                });
            } catch (Exception e) {
                //防止remoteConfig配置的数值不能转换为数字
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackNetErrorEvent(String eventType, String eventName, String properities, String msg) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackNetErrorEvent(eventType, eventName, properities, msg);
        }
    }

    @Override
    public void trackNetWorkLoadTime(Map<String, Object> reportMap) {
        // A null map is dropped without reporting anything.
        if (mTrackEventHandler != null && reportMap != null) {
            // Whatever is stored under "url" is cast to String. A missing url skips the
            // interceptors and the report goes through.
            String url = (String) reportMap.get("url");
            if (url != null) {
                for (TrackNetworkInterceptor interceptor : mTrackNetworkInterceptors) {
                    if (interceptor.intercept(url)) {
                        return;
                    }
                }
            }

            mTrackEventHandler.trackNetWorkLoadTime(reportMap);
        }
    }

    @Override
    public void trackPlayTime() {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackPlayTime();
        }
    }

    @Override
    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int errorCode, String errorMsg) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackPurchaseFailed(purchaseInfo, platform, errorCode, errorMsg);
        }
    }

    @Override
    @Deprecated
    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, Map<String, Object> reportParams) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackPurchaseFailed(purchaseInfo, platform, reportParams);
        }
    }

    @Override
    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, Map<String, Object> reportMap) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackPurchaseFailed(purchaseInfo, reportMap);

            // Only this failure overload and trackPurchaseSuccess finish and remove the purchase
            // flow. The other two trackPurchaseFailed overloads leave it registered.
            FlowTrack purchaseFlowTrack = FlowTrackManager.getFlowTrack("purchase");
            if (purchaseFlowTrack != null) {
                purchaseFlowTrack.finishFlow();
                FlowTrackManager.removeFlowTrack("purchase");
            }
        }
    }

    @Override
    public void trackPurchaseStatus(String stage, Map<String, Object> reportMap) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackPurchaseStatus(stage, reportMap);
        }
    }

    @Override
    public void trackPurchaseSuccess(PurchaseInfo purchaseInfo) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackPurchaseSuccess(purchaseInfo);

            // Ends and unregisters the purchase flow after the success event, so the next
            // trackCallPurchase starts a new one.
            FlowTrack purchaseFlowTrack = FlowTrackManager.getFlowTrack("purchase");
            if (purchaseFlowTrack != null) {
                purchaseFlowTrack.finishFlow();
                FlowTrackManager.removeFlowTrack("purchase");
            }
        }
    }

    @Override
    public void trackRegisterFailed(int errorCode, String errorMsg) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackRegisterFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void trackSDKInit() {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackSDKInit();
        }
    }

    @Override
    public void trackSDKRegister(UserType userType) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackSDKRegister(userType);
        }
    }

    @Override
    public void trackShare(SocialType type, String result) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackShare(type, result);
        }
    }

    @Override
    public void trackShowPrivacy() {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackShowPrivacy();
        }
    }

    @Override
    public void trackUIShow(Object object) {
        if (mTrackEventHandler != null) {
            // Any ignored name contained in the class name suppresses the report; for example
            // "Dialog" would match a class named com.example.MyDialogFragment. A null object never
            // matches and is forwarded to the handler.
            for (String ignoreName : mIgoreShowUINameSet) {
                if (object != null
                        && object.getClass().getName().contains(ignoreName)) {
                    return;
                }
            }

            mTrackEventHandler.trackUIShow(object);
        }
    }

    @Override
    public void trackUseLoginCache(String loginType, Map<String, Object> reportMap) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackUseLoginCache(loginType, reportMap);
        }
    }

    @Override
    public void trackUserActiveDays(int day) {
        if (mTrackEventHandler != null) {
            // Only days 1 through 7 inclusive are reported; zero, negative values and days above 7
            // are dropped.
            if (day <= 0 || day > MAX_REPORT_ACTIVE_DAYS) {
                return;
            }

            mTrackEventHandler.trackUserActiveDays(day);
        }
    }

    @Override
    public void trackUserCenter(String type) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackUserCenter(type);
        }
    }

    @Override
    public void trackViewClick(Object object, View view) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackViewClick(object, view);
        }
    }

    @Override
    public void trackWebLoadError(String webUrl, String description, int errorCode) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackWebLoadError(webUrl, description, errorCode);
        }
    }

    @Override
    public void trackWebLoadTime(Map<String, Object> reportMap) {
        if (mTrackEventHandler != null) {
            mTrackEventHandler.trackWebLoadTime(reportMap);
        }
    }

    /**
     * Created when the singleton is constructed, so it exists before init passes it to
     * RiverDataLifeCallback.
     */
    private RiverDataLifeCallback.AppStatusListener mAppStatusListener = new RiverDataLifeCallback.AppStatusListener() {
        @Override
        public void onBackground() {
            long currentTime = System.currentTimeMillis();
            //当前阶段的时间间隔
            long intervalTime = currentTime - mLastTrackPlayTime;
            LogHelper.i(TAG, "onBackground Current period through time=" + intervalTime / 1000 + "s");
            //当触发app由前台到后台时停止心跳计时
            mTrackPlayTimeHandler.removeMessages(MSG_TRACK_PLAY_TIME);

            //将当前时间间隔保存在本地，以备再次回到前台触发时使用
            EventDao.getInstance().saveThroughTimeInPeriod(mContext, intervalTime);

            trackEvent("custom_sdk_statistics", "app_background", new HashMap<String, Object>());
        }

        @Override
        public void onForeground(boolean isLaunch) {
            LogHelper.i(TAG, "onForeground isLaunch=" + isLaunch);
            //初始化PlayId
            generatePlayId();

            //获取进入后台前当前周期已经过的时间
            long throughTime = EventDao.getInstance().getThroughTimeInPeroid(mContext);

            // Example: backgrounding 60000 ms into a period leaves a 120000 ms delay here. If the
            // saved time is more than 180000 ms, the delay becomes negative, and Handler treats a
            // negative delay as zero, so the heartbeat fires at once.
            mInterval = TRACK_PLAY_TIME_INTERVAL - throughTime;
            // Backdating the start by the saved time keeps the next onBackground measuring from
            // the original start of the period.
            mLastTrackPlayTime = System.currentTimeMillis() - throughTime;

            //在当前周期剩余的时间之后触发一次心跳上报
            mTrackPlayTimeHandler.sendEmptyMessageDelayed(MSG_TRACK_PLAY_TIME, mInterval);

            // On the first launch only the heartbeat is scheduled, and no app_foreground event is
            // sent.
            if (!isLaunch) {
                trackEvent("custom_sdk_statistics", "app_foreground", new HashMap<String, Object>());
            }
        }
    };

    /**
     * 心跳上报处理
     */
    private class TrackPlayTimeHandler extends Handler {
        public TrackPlayTimeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what code are ignored.
            if (MSG_TRACK_PLAY_TIME == msg.what) {
                LogHelper.i(TAG, "trackPlayTime interval time=" +  mInterval / 1000 + "s");
                trackPlayTime();

                // A new period starts at the moment this heartbeat is reported.
                mLastTrackPlayTime = System.currentTimeMillis();
                //第一次上报间隔时间不定，所以在第一次上报之后在把间隔时间调整回原有间隔
                mInterval = TRACK_PLAY_TIME_INTERVAL;

                // The handler reschedules itself every 180000 ms, which keeps the heartbeat going
                // until onBackground removes the pending message.
                sendEmptyMessageDelayed(MSG_TRACK_PLAY_TIME, mInterval);
            }
        }
    }
}
