/*
 * A singleton that routes plain shares, award shares, Facebook login with friend lookup, invites
 * and deep-link lookup to per-platform handlers, and turns their results into callback maps with a
 * "msg" entry. The constructor builds the Facebook share handler, and its platform object backs
 * friend queries and invites. Other platforms come from the first registerHandlers call. Each
 * started flow is recorded in a field, and handleActivityResult and release route through those
 * fields, so the host forwards activity results and calls release. In results built here, 1 means
 * success, -1 means cancel, and failures carry the platform's code or 0.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.action.AuthAction;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.share.impl.FacebookShare;
import com.lanrato.riversdk.core.share.impl.ShareTarget;
import com.lanrato.riversdk.core.share.reward.AwardConfig;
import com.lanrato.riversdk.core.share.reward.ShareAwardHandler;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社交分享通用模块
 */
public class SocialShareManager {

    private static final String TAG = "SocialShareManager";

    /**
     * The field is volatile for double-checked locking. Without it, another thread could see a
     * reference to a partly constructed instance.
     */
    private static volatile SocialShareManager sInstance;

    /**
     * This is set by the first registerHandlers call, and every later call is ignored.
     */
    private boolean initialized;

    /**
     * <SocialType,ShareHandler>
     */
    private EnumMap<SocialType, ShareTarget> platformShareHandlers = new EnumMap<>(SocialType.class);

    /**
     * <SocialType,ShareHandler>
     */
    private EnumMap<SocialType, ShareAwardHandler> awardShareHandlers = new EnumMap<>(SocialType.class);

    /**
     * Holds the handler of the last started share so that activity results and release reach it.
     * Each new share overwrites it, and only release clears it.
     */
    private ShareTarget currentShareHandler;

    private ShareAwardHandler currentAwardHandler;


    /**
     * This is the platform object of the Facebook share handler. Friend queries and invites use it
     * whatever SocialType is involved.
     */
    private SocialAction socialClient;

    /**
     * It is non-null only while a Facebook login is in progress. Every auth outcome clears it,
     * onError doing so through onFailure.
     */
    private AuthAction authClient;

