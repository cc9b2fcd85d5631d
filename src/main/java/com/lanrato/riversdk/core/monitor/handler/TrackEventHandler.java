/*
 * Turns SDK lifecycle, login, purchase, share, web and UI events into analytics reports. Most
 * methods build a parameter map (often with an eventCode from EventCodeHelper, and for login a
 * flowId and stageId), nest it under a topic key, and send it through the trackEvent overloads to
 * RiverUnionAnalytics under a category such as "custom_sdk_func", "custom_sdk_failed" or
 * "custom_sdk_statistics". Game events, registration, first purchase and active-day milestones
 * skip that path and go straight to AppsFlyer or Firebase through RiverSingleAnalytics. A static
 * URL blacklist, shared by every instance, filters the network timing reports.
 */
package com.lanrato.riversdk.core.monitor.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanrato.riversdk.analytics.RiverSingleAnalytics;
import com.lanrato.riversdk.analytics.RiverUnionAnalytics;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.EventCodeHelper;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.lanrato.riversdk.core.monitor.flow.FlowTrack;
import com.lanrato.riversdk.core.monitor.flow.FlowTrackManager;
import com.lanrato.riversdk.core.monitor.flow.stage.StageIdFinder;
import com.lanrato.riversdk.core.monitor.utils.DeviceInfoReporter;
import com.lanrato.riversdk.core.monitor.utils.RiverAutoTrackHelper;
import com.lanrato.riversdk.core.monitor.utils.SDKVersionReporter;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 统计事件接口实现类 */
public class TrackEventHandler implements IEventHandler {
  /**
   * Used for the EventDao lookup and for the device info report at SDK init.
   */
  private Context mContext;
  public static final String TAG = "TrackEventHandler";
  /**
   * Static, so entries added through any instance apply to all of them; trackNetWorkLoadTime
   * checks it by exact string match.
   */
  private static Set<String> URL_BLACK_LIST = new HashSet<>();

  public TrackEventHandler(Context context) {
    this.mContext = context;
  }

