/*
 * Binds and unbinds third-party platform accounts (Huawei, Google, Facebook, Line, Twitter and
 * Naver) to the SDK user who is already signed in, by posting signed requests to passport sdk_bind
 * and sdk_unbind paths. The overridden on…LoginSuccess hooks take platform credentials, add game
 * config from SdkInformation and the current uid and login token from UserInfo, sign the lot and
 * send it through NetworkClient, with the reply going to handleBindResult. Unbinding runs
 * verifyThenUnbindByType, then unbindByType, then one per-platform URL builder, then
 * requestUnbind, whose reply goes to handleUnbindResult. Transport errors reach the caller as
 * onError(10001), server refusals as onFailure(0) and accepted replies as onSuccess(1).
 */
package com.lanrato.riversdk.global.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.loginbridge.manager.DefaultLoginManager;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.model.GlobalUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One process-wide instance; every request reads shared state from the SdkInformation, UserInfo
 * and GlobalUserInfo singletons, so a bind or unbind signs whatever user is current at the moment
 * it is called.
 */
public class GlobalBindManagerImpl extends DefaultLoginManager {
    public static final String TAG = "GlobalBindManagerImpl";

    /**
     * volatile ensures that a thread seeing a non-null reference also sees a fully constructed
     * object, which the unlocked first check in getInstance relies on.
     */
    private static volatile GlobalBindManagerImpl instance;

    private GlobalBindManagerImpl() {

    }

    /**
     * Double-checked locking: the common path returns without locking, and only the first callers
     * contend for the class lock.
     */
    public static GlobalBindManagerImpl getInstance() {
        if (instance == null) {
            // 单例模式
            synchronized (GlobalBindManagerImpl.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the outer check and acquiring the lock.
                if (instance == null) {
                    instance = new GlobalBindManagerImpl();

                }
            }
        }
        return instance;
    }

