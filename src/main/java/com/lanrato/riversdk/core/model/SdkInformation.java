/*
 * Singleton that gathers device, app, channel and advertising-id information once in init and
 * serves it through getters. Most getters return values cached by init, but the ip address and
 * package name are read again whenever an app context exists. The advertising and Google ad ids
 * fall back to values stored through LoginDao when they are empty. Two static containers are
 * shared by every caller: configDataMap is filled from string resources by SdkConfigLoader when
 * the class loads and can be refilled later, while userBundle is filled from ConfigBundleUtils
 * under bundleLock. initOnce runs init and reloads the config until markUninitialized clears the
 * flag again.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.AdvertisingIdHelper;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.AppKeyUtils;
import com.lanrato.riversdk.common.utils.ConfigBundleUtils;
import com.lanrato.riversdk.common.utils.DebugUtils;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.dao.LoginDao;

/**
 *
 * 管理SDK初始化信息，数据来源为:代码的逻辑获取、SDK调用方的配置、资源配置等
 *
 * <p>
 */
public class SdkInformation {
    /**
     * LOG TAG
     */
    public static final String LOG_TAG = "SDKInformation";
    /**
     * Static and filled by the static block when the class first loads, before any instance
     * exists. The 32 is only the initial capacity passed in.
     */
    private static final DataMap configDataMap = new SDKConfigDataMap(32);
    /**
     * Writes to this bundle happen under bundleLock, both in init and in the lazy fill in
     * getUserBundle.
     */
    private static final DataBundle userBundle = new DataBundle();
    private static final Object bundleLock = new Object();
    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile SdkInformation instance = null;

    /**
     * Set to true only as the last step of init and reset by markUninitialized. initOnce uses it
     * to decide whether to run init.
     */
    private boolean initialized = false;
    // 基础数据信息
    private String deviceId = "";
    private String deviceSerial = "";
    private String carrierName = "";
    private String advertisingId = "";
    private String packageName = "";
    private String appKey = "";
    private String osVersion = "";
    private String screenResolution = "";
    private String ipAddress = "";
    private String orientation = "";
    private String model = "";
    private String manufacturer = "";
    private String googleAdId = "";
    private String encryptedDeviceId = "";
    private String rawDeviceId = "";
    private String platformCode = "";
    private String sdkChannel = "";
    private String gameChannel = "";
    private String platformVersionCode = "";
    private String platformVersionName = "";
    private boolean debugMode;
    private boolean extraFlag;
    private final LoginDao prefHelper = new LoginDao();
    private static String configClassPath = "";

    static {
        SdkConfigLoader.loadSdkConfig(configDataMap);
    }

    /**
     * The values "1" and "1.0" stay in place only until init replaces them from the
     * riversdk_platform_version_* resources.
     */
    private SdkInformation() {
        // 当前版本配置文件
        platformVersionCode = "1";
        platformVersionName = "1.0";
    }

    /**
     * @return SdkInformation instance
     */
    public static SdkInformation getInstance() {
        if ( instance == null ) {
            synchronized ( SdkInformation.class ) {
                if ( instance == null ) {
                    instance = new SdkInformation();
                }
            }
        }
        return instance;
    }

    /**
     * @return 扩展标识
     */
    public boolean isExtraFlag() {
        return extraFlag;
    }

    /**
     * @return 是否是debug模式
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * @param context Application Context
     * 初始化基础信息
     */
    public void init(Context context, String configClassPath) {
        // appContext must be set before initGoogleAdId runs below, because getGoogleAdId reads
        // stored values through getAppContext().
        appContext = context.getApplicationContext();
        this.configClassPath = configClassPath;
        deviceId = DeviceInfo.getDeviceId();
        deviceSerial = DeviceInfo.getDeviceSerial();
        rawDeviceId = DeviceInfo.getRawDeviceId(context);
        // Derived from rawDeviceId, so the line above must run first.
        encryptedDeviceId = EncryptUtils.encrypt(rawDeviceId);
        carrierName = DeviceInfo.getCarrierName(context);
        packageName = NetworkUtils.getPackageName(context);
        appKey = AppKeyUtils.getAppKey(context);
        osVersion = DeviceInfo.getOsVersion();
        screenResolution = DisPlayUtil.getScreenResolution(context);
        ipAddress = DeviceInfo.getIpAddress(context);
        orientation = DeviceInfo.getOrientation();
        model = DeviceInfo.getModel();
        manufacturer = DeviceInfo.getManufacturer();
        // Runs on the calling thread. If no Google ad id is stored, it queries AdvertisingIdHelper
        // right here, before init returns.
        initGoogleAdId(context);
        sdkChannel = AppInfoUtil.getSdkChannel(context);
        synchronized ( bundleLock ) {
            userBundle.putBundle(ConfigBundleUtils.getConfigBundle(context));
        }
        gameChannel = AppInfoUtil.getGameChannel(context);
        // Reads "PTCODE" from the shared config map. That key is not one of the SdkConfigKeys
        // constants, so it is present only if something else puts it into the map.
        platformCode = configDataMap.getStringData("PTCODE");
        // Nothing catches a failed resource lookup here. An exception ends init before initialized
        // is set, so a later initOnce runs init again from the start.
        platformVersionCode = String.valueOf(
                context.getResources().getInteger(ResourceUtils.getIntegerId(context, "riversdk_platform_version_code")));
        platformVersionName = ResourceUtils.getString(context, "riversdk_platform_version_name");
        debugMode = DebugUtils.isDebug();
        extraFlag = DeviceInfo.getExtraFlag(context);
        // Runs last. When no id is stored, the id is fetched on a background task, so
        // getAdvertisingId can return empty until that task finishes.
        initAdvertisingId(context);
        initialized = true;
    }