    private SocialShareManager() {
        //初始化社交平台
        initPlatforms();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static SocialShareManager getInstance() {
        if (sInstance == null) {
            synchronized (SocialShareManager.class) {
                if (sInstance == null) {
                    sInstance = new SocialShareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once from the constructor, so Facebook sharing works even if registerHandlers is never
     * called.
     */
    private void initPlatforms() {
        FacebookShare facebookShare = new FacebookShare();
        socialClient = facebookShare.getPlatform();
        platformShareHandlers.put(SocialType.FACEBOOK_TYPE, facebookShare);
    }

    /**
     * Only the first call takes effect. The built-in Facebook share handler cannot be replaced,
     * but award handlers are copied as given, including any for Facebook. Until this call the
     * award map is empty.
     */
    public void registerHandlers(EnumMap<SocialType, ShareTarget> shareHandlers, EnumMap<SocialType, ShareAwardHandler> awardShareHandlers) {
        if (!initialized) {
            for (SocialType socialType : shareHandlers.keySet()) {
                //不能覆盖Facebook分享对象
                if (socialType != SocialType.FACEBOOK_TYPE) {
                    platformShareHandlers.put(socialType, shareHandlers.get(socialType));
                }
            }
            this.awardShareHandlers.putAll(awardShareHandlers);
            initialized = true;
        }
    }

    /**
     * 分享
     *
     * @param activity   activity
     * @param socialType  socialType
     * @param message    描述
     * @param url        分享链接
     * @param images     图片
     * @param outCallback 回调
     */
    public void shareContent(Activity activity, SocialType socialType, String message, String url, Uri images, SDKCallback outCallback) {
        // A type with no registered handler throws instead of reporting through the callback.
        // Before registerHandlers, only FACEBOOK_TYPE passes this check.
        ShareTarget handler = platformShareHandlers.get(socialType);
        if (handler == null) {
            throw new IllegalArgumentException("only support line,facebook,messenger,twitter and kakao.");
        } else {
            // A non-empty url wins over images, so if both are given only the link is shared. If
            // neither is given, failure is reported with code 0 and currentShareHandler is left
            // unchanged.
            if (StringUtils.isNotEmpty(url)) {
                currentShareHandler = handler;
                //链接方式分享
                handler.shareLink(activity, message, url, outCallback);
            } else if (images != null) {
                currentShareHandler = handler;
                //应用程序内部图片存储路径
                handler.shareImage(activity, message, images, outCallback);
            } else {
                notifyFailure(0, ResourceUtils.getString(activity, "r1_social_invalid_params"), outCallback);
            }
        }
    }

    /**
     * fb 账号登陆
     *
     * @param activity   activity
     * @param callback 授权登陆
     */
    public void loginWithFacebook(final Activity activity, final SDKCallback callback) {
        // A new AuthAction is created for each login and replaces any earlier one.
        // handleActivityResult checks authClient before any other receiver.
        authClient = new AuthAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
        final Context context = activity.getApplicationContext();
        // On success the login Bundle is handed on to the friend query, and the two are merged
        // into one result. Cancel and failure end the flow at once.
        authClient.setAuthListener(new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // authClient is cleared before the friend query, so later activity results go to
                // the share or award handlers.
                authClient = null;
                //获取用户的好友信息
                fetchFriends(context, result, callback);
            }

            @Override
            public void onCancel() {
                authClient = null;
                notifyCancel(context, callback);
            }

            @Override
            public void onError(int error, String description, Map reserved) {
                // The reserved map is dropped, and errors take the same path as failures.
                onFailure(error, description);
            }

            @Override
            public void onFailure(int error, String description) {
                authClient = null;
                notifyFailure(error, description, callback);
            }
        }).authorize(activity, 2);
    }

    /**
     * 获取用户好友信息
     *
     * @param context  activity上下文
     * @param userInfo 用户信息
     * @param callback 回调
     */
    private void fetchFriends(final Context context, final Bundle userInfo, final SDKCallback callback) {
        // When socialClient is null, the callback is not invoked.
        if (socialClient != null) {
            socialClient.queryFriends(context, new SocialCallback<Bundle[]>() {
                @Override
                public void onSuccess(Bundle[] result) {
                    handleFriendsResult(context, userInfo, result, callback);
                }

                @Override
                public void onCancel() {
                    notifyCancel(context, callback);
                }

                @Override
                public void onError(int code, String msg, Map<String, Object> reserved) {
                    onFailure(code, msg);
                }

                @Override
                public void onFailure(int code, String msg) {
                    notifyFailure(code, msg, callback);
                }
            });
        }
    }

    /**
     * 图片 分享接口
     *
     * @param activity       activity上下文
     * @param awardInfo      领奖配置
     * @param shareAwardInfo 分享信息
     * @param socialType     平台类型
     * @param path           抽奖分享图 URI uri
     * @param callback       回调
     */
    public void shareImageWithAward(Activity activity, final AwardConfig awardInfo, final ShareAwardInfo shareAwardInfo, final SocialType socialType, Uri path, final SDKCallback callback) {
        //校验分享的媒介参数
        if (!awardInfo.isSupported(socialType)) {
            // Support is checked against the award config before the handler lookup; an
            // unsupported type throws.
            throw new IllegalArgumentException("the social type " + socialType + " is not supported to shareImageWithAward");
        }
        ShareAwardHandler handler = awardShareHandlers.get(socialType);
        // A type the config supports but that has no registered award handler returns without
        // calling the callback.
        if (handler != null) {
            this.currentAwardHandler = handler;
            handler.share(activity, awardInfo, shareAwardInfo, path, callback);
        }
    }

    /**
     * 处理获取好友信息的返回结果
     *
     * @param context    Context对象
     * @param userInfo 其他用户信息
     * @param bundles    好友数据信息
     * @param callback     回调
     */
    private void handleFriendsResult(Context context, Bundle userInfo, Bundle[] bundles, SDKCallback callback) {
        // Keys are copied from the login Bundle, with "name" renamed to "fb_name". A key missing
        // from the Bundle gives a null value.
        Map<String, String> results = new HashMap<String, String>();
        results.put("fbid", userInfo.getString("fbid"));
        results.put("accessToken", userInfo.getString("accessToken"));
        results.put("picture", userInfo.getString("picture"));
        results.put("fb_name", userInfo.getString("name"));
        // Both branches report code 1, so a null or empty friend list still counts as success. It
        // differs only in the msg text and in having no friendsInfo.
        if (bundles != null && bundles.length > 0) {
            List<Friend> friends = new ArrayList<>();
            for (Bundle fbBundle : bundles) {
                Friend friend = new Friend();
                //将数据从bundle中取出来
                friend.setToken(fbBundle.getString("inviteToken"));
                friend.setName(fbBundle.getString("name"));
                friend.setPicture(fbBundle.getString("picture"));
                friend.setFbId(fbBundle.getString("fbid"));
                friends.add(friend);
            }
            //将数据回调给cp
            results.put("friendsInfo", GsonProvider.getGson().toJson(friends));
            results.put("msg", ResourceUtils.getString(context, "r1_sdk_get_fb_friendinfo_success"));
            callback.onResult(1, results);
        } else {
            results.put("msg", ResourceUtils.getString(context, "r1_sdk_fb_friendinfo_empty"));
            callback.onResult(1, results);
        }
    }

    /**
     * 获取Deep Link
     *
     * @param activity   activity
     * @param intent     intent
     * @param requestCallback requestCallback
     */
    public void resolveDeepLink(Activity activity, Intent intent, RequestCallback<Map<String, String>> requestCallback) {
        // A null intent fails with code 0 without consulting the saved link.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                //获取不到时使用已保存的deep link
                String url = UserInfo.getInstance().getDeepLinkUrl();
                uri = Uri.parse(url);
            }
            if (uri != null) {
                Map<String, String> results = new HashMap<String, String>();
                results.put("msg", ResourceUtils.getString(activity, "r1_get_deepklink_success"));
                // The link is returned as a string under DEEPLINK_URL, with code 1.
                results.put(DeepLinkParams.DEEPLINK_URL, uri.toString());
                requestCallback.onSuccess(1, results);
            } else {
                requestCallback.onFailure(0, ResourceUtils.getString(activity, "r1_get_deeplink_fail"));
            }
        } else {
            requestCallback.onFailure(0, ResourceUtils.getString(activity, "r1_get_deeplink_fail"));
        }
    }


    /**
     * 邀请亲友
     *
     * @param activity 上下文
     * @param callback   回调
     */
    public void inviteFriends(Activity activity, String title, String content, final SDKCallback callback) {
        final Context context = activity.getApplicationContext();
        // Invites always go through the Facebook-backed socialClient, and no handler field is set
        // for them.
        socialClient.sendInvite(activity, content, title, null, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                Map<String, String> results = new HashMap<String, String>();
                results.put("msg", ResourceUtils.getString(context, "r1_social_share_success"));
                ArrayList<String> friendsId = result.getStringArrayList("friendsId");
                // friendsId is added as a JSON array only when at least one id came back;
                // otherwise only msg is returned.
                if (friendsId != null && friendsId.size() > 0) {
                    results.put("friendsId", GsonProvider.getGson().toJson(friendsId));
                }
                callback.onResult(1, results);
            }

            @Override
            public void onCancel() {
                notifyCancel(context, callback);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> reserved) {
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailure(code, msg, callback);
            }
        });

    }


    /**
     * Every cancel is reported with code -1 and a localized message.
     */
    private void notifyCancel(Context context, SDKCallback callback) {
        String text = ResourceUtils.getString(context, "r1_user_cancel");
        Map<String, String> results = new HashMap<String, String>();
        results.put("msg", text);
        callback.onResult(-1, results);
    }

    /**
     * The platform's code is passed through unchanged, and msg is the given description.
     */
    private void notifyFailure(int code, String msg, SDKCallback callback) {
        Map<String, String> results = new HashMap<String, String>();
        results.put("msg", msg);
        callback.onResult(code, results);
    }

    /**
     * Each held object is released and nulled, so a second release call does nothing.
     */
    public void release(Context context) {
        if (authClient != null) {
            authClient.dispose(context);
            authClient = null;
        }
        if (currentShareHandler != null) {
            currentShareHandler.release(context);
            currentShareHandler = null;
        }
        if (currentAwardHandler != null) {
            currentAwardHandler.release(context);
            currentAwardHandler = null;
        }
    }

    /**
     * Only one receiver gets each result: a login in progress first, then the last share handler,
     * then the last award handler. currentShareHandler stays set until release, so after a plain
     * share an award handler only receives results once release has run.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.handleActivityResult(activity, requestCode, resultCode, data);
        } else if (currentShareHandler != null) {
            currentShareHandler.onActivityResult(activity, requestCode, resultCode, data);
        } else if (currentAwardHandler != null) {
            currentAwardHandler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
