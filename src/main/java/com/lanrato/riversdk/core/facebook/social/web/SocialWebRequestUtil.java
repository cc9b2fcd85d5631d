/*
 * Wraps each social-feature server call as one method that builds a signed request, sends it and
 * turns the JSON reply into a typed result. Each public method first joins the host read at
 * construction with a fixed path, wraps the caller's Bundle, plus any extra fields, through the
 * inherited buildRequest together with the secret key, and passes it to the NetworkClient
 * singleton. Replies come back through an anonymous DataCallback: transport errors go to the
 * caller's onError, and successful replies are checked by the inherited parseResult before the
 * "data" object is unpacked and given to onSuccess. The constructor must run with a filled Bundle
 * before any request, since all methods read both fields.
 */
package com.lanrato.riversdk.core.facebook.social.web;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.facebook.social.model.ShareCard;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.awardshare.request.WebRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends WebRequestUtil to reuse its buildRequest, parseResult and requestServerTimestamp;
 * instances hold no per-request state, so one instance can serve many calls.
 */
public class SocialWebRequestUtil extends WebRequestUtil {
    /**
     * Log tag used by every success and error log line in the response handlers below.
     */
    public static final String TAG4 = "SocialWebRequestUtil";
    /**
     * Every URL is built as appHost plus a path such as "social/like" with no separator added, so
     * this value must already end with the separator the server expects.
     */
    private String appHost;//游戏服务器Host
    /**
     * Handed to buildRequest on every call, and to requestServerTimestamp for the time call; it is
     * never sent on its own by the code here.
     */
    private String secretKey;//服务器安全验证KEY

    /**
     * 初始化
     * @param requestBundle   请求配置参数
     */
    public SocialWebRequestUtil(Bundle requestBundle) {
        // Bundle.getString returns null for a missing key, and a null host would make every URL
        // start with the text "null", so the Bundle must carry both keys before construction.
        this.appHost = requestBundle.getString("FBSOCIAL_APP_HOST");//游戏服务器域名信息
        this.secretKey = requestBundle.getString("SECRETKEY");//游戏服务器验证密钥
    }