    /**
     * Static, so it is shared across calls. It is set by init and setAppContext, or filled lazily
     * from the current activity in getAppContext.
     */
    private static Context appContext;

    /**
     * @return 渠道Code
     */
    public String getPlatformCode() {
        return platformCode;
    }

    /**
     * @return 用户ip
     */
    public String getIpAddress() {
        // Re-reads the address on every call once appContext exists. Without a context it returns
        // the value cached by init, or "" before init.
        if ( appContext != null ) {
            ipAddress = DeviceInfo.getIpAddress(appContext);
        }
        return ipAddress;
    }

    public Context getAppContext() {
        if ( appContext == null && RiverSDKApplicationProxy.getCurrentActivity() != null ) {
            appContext = RiverSDKApplicationProxy.getCurrentActivity().getApplicationContext();
        }
        return appContext;
    }

    /**
     * @return 设备型号
     */
    public String getModel() {
        return model;
    }

    /**
     * @return 广告Id
     */
    public String getGoogleAdId() {
        // Falls back to the value LoginDao keeps under getCustomUserId. setGoogleAdId writes to
        // that same entry, so the two methods form a pair.
        if ( StringUtils.isEmpty(googleAdId) ) {
            googleAdId = prefHelper.getCustomUserId(getAppContext());
        }
        return googleAdId;
    }

    /**
     * @return 平台加密设备ID
     */
    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    /**
     * @return 设备序列号
     */
    public String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * @return 设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return 设备广告ID
     */
    public String getAdvertisingId() {
        // When empty, reads the stored gpid. This picks up an id saved by the background task
        // started in initAdvertisingId.
        if ( StringUtils.isEmpty(advertisingId) ) {
            advertisingId = prefHelper.getGpid(getAppContext());
        }
        return advertisingId;
    }

    /**
     * @return 运营商
     */
    public String getCarrierName() {
        return carrierName;
    }

    /**
     * @return 获取设备横竖屏状态
     */
    public String getOrientation() {
        return orientation;
    }

    /**
     * @return 平台AppKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @return User Bundle
     */
    public DataBundle getUserBundle() {
        // Double-checked on size: the first check skips the lock once the bundle has content, and
        // the second stops two threads from both filling it.
        if ( userBundle.size() == 0 ) {
            synchronized ( bundleLock ) {
                if ( userBundle.size() == 0 ) {
                    userBundle.putBundle(ConfigBundleUtils.getConfigBundle(getAppContext()));
                }
            }
        }
        return userBundle;
    }

    /**
     * @return 包名
     */
    public String getPackageName() {
        if ( appContext != null ) {
            packageName = NetworkUtils.getPackageName(appContext);
        }
        return packageName;
    }

    /**
     * @return 硬件制造厂商
     */
    public String getManufacturer() {
        return manufacturer;
    }


    /**
     * @return sdk渠道
     */
    public String getSdkChannel() {
        return sdkChannel;
    }

    /**
     * @return 游戏渠道
     */
    public String getGameChannel() {
        return gameChannel;
    }

    /**
     * @return 游戏分发平台，华为或者OneStore等
     */
    public PlatformInfo.Platform getPublishPlatform() {
        // Reads the user bundle, not configDataMap, under the same string as
        // SdkConfigKeys.PUBLISH_PLATFORM. The match is case-sensitive: "oneStore" gives ONESTORE
        // and "huawei" gives HUAWEI, while "OneStore", null or any other value gives GOOGLEPLAY.
        String store = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PublishPlatform");
        LogHelper.i(LOG_TAG, "getPlatform store=" + store);
        PlatformInfo.Platform platform = PlatformInfo.Platform.GOOGLEPLAY;
        if ( "oneStore".equals(store) ) {
            platform = PlatformInfo.Platform.ONESTORE;
        } else if ( "huawei".equals(store) ) {
            platform = PlatformInfo.Platform.HUAWEI;
        }
        return platform;
    }

    /**
     * @return 屏幕分辨率
     */
    public String getScreenResolution() {
        return screenResolution;
    }