    /**
     * Builds a Huawei bind request from the player signature fields (ts, playerId, playerLevel,
     * playerSign); isReLogin is not used here. Unlike the other platforms it sends no "type" or
     * "gameServerId" field.
     */
    @Override
    protected void onHuaweiLoginSuccess(final Activity activity, String ts, String
            playerId, String playerLevel, String playerSign, boolean isReLogin, final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "requestServerForHuawei");
        // Sets the third platform before the request is sent, so the value stays set even if the
        // bind later fails.
        UserInfo.getInstance().setThirdPlatform("huawei");
        String timeStamp = ActivityUtils.getTimeStamp();
        String gamecode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String uid = UserInfo.getInstance().getUserId();
        String loginToken = UserInfo.getInstance().getLoginToken();
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String huaweiAppId = SdkInformation.getInstance().getUserBundle().getStringData("com.huawei.hms.client.appid");
        String appId;
        // Example: a configured value "abcdef123456" gives appId "123456". A value shorter than
        // six characters, or a null value, throws; appId becomes null, which Bundle stores as null
        // and which the string concatenation below turns into the literal text "null".
        try {
            // the app id is what follows the first six characters of the configured value
            appId = huaweiAppId.substring(6);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "original text:" + huaweiAppId + " huaweiConfig.subString exception:" + e.getMessage());
            appId = null;
        }
        // The signature input is the plain concatenation of the fields in this exact order, ending
        // with the secret key; any change in order or content changes the sign value, while the
        // secret itself is never put in the bundle.
        String sign = EncryptUtils
                .encrypt(appId + ts + playerId + playerLevel + playerSign + uid + loginToken + gamecode + timeStamp
                        + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("ts", ts);
        bundle.putString("playerId", playerId);
        bundle.putString("playerLevel", playerLevel);
        bundle.putString("playerSign", playerSign);
        bundle.putString("uid", uid);
        bundle.putString("loginToken", loginToken);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gamecode);
        bundle.putString("gameId", gameId);
        bundle.putString("sign", sign);

        // The request body is built from the bundle, so the bundle keys are the field names the
        // passport endpoint receives.
        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        String url = ServerEndpoints.buildPassportUrl() + "hw_login/sdk_bind";

        // Both listener branches forward to the caller's callback; a reply that arrives as JSON is
        // judged by its "result" field in handleBindResult, not here.
        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(activity,paramObject,UserType.HUAWEI_TYPE,callback);
            }

            @Override
            public void callbackError(String error) {
                // Transport or request errors are reported with the fixed code 10001 and the error
                // text, separate from the code 0 used for replies the server refuses.
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);
    }

    /**
     * Google bind: signs the server auth code and ID token with the current user's uid and login
     * token. The uid parameter and isAutoLogin are not used; "uid" in the request is always the
     * SDK user id from UserInfo.
     */
    @Override
    protected void onGoogleLoginSuccess(final Activity activity, String uid, String code,
                                        String idToken, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerGoogleBind");
        
        UserInfo.getInstance().setThirdPlatform("google");

        String productId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");

        String serverId = UserInfo.getInstance().getServerId();

        String timeStamp = ActivityUtils.getTimeStamp();
        
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        
        String userId = UserInfo.getInstance().getUserId();
        
        String loginToken = UserInfo.getInstance().getLoginToken();
        
        // Signature order here is code, idToken, userId, loginToken, gameCode, timeStamp,
        // secretKey; productId and serverId are sent but are not part of the signed string.
        String sign = EncryptUtils
                .encrypt(code + idToken + userId +  loginToken + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("idToken", idToken);
        bundle.putString("code", code);
        bundle.putString("uid", userId);
        bundle.putString("loginToken", loginToken);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", serverId);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        String url = ServerEndpoints.buildPassportUrl() + "google/sdk_bind";

        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(activity,paramObject,UserType.GOOGLE_TYPE,callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);

    }
    
    /**
     * Facebook bind: sends the access token and business token along with the configured Facebook
     * app id; fbUserId and isAutoLogin are not used.
     */
    @Override
    protected void onFacebookLoginSuccess(final Activity activity, String fbUserId, String accessToken, String businessToken,
            boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "requestServerFacebookBind");
        
        UserInfo.getInstance().setThirdPlatform("fb");

        String productId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");

        String serverId = UserInfo.getInstance().getServerId();
        
        String timeStamp = ActivityUtils.getTimeStamp();
        
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        
        String appId = SdkInformation.getInstance().getConfigDataMap().getStringData("FACEBOOK_APP_ID");//appId
        
        String userId = UserInfo.getInstance().getUserId();

        String loginToken = UserInfo.getInstance().getLoginToken();

        // The app id leads the signed string, followed by the business token before the access
        // token, which is the reverse of their order in the bundle.
        String sign = EncryptUtils
                .encrypt(appId + businessToken + accessToken + userId + loginToken + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("accessToken", accessToken);
        bundle.putString("businessToken", businessToken);
        bundle.putString("appId", appId);
        bundle.putString("loginToken", loginToken);	        
        bundle.putString("uid", userId);
        bundle.putString("sign", sign);
        
        bundle.putString("type", "1");
        bundle.putString("gameServerId", serverId);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        String url = ServerEndpoints.buildPassportUrl() + "facebook/sdk_bind";

        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(activity,paramObject,UserType.FACEBOOK_TYPE,callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);

    }
    
    /**
     * Line bind: only the access token comes from the platform, and the uid and isAutoLogin
     * parameters are not used.
     */
    @Override
    protected void onLineLoginSuccess(final Activity activity, String uid, String access_token,
            boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "requestServerForLine");
        
        UserInfo.getInstance().setThirdPlatform("line");

        String productId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        
        String serverId = UserInfo.getInstance().getServerId();

        String timeStamp = ActivityUtils.getTimeStamp();
        
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        
        String userId = UserInfo.getInstance().getUserId();
        
        String loginToken = UserInfo.getInstance().getLoginToken();
        
        // The signed string is the common tail (userId, loginToken, gameCode, timeStamp,
        // secretKey) with the access token in front.
        String sign = EncryptUtils.encrypt(access_token + userId + loginToken  + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", userId);
        bundle.putString("loginToken", loginToken);
        bundle.putString("accessToken", access_token);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", serverId);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        String url = ServerEndpoints.buildPassportUrl() + "line/sdk_bind";

        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(activity,paramObject,UserType.LINE_TYPE,callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);


    }
    
    /**
     * Twitter bind: the OAuth token key and secret are sent as authToken and authSecret and both
     * lead the signed string; uid, userName and isAutoLogin are not used.
     */
    @Override
    protected void onTwitterLoginSuccess(final Activity activity, String uid, String userName, String token_key,
            String token_secret, boolean isAutoLogin, final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "requestServerTwitterBind");
        UserInfo.getInstance().setThirdPlatform("tw");

        String productId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");

        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");

        String serverId = UserInfo.getInstance().getServerId();

        String timeStamp = ActivityUtils.getTimeStamp();

        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");

        String userId = UserInfo.getInstance().getUserId();

        String loginToken = UserInfo.getInstance().getLoginToken();

        String sign = EncryptUtils
                .encrypt(token_key + token_secret + userId + loginToken + gameCode + timeStamp + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", userId);
        bundle.putString("loginToken", loginToken);
        bundle.putString("authToken", token_key);
        bundle.putString("authSecret", token_secret);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", serverId);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        String url = ServerEndpoints.buildPassportUrl() + "twitter/sdk_bind";

        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(activity,paramObject,UserType.TWITTER_TYPE,callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);

    }
    
    /**
     * Naver bind: same shape as the Line request, signing the access token in front of the common
     * tail.
     */
    @Override
    protected void onNaverLoginSuccess(final Activity activity, String accessToken, boolean isAutoLogin, 
            final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "requestSesrverForNaver");
        
        UserInfo.getInstance().setThirdPlatform("naver");

        String productId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");

        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");

        String serverId = UserInfo.getInstance().getServerId();

        String timeStamp = ActivityUtils.getTimeStamp();

        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");

        String userId = UserInfo.getInstance().getUserId();

        String loginToken = UserInfo.getInstance().getLoginToken();

        String sign = EncryptUtils.encrypt(accessToken + userId + loginToken + gameCode + timeStamp  + secretKey);

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("uid", userId);
        bundle.putString("loginToken", loginToken);
        bundle.putString("accessToken", accessToken);
        bundle.putString("sign", sign);
        bundle.putString("type", "1");
        bundle.putString("gameServerId", serverId);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        String url = ServerEndpoints.buildPassportUrl() + "naver/sdk_bind";

        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(activity,paramObject,UserType.NAVER_TYPE,callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);

    }
    
    /**
     * The stored bind runs only after GlobalLoginManager2.verify reports success; its error and
     * failure results reach the caller with their own codes, so the caller may see codes other
     * than 10001 and 0.
     */
    public void verifyThenBind(final Activity activity, final UserType userType, final RequestCallback<Map<String, String>> callback) {
        GlobalLoginManager2.getInstance().verify(activity,userType,new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                bindPlatAccount(activity,userType,callback);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code,msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code,msg);
            }
        });
    }

    /**
     * Same verification gate as verifyThenBind, but on success it dispatches to the per-platform
     * unbind request.
     */
    public void verifyThenUnbindByType(final Activity activity, final UserType userType, final RequestCallback<Map<String, String>> callback) {
        GlobalLoginManager2.getInstance().verify(activity,userType,new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                unbindByType(activity,userType,callback);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code,msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code,msg);
            }
        });
    }

    /**
     * Binding starts the inherited login flow for the given platform; the signed bind request
     * itself is sent from the matching on…LoginSuccess override above.
     */
    public void bindPlatAccount(Activity activity,UserType userType,RequestCallback<Map<String, String>> callback) {
        login(activity,userType,callback);
    }

    /**
     * Maps each bindable type to its unbind URL.
     */
    private void unbindByType(Activity activity,UserType userType,RequestCallback<Map<String, String>> callback) {
        switch (userType) {
            case FACEBOOK_TYPE:
                unbindFacebook(activity,callback);
                break;
            case GOOGLE_TYPE:
                unbindGoogle(activity,callback);
                break;
            case TWITTER_TYPE:
                unbindTwitter(activity,callback);
                break;
            case LINE_TYPE:
                unbindLine(activity,callback);
                break;
            case NAVER_TYPE:
                unbindNaver(activity,callback);
                break;
            case HUAWEI_TYPE:
                unbindHuawei(activity,callback);
                break;
            // Any other type, for example ANYNOMOUS_TYPE, sends no request and never calls
            // callback, so the caller gets no result.
            default:
                break;
        }
    }

    private void unbindFacebook(Activity activity,RequestCallback<Map<String, String>> callback) {
        String url = ServerEndpoints.buildPassportUrl() + "facebook/sdk_unbind";
        requestUnbind(activity,url,UserType.FACEBOOK_TYPE,callback);
    }

    private void unbindGoogle(Activity activity,RequestCallback<Map<String, String>> callback) {
        String url = ServerEndpoints.buildPassportUrl() + "google/sdk_unbind";
        requestUnbind(activity,url,UserType.GOOGLE_TYPE,callback);
    }

    private void unbindTwitter(Activity activity,RequestCallback<Map<String, String>> callback) {
        String url = ServerEndpoints.buildPassportUrl() + "twitter/sdk_unbind";
        requestUnbind(activity,url,UserType.TWITTER_TYPE,callback);
    }

    private void unbindLine(Activity activity,RequestCallback<Map<String, String>> callback) {
        String url = ServerEndpoints.buildPassportUrl() + "line/sdk_unbind";
        requestUnbind(activity,url,UserType.LINE_TYPE,callback);
    }

    private void unbindNaver(Activity activity,RequestCallback<Map<String, String>> callback) {
        String url = ServerEndpoints.buildPassportUrl() + "naver/sdk_unbind";
        requestUnbind(activity,url,UserType.NAVER_TYPE,callback);
    }

    private void unbindHuawei(Activity activity,RequestCallback<Map<String, String>> callback) {
        String url = ServerEndpoints.buildPassportUrl() + "hw_login/sdk_unbind";
        requestUnbind(activity,url,UserType.HUAWEI_TYPE,callback);
    }

    /**
     * Shared unbind request for all platforms: the body carries no platform field, so the URL path
     * alone says which binding to remove.
     */
    private void requestUnbind(final Activity activity, String url, final UserType userType, final RequestCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "requestServerUnbind");

        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gamecode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String sgin_ids = UserInfo.getInstance().getServerId();
        String time = ActivityUtils.getTimeStamp();
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String uid = UserInfo.getInstance().getUserId();
        String loginToken = UserInfo.getInstance().getLoginToken();
        // Unbind signs only the user and game fields (uid, loginToken, gamecode, time, secretKey),
        // with no platform credential.
        String sign = EncryptUtils.encrypt(uid + loginToken  + gamecode + time  + secretKey);
        Bundle bd = new Bundle();
        bd.putString("timeStamp", time);
        bd.putString("uid", uid);
        bd.putString("sign", sign);
        bd.putString("loginToken", loginToken);
        bd.putString("gameServerId", sgin_ids);
        bd.putString("gameId", gameId);
        bd.putString("gameCode", gamecode);

        RequestEntity requestEntity = RequestEntity.obtain(bd);

        DataCallback<JSONObject> responseListener = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // The application context is passed on instead of the activity, so the unbind
                // result handling does not hold on to the activity.
                handleUnbindResult(activity.getApplicationContext(),paramObject,userType,callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001,error);
            }
        };
        NetworkClient.getInstance().request(activity, url, requestEntity, true,responseListener);
    }

    /**
     * Interprets a bind reply: result 1 is success, and any other value, including a missing
     * "result" that optInt reads as 0, goes to the failure path.
     */
    private void handleBindResult(Activity activity,JSONObject paramObject,UserType userType,RequestCallback<Map<String, String>> callback) {
        int result = paramObject.optInt("result");
        String msg = paramObject.optString("msg");
        JSONObject data = paramObject.optJSONObject("data");
        if (result == 1) {//success
            // Keep this call before buildBindParams, which reads the bind flags and names from
            // GlobalUserInfo rather than from data.
            GlobalLoginDao.getInstance().saveBindInfo(activity.getApplicationContext(),userType,data);
            Map<String, String> params = buildBindParams(userType,msg,data);
            callback.onSuccess(1,params);
        } else {
            // A non-1 result still parses "msg" and "data" so that platform-specific handling can
            // inspect the error payload.
            handleBindFailure(activity,userType,msg,data,callback);
        }
    }

    /**
     * Only Twitter gets special failure handling; every other platform reports onFailure(0, msg)
     * with the server message.
     */
    private void handleBindFailure(Activity activity,UserType userType,String msg,JSONObject data,RequestCallback<Map<String, String>> callback) {
        if (userType == UserType.TWITTER_TYPE) {
            handleTwitterError(activity,data,msg,callback);
        } else {
            callback.onFailure(0,msg);
        }
    }

    /**
     * An ERROR_CODE of "89" in the reply data leads to a fresh authorization and bind attempt; any
     * other code, or null data, reports onFailure(0, msg).
     */
    private void handleTwitterError(Activity activity,JSONObject data,String msg,RequestCallback<Map<String, String>> callback) {
        boolean isOtherPlatformBinded = false;
        if (data != null) {
            String errorCode = data.optString("ERROR_CODE");
            if ("89".equals(errorCode)) {
                isOtherPlatformBinded = true;
            }
        }
        if (isOtherPlatformBinded) {
            UserType twitterType = UserType.TWITTER_TYPE;
            // Authorization is requested with a null callback, and the bind starts at once without
            // waiting for it; the caller's callback is handed to the new bind attempt, so it gets
            // that attempt's result.
            requestThirdPartyAuth(activity,twitterType,null);
            bindPlatAccount(activity,twitterType,callback);
        } else {
            callback.onFailure(0,msg);
        }
    }

    /**
     * On result 1 it stores the returned bind data, builds the same params map as a bind reply and
     * adds ISLOGOUT; any other result reports onFailure(0, msg).
     */
    private void handleUnbindResult(Context context,JSONObject paramObject,UserType userType,RequestCallback<Map<String, String>> callback) {
        int result = paramObject.optInt("result");
        String msg = paramObject.optString("msg");
        JSONObject data = paramObject.optJSONObject("data");
        if (result == 1) {//success
            GlobalLoginDao.getInstance().saveBindInfo(context,userType,data);
            Map<String, String> params = buildBindParams(userType,msg,data);
            String gpBind = GlobalUserInfo.getInstance().getGooglePlayBind();
            String fbBind = GlobalUserInfo.getInstance().getFacebookBind();
            String twBind = GlobalUserInfo.getInstance().getTwitterBind();
            boolean isUnbindGp = "1".equals(gpBind);
            boolean isUnbindFb = "1".equals(fbBind);
            boolean isUnbindTm = "1".equals(twBind);
            // Compares the unbound platform with the type the user is currently signed in with.
            boolean isUnbindCurrentBindPlatform = (userType == UserInfo.getInstance().getUserType());
            // Example: a user signed in with GOOGLE_TYPE who unbinds Google gets ISLOGOUT "1" and
            // is switched to ANYNOMOUS_TYPE; unbinding Facebook in the same session gives ISLOGOUT
            // "0" and leaves the type unchanged.
            if (isUnbindCurrentBindPlatform) {
                // The put works even when data was null, because buildBindParams always returns a
                // new mutable HashMap.
                params.put("ISLOGOUT", "1");
                UserInfo.getInstance().setUserType(UserType.ANYNOMOUS_TYPE);
            } else {
                params.put("ISLOGOUT", "0");
            }
            callback.onSuccess(1,params);
        } else {
            callback.onFailure(0,msg);
        }
    }

    /**
     * Returns an empty map when the reply had no "data" object, so a success callback may carry no
     * keys at all, not even "msg".
     */
    private Map<String, String> buildBindParams(UserType userType,String msg,JSONObject data) {

        Map<String, String> params = new HashMap<String, String>();
        if (data == null) {
            return params;
        }

        // Every flag and name is read from GlobalUserInfo, not from data, so the map shows the
        // stored state for all six platforms, not just the one in this reply.
        params.put("msg",msg);
        params.put("IS_BIND_GP", GlobalUserInfo.getInstance().getGooglePlayBind());
        params.put("GP_NAME", GlobalUserInfo.getInstance().getGpName());
        params.put("IS_BIND_FB", GlobalUserInfo.getInstance().getFacebookBind());
        params.put("FB_NAME", GlobalUserInfo.getInstance().getFbName());
        params.put("IS_BIND_TW", GlobalUserInfo.getInstance().getTwitterBind());
        params.put("TW_NAME", GlobalUserInfo.getInstance().getTwName());
        params.put("IS_BIND_LINE", GlobalUserInfo.getInstance().getLineBind());
        params.put("LINE_NAME", GlobalUserInfo.getInstance().getLineName());
        params.put("IS_BIND_NAVER", GlobalUserInfo.getInstance().getNaverBind());
        params.put("NAVER_NAME", GlobalUserInfo.getInstance().getNaverName());
        params.put("IS_BIND_HW", GlobalUserInfo.getInstance().getHuaweiBind());
        params.put("HUAWEI_NAME", GlobalUserInfo.getInstance().getHuaweiName());

        return params;
    }
}
