/*
 * Helpers that build and tidy the parameter maps attached to tracked events. getPublicParams
 * gathers the common fields for events from the UserInfo, SdkInformation and RiverDataMonitor
 * singletons and from device helpers. The add*Params methods copy role, purchase or user fields
 * into a caller's map, overwriting existing keys, while handleMsg and clipGetRequsetUrl rewrite a
 * single entry in place. The class keeps no state of its own and reads singleton values at call
 * time, so results depend on login and role data already being set.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.flow.FlowTrack;
import com.lanrato.riversdk.core.monitor.flow.FlowTrackManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackEventUtil {
    public static final String TAG = "TrackEventUtil";

    public static final int MSG_MAX_LENGTH = 500;

    /**
     * Picks ArrayMap, starting at capacity 8, on API 19 and later, where android.util.ArrayMap
     * exists, and a HashMap on older releases.
     */
    public static Map<String, Object> getSuitableMap() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            return new ArrayMap<>(8);
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Builds a fresh map on each call, so timeStamp is the moment of the call and values such as
     * role or network type reflect the current singleton state.
     */
    public static Map<String, Object> getPublicParams() {
        Map<String, Object> publicParams = new HashMap<>();

        String account = UserInfo.getInstance().getLoginAccount();
        String gameId = SdkInformation.getInstance().getConfigBundle().getStringData("PRODUCTID");

        String loginAccount = account;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        UserType userType = UserInfo.getInstance().getUserType();
        // A null user type is sent as an empty string rather than as null.
        String userTypeStr = userType == null ? "" : userType.name();
        publicParams.put("country", SdkInformation.getInstance().getCountry());
        publicParams.put("loginAccount", loginAccount);
        publicParams.put("userType", userTypeStr);
        publicParams.put("language", SdkInformation.getInstance().getOrientation());
        publicParams.put("battery", DeviceInfo.getBatteryLevel(RiverSDKApplicationProxy.getContext()));

        // The first-run flag is converted to a string by concatenation before it is stored.
        publicParams.put("isFirst", UserInfo.getInstance().getFirstRunFlag() + "");
        publicParams.put("phoneModel", SdkInformation.getInstance().getModel());
        publicParams.put("devicePlate", SdkInformation.getInstance().getDeviceId());
        publicParams.put("play_id", RiverDataMonitor.getInstance().getPlayId());
        publicParams.put("osVersion", SdkInformation.getInstance().getOsVersion());
        publicParams.put("publishPlatForm", SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PublishPlatform"));
        publicParams.put("sdkVersion", SdkInformation.getInstance().getPlatformVersionCode());
        publicParams.put("sdkVersionName", SdkInformation.getInstance().getPlatformVersionName());

        publicParams.put("gameId", gameId);

        //network
        publicParams.put("netType", NetworkUtils.getNetworkType(RiverSDKApplicationProxy.getContext()));

        //timeZone
        publicParams.put("timeZone", DeviceInfo.getTimeZone());

        publicParams.put("packageVersion", SdkInformation.getInstance().getGameChannel());

        publicParams.put("timeStamp", timeStamp);

        String ration = SdkInformation.getInstance().getScreenResolution();
        publicParams.put("ratio", ration);  //分辨率

        //appLanguage
        publicParams.put("appLanguage", UserInfo.getInstance().getAppLanguage());
        //device_brand
        publicParams.put("device_brand", android.os.Build.BRAND);

        //gameVersion
        publicParams.put("gameVersion", RiverDataMonitor.getInstance().getGameVersion());
        //数据格式版本号
        publicParams.put("data_version", "3.1");

        // The three device flags are sent as "1" or "0" strings: root follows
        // SdkInformation.isDebugMode, emulator follows isExtraFlag, and adbEnabled follows
        // DeviceInfo.isAdbEnabled on the app context.
        String root = "0";
        boolean isDebug = SdkInformation.getInstance().isDebugMode();
        String emulator = "0";
        boolean isEmulator = SdkInformation.getInstance().isExtraFlag();
        boolean isAdbEnabled = false;
        isAdbEnabled = DeviceInfo.isAdbEnabled(SdkInformation.getInstance().getAppContext());
        String adbEnabled = "0";
        if (isDebug) {
            root = "1";
        }
        if (isEmulator) {
            emulator = "1";
        }
        if (isAdbEnabled) {
            adbEnabled = "1";
        }

        publicParams.put("root", root);
        publicParams.put("emulator", emulator);
        publicParams.put("adbEnabled", adbEnabled);

        //role info
        publicParams.put("roleId", UserInfo.getInstance().getRoleId());
        // Role fields are copied from UserInfo as stored; unlike addUserParams, nulls are not
        // replaced here.
        publicParams.put("roleName", UserInfo.getInstance().getRoleName());
        publicParams.put("serverId", UserInfo.getInstance().getServerId());

        return publicParams;
    }

    /**
     * Copies role fields into params, replacing any values already under those keys; roleData must
     * be non-null.
     */
    public static void addRoleDataParams(RoleData roleData, Map<String, Object> params) {
        params.put("serverId", roleData.getServerId());
        params.put("roleId", roleData.getRoleId());
        params.put("roleName", roleData.getRoleName());
        params.put("roleLevel", roleData.getRoleLevel());
        if (!TextUtils.isEmpty("vipLevel")) {
            params.put("vipLevel", roleData.getVipLevel());
        }
        if (!TextUtils.isEmpty("diamonds")) {
            params.put("diamonds", roleData.getDiamonds());
        }
    }

    public static void addPurchaseParams(PurchaseInfo purchaseInfo, Map<String, Object> params) {
        params.put("productId", purchaseInfo.getProductId());
        params.put("serverId", purchaseInfo.getServerId());
        params.put("roleId", purchaseInfo.getRoleId());
        params.put("roleName", purchaseInfo.getRoleName());
        params.put("roleLevel", purchaseInfo.getRoleLevel());
        params.put("cpOrderId", purchaseInfo.getCpOrderId());
        params.put("isReward", purchaseInfo.isReward());
        params.put("cpProductId", purchaseInfo.getCpProductId());
        params.put("purchaseType", String.valueOf(purchaseInfo.getPurchaseType()));
        String asyncStr = "0";
        // isAsync is "1" only when the purchase mode is the string "2"; any other value, including
        // null, gives "0".
        if ("2".equals(purchaseInfo.getPurchaseMode())) {
            asyncStr = "1";
        }
        params.put("isAsync", asyncStr);

        // Attaches the flowId of the active "purchase" flow when FlowTrackManager has one;
        // otherwise no flowId key is added.
        addFlowId("purchase",params);
    }

    @Deprecated
    public static void addUserParams(Map<String, Object> params) {
        // Null user fields are written as empty strings, so each of the four keys is always
        // present after the call.
        String loginAccount =  UserInfo.getInstance().getLoginAccount();
        String roleId =  UserInfo.getInstance().getRoleId();
        String roleName =  UserInfo.getInstance().getRoleName();
        String serverId =  UserInfo.getInstance().getServerId();
        params.put("loginAccount", loginAccount == null ? "" : loginAccount);
        params.put("roleId", roleId == null ? "" : roleId);
        params.put("roleName", roleName == null ? "" : roleName);
        params.put("serverId", serverId == null ? "" : serverId);
    }

    /**
     * 处理错误信息，将信息中的\"、\t、\r、\n等字符替换成空格
     * <p>
     * 超出500个字符的部分会被截掉
     */
    public static void handleMsg(Map<String, Object> params) {
        // The msg entry must be a String or absent; any other type makes the cast throw to the
        // caller.
        String msg = (String) params.get("msg");
        if (!TextUtils.isEmpty(msg)) {
            // Example: a"b followed by a newline and c becomes a b c, and a 620-character message
            // keeps only its first 500 characters after replacement.
            Pattern p = Pattern.compile("\"|\t|\r|\n");
            Matcher m = p.matcher(msg);
            String msgReplace = m.replaceAll(" ");
            if (msgReplace.length() > MSG_MAX_LENGTH) {
                msgReplace = msgReplace.substring(0, MSG_MAX_LENGTH);
            }
            params.put("msg", msgReplace);
        }
    }

    private static void addFlowId(String eventKey, Map<String, Object> params){
        FlowTrack flowTrack = FlowTrackManager.getFlowTrack(eventKey);
        if(flowTrack != null){
            params.put("flowId",flowTrack.getFlowId());
        }
    }

    /**
     * Drops the query string from the url entry in place, so /api/pay?id=7 becomes /api/pay; a
     * missing or empty url is left untouched.
     */
    public static void clipGetRequsetUrl(Map<String,Object> respParams) {
        String url = (String) respParams.get("url");
        if(TextUtils.isEmpty(url)){
            return;
        }
        int index = url.indexOf("?");
        // The check is index > 0 rather than >= 0, so a url that starts with ? is kept whole.
        if(index>0){
            url = url.substring(0,index);
        }
        respParams.put("url",url);
    }
}