    /**
     * @return 获取Config数据
     */
    public DataMap getConfigDataMap() {
        // Reloads only when the map is completely empty. A partly filled map is returned as it is.
        if ( configDataMap.size() == 0 ) {
            SdkConfigLoader.loadSdkConfig(configDataMap);
        }
        return configDataMap;
    }

    /**
     * getGameConfig and getConfigBundle both return the same shared configDataMap.
     */
    public DataMap getGameConfig() {
        return getConfigDataMap();
    }

    public DataMap getConfigBundle() {
        return getConfigDataMap();
    }

    /**
     * getSDKConfig and getSdkDataMap both return the same shared userBundle.
     */
    public DataBundle getSDKConfig() {
        return getUserBundle();
    }

    public DataBundle getSdkDataMap() {
        return getUserBundle();
    }

    /**
     * getUniqueId and getGpid both return the advertising id, including its fallback to the stored
     * gpid.
     */
    public String getUniqueId() {
        return getAdvertisingId();
    }

    public String getGpid() {
        return getAdvertisingId();
    }

    public String getDevice() {
        return getDeviceId();
    }

    public String getDevicePlat() {
        return "android";
    }

    public String getCountry() {
        return DeviceInfo.getCountry();
    }

    /**
     * @return SDK版本号
     */
    public String getPlatformVersionCode() {
        return platformVersionCode;
    }

    /**
     * @return SDK版本名
     */
    public String getPlatformVersionName() {
        return platformVersionName;
    }

    /**
     * @return 明文DeviceId
     */
    public String getRawDeviceId() {
        return rawDeviceId;
    }

    /**
     * @return 操作系统版本
     */
    public String getOsVersion() {
        return osVersion;
    }


    /**
     * Uses a stored gpid if one exists. Otherwise it starts a background task that computes the id
     * for the publish platform and saves it through setAdvertisingId, which updates both this
     * field and LoginDao.
     */
    private void initAdvertisingId( final Context context ) {
        String gpid = prefHelper.getGpid(context);
        if ( StringUtils.isEmpty(gpid) ) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SdkInformation.this.setAdvertisingId(context, getAdIdForPlatform(context));
                }
            });
        } else {
            advertisingId = gpid;
        }
    }

    /**
     * getGoogleAdId already checks the field and the stored value, so AdvertisingIdHelper is
     * queried only when both are empty. The result is persisted through setGoogleAdId.
     */
    private void initGoogleAdId( Context context ) {
        String adId = getGoogleAdId();
        if ( StringUtils.isEmpty(adId) ) {
            AdvertisingIdHelper adIdHelper = new AdvertisingIdHelper(context);
            setGoogleAdId(context, adIdHelper.getId().toString());
        } else {
            googleAdId = adId;
        }
    }

    public void setAppContext( Context context ) {
        if ( context != null ) {
            appContext = context.getApplicationContext();
        }
    }

    public void setAdvertisingId( Context context, String adid ) {
        advertisingId = adid;
        prefHelper.setGpid(context, adid);
    }

    public void setGoogleAdId( Context context, String googleAdId ) {
        this.googleAdId = googleAdId;
        prefHelper.setCustomUserId(context, googleAdId);
    }

    /**
     * Runs init and then reloads the config into the same map. putData adds to what the static
     * block loaded; it does not start from an empty map.
     */
    public void initOnce( Context context, String configClassPath ) {
        if ( !initialized ) {
            init(context, configClassPath);
            SdkConfigLoader.loadSdkConfig(configDataMap);
        }

    }

    public void setOrientation( String land ) {
        this.orientation = land;
    }

    /**
     * After this call, the next initOnce runs init and reloads the config again.
     */
    public void markUninitialized() {
        initialized = false;
    }

    /**
     * On HUAWEI it tries the Huawei ad id, then the general ad id, then the Google ad id fallback,
     * returning the first non-empty value. Every other platform returns getAdId as it is, even if
     * it is empty. When called from initAdvertisingId, the Huawei fallback runs initGoogleAdId on
     * the background thread.
     */
    public String getAdIdForPlatform( Context context ) {
        PlatformInfo.Platform platform = SdkInformation.getInstance().getPublishPlatform();
        String huaweiAdId;
        String adId;
        switch ( platform ) {
            case HUAWEI:
                // 华为渠道：依次尝试华为广告Id、通用广告Id，均获取不到时使用自定义Id
                huaweiAdId = ActivityUtils.getHuaweiAdId(context);
                if ( StringUtils.isNotEmpty(huaweiAdId) ) {
                    return huaweiAdId;
                }
                adId = ActivityUtils.getAdId(context);
                if ( StringUtils.isNotEmpty(adId) ) {
                    return adId;
                }
                initGoogleAdId(context);
                return getGoogleAdId();
            default: // 其他渠道直接获取广告Id
                adId = ActivityUtils.getAdId(context);
                return adId;
        }
    }
}