    /**
     * 解析服务器返回的奖励列表
     */
    private void parseRewardList(JSONObject data, final RequestCallback<List<RewardItem>> callback) {

        // The success flag is computed before "data" is read, and both must hold before the list
        // is built; when either fails, this method makes no callback call of its own.
        boolean isSuccess = parseResult(data, callback);
        JSONObject dataObj = data.optJSONObject("data");
        if(isSuccess && dataObj != null) {//回调结果处理
            List<RewardItem> itemList = new ArrayList<RewardItem>();
            // A missing or non-array "reward_list" leaves the list empty, so the caller still gets
            // onSuccess with zero items rather than an error.
            JSONArray jArray = dataObj.optJSONArray("reward_list");
            if(jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed straight to the RewardItem constructor.
                    itemList.add(new RewardItem(jArray.optJSONObject(i)));
                }
            }
            // The fixed code 1 marks success on every onSuccess call in this class, while every
            // transport failure reports 10001.
            callback.onSuccess(1, itemList);
        }
    }

    /**
     * 获取服务器时间
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestServerTime(Activity activity, Bundle params, final RequestCallback<Long> callback) {
        // The time request is delegated whole to the inherited requestServerTimestamp, which takes
        // the raw URL and secret instead of a prebuilt RequestEntity.
        String url = appHost + "common/time";//请求URL
        requestServerTimestamp(activity, url, secretKey, params, callback);//调用服务器请求
    }

    /**
     * 点赞（喜欢）
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestLike(Activity activity, Bundle params, final RequestCallback<JSONObject> callback) {
        String url = appHost + "social/like";//请求URL
        // The caller's params go to buildRequest unchanged here; methods that add fields copy them
        // into a new Bundle first.
        RequestEntity entity = buildRequest(secretKey, params);//参数封装
        // The reply arrives asynchronously in one of the two overrides below, so this method
        // returns before the callback runs.
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerLiked callbackError msg=" + msg);
                // Only the message text from the network layer is kept; the code is fixed at 10001
                // no matter what failed.
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerLiked callbackSuccess result=" + StringUtils.jsonToString(result));
                // The raw "data" object is handed to the caller as is, with no field checks, so
                // callers parse it themselves.
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    callback.onSuccess(1, dataObj);
                }
            }
        });
    }

    /**
     * 获取服务器奖励列表
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestRewardList(Activity activity, Bundle params, final RequestCallback<List<RewardItem>> callback) {
        String url = appHost + "social/reward_list";//请求URL
        RequestEntity entity = buildRequest(secretKey, params);//参数封装
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerRewardList callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerRewardList callbackSuccess result=" + StringUtils.jsonToString(result));
                // Success handling is shared with parseRewardList, so the success check and the
                // list building live there rather than in this callback.
                parseRewardList(result, callback);
            }
        });
    }

    /**
     * 获取服务器奖励记录列表
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestRewardRecord(Activity activity, Bundle params, final RequestCallback<List<RewardRecordItem>> callback) {
        String url = appHost + "social/reward_record";//请求URL
        RequestEntity entity = buildRequest(secretKey, params);//参数封装
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerRewardRecord callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerRewardRecord callbackSuccess result=" + StringUtils.jsonToString(result));
                // parseRecordList applies the same steps as parseRewardList, but reads
                // "record_list" and builds RewardRecordItem objects.
                parseRecordList(result, callback);
            }
        });
    }

    /**
     * 获取服务器分享内容配置
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestShareContent(Activity activity, Bundle params, final RequestCallback<ShareCard[]> callback) {
        String url = appHost + "social/share_content";//请求URL
        RequestEntity entity = buildRequest(secretKey, params);//参数封装
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerShareContent callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerShareContent callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    // The array always has exactly two slots, in fixed order: index 0 from the
                    // "FACEBOOK" key and index 1 from the "LINE" key.
                    ShareCard[] shareCards = new ShareCard[2];
                    // If a key is absent, optJSONObject yields null, and a ShareCard is still
                    // built from it, so both slots are filled either way.
                    shareCards[0] = new ShareCard(dataObj.optJSONObject("FACEBOOK"));
                    shareCards[1] = new ShareCard(dataObj.optJSONObject("LINE"));
                    callback.onSuccess(1, shareCards);
                }
            }
        });
    }

    /**
     * 获取服务器基本配置
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestSocialBasic(Activity activity, Bundle params, final RequestCallback<ShareContent> callback) {
        String url = appHost + "social/basic";//请求URL
        RequestEntity entity = buildRequest(secretKey, params);//参数封装
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerSocialInitial callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerSocialInitial callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    // The whole "data" object is given to ShareContent, which does its own field
                    // reads.
                    ShareContent shareContext = new ShareContent(dataObj);
                    callback.onSuccess(1, shareContext);
                }
            }
        });
    }

    /**
     * 获取好友在游戏中的信息
     * @param activity        上下文
     * @param friendList      Facebook好友列表信息
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestFriendsStatus(Activity activity, List<Friend> friendList, Bundle params, final RequestCallback<JSONObject> callback) {
        //参数准备
        StringBuilder friendStr = new StringBuilder();
        // The ids are joined into one comma-separated string; an empty list skips the loop and
        // sends an empty string, and a null list throws NullPointerException at size().
        if(friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                friendStr.append(friendList.get(i).getFbId()+ ",");
            }
            // The loop appends a comma after every id, so the last character is always a stray
            // comma; for ids "a" and "b" the builder holds "a,b," and becomes "a,b".
            friendStr.deleteCharAt(friendStr.length() - 1);
        }
        // A fresh Bundle is filled with putAll so the caller's params object is not modified by
        // the extra field added next.
        Bundle bundle = new Bundle();
        bundle.putAll(params);
        // Put after putAll, so a "friendList" entry already in params is replaced by the joined
        // ids.
        bundle.putString("friendList", friendStr.toString());

        RequestEntity entity = buildRequest(secretKey, bundle);//参数封装
        String url = appHost + "social/getfriendlist";//请求URL
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestFriendsStatus callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestFriendsStatus callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    callback.onSuccess(1, dataObj);
                }
            }
        });
    }

    /**
     * 邀请好友
     * @param activity        上下文
     * @param requestId       邀请ID
     * @param friendsId       邀请好友ID列表
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestInvite(Activity activity, String requestId, String friendsId,  Bundle params, final RequestCallback<JSONObject> callback) {
        //参数准备
        Bundle bundle = new Bundle();
        bundle.putAll(params);
        // requestId and the invitee string are added as given, with no empty check, so null values
        // are stored under these keys.
        bundle.putString("requestId", requestId);
        bundle.putString("invitees", friendsId);

        RequestEntity entity = buildRequest(secretKey, bundle);//参数封装
        String url = appHost + "social/invite";//请求URL
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerInvited callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerInvited callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                // Only the success flag matters here; any "data" in the reply is ignored and
                // onSuccess receives null even though the callback type is JSONObject.
                if(isSuccess) {//回调结果处理
                    callback.onSuccess(1, null);
                }
            }
        });
    }

    /**
     * 对服务器执行分享回调
     *
     * @param activity     上下文
     * @param postId       帖子ID
     * @param shareType    分享类型
     * @param params       应用参数
     * @param callback     响应回调
     */
    public void requestShare(Activity activity, String postId, String shareType, Bundle params, final RequestCallback<String> callback) {
        //参数准备
        Bundle bundle = new Bundle();
        bundle.putAll(params);
        // postId is optional and is only sent when StringUtils.isNotEmpty accepts it, while
        // shareType below is always put.
        if(StringUtils.isNotEmpty(postId)) {
            bundle.putString("postId", postId);
        }
        bundle.putString("shareType", shareType);

        RequestEntity entity = buildRequest(secretKey, bundle);//参数封装
        String url = appHost + "social/share";//请求URL
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerShared callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerShared callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    // org.json optString returns an empty string when "shareType" is missing, so
                    // the caller gets "" rather than null in that case.
                    String resultStr = dataObj.optString("shareType");
                    callback.onSuccess(1, resultStr);
                }
            }
        });

    }

    /**
     * 请求获取奖励
     *
     * @param activity      上下文
     * @param rewardId      奖励ID
     * @param rewardType    奖励类型
     * @param params        应用参数
     * @param callback      响应回调
     */
    public void requestReward(Activity activity, String rewardId, String rewardType, Bundle params, final RequestCallback<String> callback) {
        //参数准备
        Bundle bundle = new Bundle();
        bundle.putAll(params);
        // The literal "0" means no specific reward, so the rewardId key is left out of the
        // request; "0" is the receiver of equals, so a null rewardId does not throw and is stored
        // as null.
        if(!("0").equals(rewardId)) {
            bundle.putString("rewardId", rewardId);
        }
        // rewardType is always sent, and the reply's own "rewardType" field is what onSuccess
        // returns.
        bundle.putString("rewardType", rewardType);

        RequestEntity entity = buildRequest(secretKey, bundle);//参数封装
        String url = appHost + "social/reward";//请求URL
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerGetReward callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerGetReward callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    // As with shareType above, a missing "rewardType" gives the caller an empty
                    // string.
                    String resultStr = dataObj.optString("rewardType");
                    callback.onSuccess(1, resultStr);
                }
            }
        });

    }

    /**
     * 解析服务器返回的奖励记录列表
     */
    private void parseRecordList(JSONObject data, final RequestCallback<List<RewardRecordItem>> callback) {
        boolean isSuccess = parseResult(data, callback);
        JSONObject dataObj = data.optJSONObject("data");
        if(isSuccess && dataObj != null) {//回调结果处理
            List<RewardRecordItem> itemList = new ArrayList<RewardRecordItem>();
            // The reward-list steps apply here too: a missing "record_list" still yields onSuccess
            // with an empty list.
            JSONArray jArray = dataObj.optJSONArray("record_list");
            if(jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    itemList.add(new RewardRecordItem(jArray.optJSONObject(i)));
                }
            }
            callback.onSuccess(1, itemList);
        }
    }

    /**
     * 获取社交红点初始化信息
     * @param activity        上下文
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestRedPointStatus(Activity activity, Bundle params, final RequestCallback<JSONObject> callback) {

        // The params Bundle is passed without copying or extra fields, as in the plain requests
        // above.
        String url = appHost + "social/initstatus";//请求URL
        RequestEntity entity = buildRequest(secretKey, params);//参数封装
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestRedPointStatus callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestRedPointStatus callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                if(isSuccess && dataObj != null) {//回调结果处理
                    // The raw "data" object goes to the caller, who reads the status fields from
                    // it.
                    callback.onSuccess(1, dataObj);
                }
            }
        });
    }

    /**
     * 领取礼品
     * @param activity        上下文
     * @param tokenIds        礼品列表
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestReceiveGift(Activity activity, List<String> tokenIds, Bundle params, final RequestCallback<JSONObject> callback) {
        //参数准备
        StringBuilder tokenStr = new StringBuilder();
        // Token ids are joined the same way as friend ids: comma-separated with the trailing comma
        // removed, so three tokens "x", "y", "z" become "x,y,z"; an empty list sends "".
        if(tokenIds.size() > 0) {
            for (int i = 0; i < tokenIds.size(); i++) {
                tokenStr.append(tokenIds.get(i)+ ",");
            }
            tokenStr.deleteCharAt(tokenStr.length() - 1);
        }
        Bundle bundle = new Bundle();
        bundle.putAll(params);
        // The joined tokens go under the key "list", which params may not use, since putAll ran
        // first and this put overrides it.
        bundle.putString("list", tokenStr.toString());

        RequestEntity entity = buildRequest(secretKey, bundle);//参数封装
        String url = appHost + "social/receivegift";//请求URL
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerReceiveGift callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerReceiveGift callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                // As with invites, success is signalled with a null payload and any returned
                // "data" is dropped.
                if(isSuccess) {//回调结果处理
                    callback.onSuccess(1, null);
                }
            }
        });
    }

    /**
     * 赠送礼品
     * @param activity        上下文
     * @param fbids           好友列表
     * @param params          应用参数
     * @param callback        响应回调
     */
    public void requestSendGift(Activity activity, List<String> fbids, Bundle params, final RequestCallback<JSONObject> callback) {
        //参数准备
        StringBuilder tokenStr = new StringBuilder();
        // Facebook ids are joined exactly like the gift tokens above, and the result is sent under
        // the same "list" key.
        if(fbids.size() > 0) {
            for (int i = 0; i < fbids.size(); i++) {
                tokenStr.append(fbids.get(i)+ ",");
            }
            tokenStr.deleteCharAt(tokenStr.length() - 1);
        }
        Bundle bundle = new Bundle();
        bundle.putAll(params);
        bundle.putString("list", tokenStr.toString());

        RequestEntity entity = buildRequest(secretKey, bundle);//参数封装
        String url = appHost + "social/sendgift";//请求URL
        NetworkClient.getInstance().sendRequest(activity, url, entity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG4, "requestServerPresentGift callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG4, "requestServerPresentGift callbackSuccess result=" + StringUtils.jsonToString(result));
                boolean isSuccess = parseResult(result, callback);
                JSONObject dataObj = result.optJSONObject("data");
                // Unlike receiving a gift, sending one passes the reply's "data" object to the
                // caller, and only when it is present.
                if(isSuccess && dataObj != null) {//回调结果处理
                    callback.onSuccess(1, dataObj);
                }
            }
        });
    }

}