  /**
   * Null or empty URLs are ignored, and adding the same URL twice keeps one entry. Entries are
   * compared with the report's url after clipGetRequsetUrl has run on it.
   */
  public static void addBlackListUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      URL_BLACK_LIST.add(url);
    }
  }

  /**
   * Leaves the map unchanged when FlowTrackManager has no flow track for eventType, so reports
   * outside an active flow carry no flowId.
   */
  private static void addFlowId(String eventType, Map<String, Object> map) {
    FlowTrack flowTrack = FlowTrackManager.getFlowTrack(eventType);
    if (null != flowTrack) {
      map.put("flowId", flowTrack.getFlowId());
    }
  }

  /**
   * Whatever getStageId returns for the event type and stage is stored as its String.valueOf text.
   */
  private static void addStageId(String eventType, String stage, Map<String, Object> map) {
    map.put("stageId", String.valueOf(StageIdFinder.getInstance().getStageId(eventType, stage)));
  }

  @Override
  public void trackInitEnd() {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put("eventCode", EventCodeHelper.getEventCode("init_end"));
    trackEvent("custom_sdk_func", "init_end", reportMap);
  }

  /**
   * Delegates to EventDao with the context held by this handler.
   */
  @Override
  public boolean hasReportedEvent(String eventCode) {
    return EventDao.getInstance().hasReportedEvent(mContext, eventCode);
  }

  /**
   * Sends the map as given, with no topic nesting and no base map from getSuitableMap.
   */
  @Override
  public void trackEvent(String eventCode, Map<String, Object> reportMap) {
    RiverUnionAnalytics.getInstance().trackEvent(eventCode, reportMap);
  }

  @Override
  public void trackEvent(String eventCode) {
    RiverUnionAnalytics.getInstance().trackEvent(eventCode, new HashMap<String, Object>());
  }

  /**
   * Nests an empty map under eventCode. For example, ("custom_sdk_func", "sdk_init") sends a
   * report holding "sdk_init" -> {} under the custom_sdk_func category.
   */
  @Override
  public void trackEvent(String topicCode, String eventCode) {
    Map<String, Object> reportInfo = TrackEventUtil.getSuitableMap();
    reportInfo.put(eventCode, new HashMap<String, Object>());
    RiverUnionAnalytics.getInstance().trackEvent(topicCode, reportInfo);
  }

  /**
   * Most methods here end in this overload: params is placed by reference under topicType. For
   * example, ("custom_sdk_func", "login", m) sends {"login": m} plus whatever getSuitableMap
   * supplies.
   */
  @Override
  public void trackEvent(String eventCode, String topicType, Map<String, Object> params) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put(topicType, params);
    RiverUnionAnalytics.getInstance().trackEvent(eventCode, reportMap);
  }

  /**
   * sdk_init is reported twice in order: first as a bare topic, then, after the device info
   * report, again with its eventCode.
   */
  @Override
  public void trackSDKInit() {
    trackEvent("custom_sdk_func", "sdk_init");

    // 获取设备信息上报
    DeviceInfoReporter.trackDeviceInfo(mContext);
    // 上报初始化完成
    Map<String, Object> map = TrackEventUtil.getSuitableMap();
    map.put("eventCode", EventCodeHelper.getEventCode("sdk_init"));
    trackEvent("custom_sdk_func", "sdk_init", map);
  }

  @Override
  public void trackBindCallback(Map<String, Object> params) {
    trackEvent("custom_sdk_func", "bind_callback", params);
  }

  /**
   * The eventCode is looked up under the login_callback key, while the report is filed under the
   * bind_callback topic.
   */
  @Override
  public void trackBindCallback(String type) {
    Map<String, Object> params = TrackEventUtil.getSuitableMap();
    params.put("type", type);
    params.put("eventCode", EventCodeHelper.getEventCode("login_callback"));
    trackEvent("custom_sdk_func", "bind_callback", params);
  }

  @Override
  public void trackAddServer(RoleData data) {
    // A null role is skipped without any report.
    if (data != null) {
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      TrackEventUtil.addRoleDataParams(data, reportMap);
      reportMap.put("eventCode", EventCodeHelper.getEventCode("add_server"));
      trackEvent("custom_sdk_func", "add_server", reportMap);
    }
  }

  @Override
  public void trackAddServerFailed(RoleData data, int code, String msg) {
    if (data != null) {
      // 上报角色服务器失败事件
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      TrackEventUtil.addRoleDataParams(data, reportMap);
      // The code is stored as text. handleMsg runs after msg is set, so it sees the message.
      reportMap.put("errorCode", String.valueOf(code));
      reportMap.put("msg", msg);
      TrackEventUtil.handleMsg(reportMap);
      trackEvent("custom_sdk_failed", "add_server", reportMap);
    }
  }

  @Override
  public void trackGameEvent(String eventCode, String topicType, String topicValue) {
    // Only the exact "custom_loss" code takes the separate path; any other code, including null,
    // goes to trackOtherGameEvent.
    if ("custom_loss".equals(eventCode)) {
      trackCustomLossEvent(eventCode, topicType, topicValue);
    } else {
      trackOtherGameEvent(eventCode, topicType, topicValue);
    }
  }

  /**
   * AppsFlyer gets the flat map {topicType: topicValue} with suffix index 1, and Firebase gets the
   * same map as event topicType with suffix index 0.
   */
  private void trackOtherGameEvent(String eventCode, String topicType, String topicValue) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    // 这里是进行游戏事件上报，游戏事件以游戏提供的方法为准
    reportMap.put(topicType, topicValue);
    // 上报 appsflyer
    RiverSingleAnalytics.trackEvent(AnalyticsProvider.APPSFLYER, eventCode, reportMap, 1, null);
    // 上报 firebase
    trackFirebaseEvent(topicType, reportMap, 0);
  }

  /**
   * For ("custom_loss", "level_3", "5"), AppsFlyer gets event custom_loss with {"level_3":
   * {"eventValue": "5"}} at suffix 0, and Firebase gets event level_3 with {"eventValue": "5"} at
   * suffix 1.
   */
  private void trackCustomLossEvent(String eventCode, String topicType, String topicValue) {
    Map<String, Object> customLossReportMap = TrackEventUtil.getSuitableMap();
    // 适配 appsflyer
    customLossReportMap.put("eventValue", topicValue);
    trackAppsFlyerEvent(eventCode, topicType, customLossReportMap);

    // 适配 firebase 新增事件上报
    trackFirebaseEvent(topicType, customLossReportMap, 1);
  }

  /**
   * A null info sends nothing; otherwise Firebase gets first_purchase with no parameter map.
   */
  @Override
  public void trackFirstPurchase(PurchaseInfo info) {
    if (info != null) {
      Map<String, Object> customeReportMap = TrackEventUtil.getSuitableMap();
      customeReportMap.put("productId", info.getProductId());
      trackFirebaseEvent("first_purchase", null, 0);
    }
  }

  @Override
  public void trackNDollars(float price) {
    // The Firebase one_dollar event carries no parameters for any price.
    trackFirebaseEvent("one_dollar", null, 0);
  }

  @Override
  public void trackCallBind(String bindType) {
    Map<String, Object> map = TrackEventUtil.getSuitableMap();
    map.put("type", bindType);
    trackEvent("custom_sdk_func", "call_bind", new HashMap<String, Object>());
  }

  /**
   * Carries the login flowId when a login flow track exists, so call_login can be linked to the
   * later login reports.
   */
  @Override
  public void trackCallLogin(String type) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put("type", type);
    reportMap.put("eventCode", EventCodeHelper.getEventCode("call_login"));
    addFlowId("login", reportMap);
    trackEvent("custom_sdk_func", "call_login", reportMap);
  }

  @Override
  public void trackCallPurchase(PurchaseInfo info) {
    if (info != null) {
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      reportMap.put("eventCode", EventCodeHelper.getEventCode("purchase"));
      TrackEventUtil.addPurchaseParams(info, reportMap);
      trackEvent("custom_sdk_func", "purchase", reportMap);
    }
  }

  /**
   * Writes stage, eventCode, flowId and stageId straight into the caller's map, so the caller sees
   * these keys afterwards. A null map sends nothing.
   */
  @Override
  public void trackLoginStatus(String status, Map<String, Object> reportMap) {
    if (reportMap != null) {
      reportMap.put("stage", status);
      reportMap.put("eventCode", EventCodeHelper.getEventCode("login"));
      addFlowId("login", reportMap);
      addStageId("login", status, reportMap);
      addStageId("login", status, reportMap);
      trackEvent("custom_sdk_func", "login", reportMap);
    }
  }

  /**
   * type must be non-null, because type.toString() throws NullPointerException otherwise. Unlike
   * the three-argument overload, this one reports under custom_sdk_func with the stage and
   * stageId.
   */
  @Override
  public void trackLoginFailed(UserType type, String stage, int code, String error) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put("eventCode", EventCodeHelper.getEventCode("login_failed"));
    reportMap.put("userType", type.toString());
    reportMap.put("stage", stage);
    reportMap.put("errorCode", String.valueOf(code));
    reportMap.put("msg", error);
    addFlowId("login", reportMap);
    addStageId("login", stage, reportMap);
    trackEvent("custom_sdk_func", "login_failed", reportMap);
  }

  @Override
  public void trackLoginFailed(UserType type, int code, String error) {
    // A null type sends nothing. The topic comes from CallLoginType.get(type), so failures are
    // grouped per login channel under custom_sdk_failed.
    if (type != null) {
      String callLoginType = CallLoginType.get(type);
      // 登录失败统计
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      reportMap.put("errorCode", String.valueOf(code));
      reportMap.put("msg", error);
      addFlowId("login", reportMap);
      TrackEventUtil.handleMsg(reportMap);
      trackEvent("custom_sdk_failed", callLoginType, reportMap);
    }
  }

  /**
   * Changes the caller's map in place. A null map sends nothing.
   */
  @Override
  public void trackLoginSuccess(Map<String, Object> reportMap) {
    if (reportMap != null) {
      reportMap.put("eventCode", EventCodeHelper.getEventCode("login_success"));
      addFlowId("login", reportMap);
      trackEvent("custom_sdk_func", "login_success", reportMap);
    }
  }

  @Override
  public void trackLoginCallback(String type) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put("type", type);
    addFlowId("login", reportMap);
    reportMap.put("eventCode", EventCodeHelper.getEventCode("login_callback"));
    trackEvent("custom_sdk_func", "login_callback", reportMap);

    //判断是否需要上报SDK版本
    boolean isFirstRun = UserInfo.getInstance().getFirstRunFlag() == 1;
    if (isFirstRun) {
      SDKVersionReporter.trackSDKVersion();
    }

  }

  @Override
  public void trackLoginCallback(Map<String, Object> reportMap) {
    // reportMap must be non-null: it is written to directly, unlike the string overload, which
    // builds its own map.
    addFlowId("login", reportMap);
    reportMap.put("eventCode", EventCodeHelper.getEventCode("login_callback"));
    trackEvent("custom_sdk_func", "login_callback", reportMap);

    //判断是否需要上报SDK版本
    boolean isFirstRun = UserInfo.getInstance().getFirstRunFlag() == 1;
    if (isFirstRun) {
      SDKVersionReporter.trackSDKVersion();
    }
  }

  @Override
  public void trackRegisterFailed(int code, String error) {
    // Starts from a plain HashMap instead of getSuitableMap, so the report holds only errorCode
    // and msg plus whatever handleMsg changes.
    Map<String, Object> reportMap = new HashMap<>();
    reportMap.put("errorCode", String.valueOf(code));
    reportMap.put("msg", error);
    TrackEventUtil.handleMsg(reportMap);
    trackEvent("custom_sdk_failed", "register", reportMap);
  }

  @Override
  public void trackSDKRegister(UserType type) {
    // A null type sends nothing; otherwise the Firebase sdk_register event carries the
    // CallLoginType text as type.
    if (type != null) {
      String callLoginType = CallLoginType.get(type);
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      reportMap.put("type", callLoginType);
      trackFirebaseEvent("sdk_register", reportMap, 0);
    }
  }

  @Override
  public void trackPurchaseFailed(PurchaseInfo info, Map<String, Object> params) {
    // Both arguments must be non-null. The type is the name of the current purchase platform from
    // PurchaseUtils, not a value passed in.
    if (info != null && params != null) {
      params.put("eventCode", EventCodeHelper.getEventCode("purchase_failed"));
      TrackEventUtil.addPurchaseParams(info, params);
      params.put("type", PurchaseUtils.getPurchasePlatform().name());
      trackEvent("custom_sdk_func", "purchase_failed", params);
    }
  }

  @Override
  public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int code, String error) {
    // platform must be non-null because of platform.name(). A reward flag of "1" files the failure
    // under pre_register. Any other value, including null, files it under store.
    if (purchaseInfo != null) {
      String eventType;
      Map<String, Object> reportMap = new HashMap<>();
      // 获取商品信息
      TrackEventUtil.addPurchaseParams(purchaseInfo, reportMap);
      reportMap.put("type", platform.name());
      // 统计失败信息
      reportMap.put("errorCode", String.valueOf(code));
      reportMap.put("msg", error);
      TrackEventUtil.handleMsg(reportMap);
      if ("1".equals(purchaseInfo.isReward())) {
        // 奖励订单上报为 pre_register
        eventType = "pre_register";
      } else {
        eventType = "store";
      }
      trackEvent("custom_sdk_failed", eventType, reportMap);
    }
  }

  @Override
  public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, Map<String, Object> params) {
    // Keys in params are merged after the product info and type, so a same-named key in params
    // replaces them. For example, params {"type": "x"} overrides platform.name(). A null or empty
    // params map adds nothing.
    if (purchaseInfo != null) {
      String eventType;
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      // 获取商品信息
      TrackEventUtil.addPurchaseParams(purchaseInfo, reportMap);
      reportMap.put("type", platform.name());
      // 统计失败信息
      if (params != null && params.size() > 0) {
        reportMap.putAll(params);
      }
      TrackEventUtil.handleMsg(reportMap);
      if ("1".equals(purchaseInfo.isReward())) {
        // 奖励订单上报为 pre_register
        eventType = "pre_register";
      } else {
        eventType = "store";
      }
      trackEvent("custom_sdk_failed", eventType, reportMap);
    }
  }

  @Override
  public void trackPurchaseStatus(String status, Map<String, Object> reportMap) {
    // Carries the stage and a stageId from the purchase flow, but no flowId, and is filed under
    // the store topic.
    if (reportMap != null) {
      reportMap.put("stage", status);
      reportMap.put("eventCode", EventCodeHelper.getEventCode("store"));
      addStageId("purchase", status, reportMap);
      trackEvent("custom_sdk_func", "store", reportMap);
    }
  }

  @Override
  public void trackPurchaseSuccess(PurchaseInfo purchaseInfo) {
    if (purchaseInfo != null) {
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      reportMap.put("eventCode", EventCodeHelper.getEventCode("purchase_success"));
      TrackEventUtil.addPurchaseParams(purchaseInfo, reportMap);
      trackEvent("custom_sdk_func", "purchase_success", reportMap);
    }
  }

  /**
   * A null type sends nothing. The type is reported by its simple name, and status is passed
   * through unchecked.
   */
  @Override
  public void trackShare(SocialType type, String status) {
    if (type != null) {
      String typeText = type.getSimpleName();
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      reportMap.put("status", status);
      reportMap.put("type", typeText);
      trackEvent("custom_sdk_func", "share", reportMap);
    }
  }

  @Override
  public void trackInvite(SocialType type, String status) {
    if (type != null) {
      String typeText = type.getSimpleName();
      Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
      reportMap.put("status", status);
      reportMap.put("type", typeText);
      trackEvent("custom_sdk_func", "invite", reportMap);
    }
  }

  /**
   * A sum of zero or below sends nothing. For example, sum 7 sends the Firebase event
   * "activeDays_7".
   */
  @Override
  public void trackUserActiveDays(int sum) {
    if (sum > 0) {
      String topic = "activeDays_" + sum;
      trackFirebaseEvent(topic, null, 0);
    }
  }

  @Override
  public void trackPlayTime() {
    String mRoleId = UserInfo.getInstance().getRoleId();
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    // A null or empty role id gives status "0", meaning no role yet; any role id gives "1".
    if (TextUtils.isEmpty(mRoleId)) {
      reportMap.put("status", "0");
    } else {
      reportMap.put("status", "1");
    }
    trackEvent("custom_sdk_statistics", "play_time", reportMap);
  }

  @Override
  public void trackUseLoginCache(String loginType, Map<String, Object> params) {
    // A null params is replaced by a fresh getSuitableMap, so the loginType topic is still
    // reported.
    trackEvent("custom_login_cache", loginType, params != null ? params : TrackEventUtil.getSuitableMap());
  }

  /**
   * info is not null-checked here before addPurchaseParams. Only "third_part" becomes its own
   * topic. Any other channel, for example "google", is filed under store while type still holds
   * "google".
   */
  @Override
  public void trackConcretePurchase(PurchaseInfo info, String purchaseChannelType) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    TrackEventUtil.addPurchaseParams(info, reportMap);
    reportMap.put("type", purchaseChannelType);
    if ("third_part".equals(purchaseChannelType)) {
      trackEvent("custom_sdk_func", purchaseChannelType, reportMap);
    } else {
      trackEvent("custom_sdk_func", "store", reportMap);
    }
  }

  @Override
  public void trackWebLoadTime(Map<String, Object> reportMap) {
    // The url is clipped before sending, and a null map sends nothing.
    if (reportMap != null) {
      // 打点需要裁减url
      TrackEventUtil.clipGetRequsetUrl(reportMap);
      trackEvent("custom_sdk_statistics", "web_load_time", reportMap);
    }
  }

  @Override
  public void trackUIShow(Object object) {
    if (object != null) {
      // 获取类名
      String className = object.getClass().getSimpleName();
      Map<String, Object> map = TrackEventUtil.getSuitableMap();
      // A missing window or a non-String decor tag throws inside the try. The exception is printed
      // and the report still goes out, without dialogTag.
      try {
        if (object instanceof BaseDialog) {
          // 获取dialog的tag，进行打点上报
          String tag = (String) ((BaseDialog) object).getWindow().getDecorView().getTag();
          if (!TextUtils.isEmpty(tag)) {
            map.put("dialogTag", tag);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      trackEvent("custom_sdk_ui", className, map);
    }
  }

  @Override
  public void trackWebLoadError(String url, String description, int errorCode) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put("url", url);
    reportMap.put("msg", description);
    // errorCode is stored here as an Integer, while the other failure reports store it as text.
    reportMap.put("errorCode", errorCode);
    // 打点需要裁减url
    TrackEventUtil.clipGetRequsetUrl(reportMap);
    TrackEventUtil.handleMsg(reportMap);
    trackEvent("custom_sdk_failed", "webview", reportMap);
  }

  @Override
  public void trackUserCenter(String status) {
    Map<String, Object> reportMap = TrackEventUtil.getSuitableMap();
    reportMap.put("type", status);
    trackEvent("custom_sdk_func", "user_center", reportMap);
  }


  @Override
  public void trackNetWorkLoadTime(Map<String, Object> reportMap) {
    if (reportMap != null) {
      // 打点需要裁剪地址
      TrackEventUtil.clipGetRequsetUrl(reportMap);
      // The url is read after clipping. A value that is not a String would throw
      // ClassCastException at this cast.
      String url = (String) reportMap.get("url");
      // 黑名单中的地址不上报
      if (TextUtils.isEmpty(url) || !URL_BLACK_LIST.contains(url)) {
        trackEvent("custom_sdk_statistics", "network", reportMap);
      }
    }
  }

  @Override
  public void trackNetErrorEvent(String eventCode, String topicType, String properities, String msg) {
    // properities must be a JSON object or empty. Gson parses it into a raw Map, where JSON
    // numbers become Double. Malformed JSON throws here, and the exception is not caught.
    Gson gson = GsonProvider.getGson();
    Map<String, Object> params = new HashMap<>();
    params.put("msg", msg);
    if (!TextUtils.isEmpty(properities)) {
      // These keys are merged after msg, so a "msg" key in the JSON replaces the msg argument.
      params.putAll(gson.fromJson(properities, Map.class));
      trackEvent(eventCode, topicType, params);
    } else {
      trackEvent(eventCode, topicType, params);
    }
  }

  @Override
  public void trackShowPrivacy() {
    trackEvent("custom_sdk_func", "show_privacy", new HashMap<>());
  }

  @Override
  public void trackViewClick(Object object, View view) {
    RiverAutoTrackHelper.trackViewOnClick(object, view);
  }


  private void trackAppsFlyerEvent(String eventCode, String topicType, Map<String, Object> customLossReportMap) {
    // Uses suffix index 0 for the AppsFlyer event.
    trackAppsFlyerEvent(eventCode, topicType, customLossReportMap, 0);
  }

  /**
   * AppsFlyer receives {topicType: customReportMap} on top of getSuitableMap, unlike
   * trackOtherGameEvent, which sends a flat map.
   */
  private void trackAppsFlyerEvent(String eventCode, String topicType, Map<String, Object> customReportMap, int topicTypeSuffixIndex) {
    Map<String, Object> reportInfo = TrackEventUtil.getSuitableMap();
    reportInfo.put(topicType, customReportMap);
    // 适配其它渠道
    RiverSingleAnalytics.trackEvent(AnalyticsProvider.APPSFLYER, eventCode, reportInfo, topicTypeSuffixIndex, null);
  }

  private void trackAdjustEvent(String eventCode, String topicType, Map<String, Object> reportMap, int topicTypeSuffixIndex) {
    Map<String, Object> mapValue = TrackEventUtil.getSuitableMap();
    mapValue.put(topicType, reportMap);
    // 适配adjust平台
    RiverSingleAnalytics.trackEvent(AnalyticsProvider.ADJUST, eventCode, reportMap, topicTypeSuffixIndex, null);
  }

  private void trackAdjustGameEvent(String eventCode, String topicType, Map<String, Object> reportMap, int topicTypeSuffixIndex) {
    Map<String, Object> mapValue = TrackEventUtil.getSuitableMap();
    mapValue.put(topicType, reportMap);
    // 适配adjust平台
    RiverSingleAnalytics.trackEvent(AnalyticsProvider.ADJUST_FOR_GAME, eventCode, reportMap, topicTypeSuffixIndex, null);
  }

  /**
   * customReportMap is sent directly and may be null, as trackFirstPurchase, trackNDollars and
   * trackUserActiveDays pass null.
   */
  private void trackFirebaseEvent(String eventCode, Map<String, Object> customReportMap, int topicTypeSuffixIndex) {
    // 适配 firebase
    RiverSingleAnalytics.trackEvent(AnalyticsProvider.FIREBASE, eventCode, customReportMap, topicTypeSuffixIndex, null);
  }
}
