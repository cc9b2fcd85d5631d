/*
 * Bridges game-facing requests to Facebook login, friend lists, sharing and invites, plus Line
 * sharing. It wraps an AuthAction and a SocialAction bound to the Facebook platform, and a
 * SocialWebRequestUtil built from the constructor Bundle. Each public method adapts AuthCallback
 * or SocialCallback results into a RequestCallback with success code 1. Errors and failures go
 * through notifyFailure and cancels through notifyCancel. As an ActivityLifecycleListener it
 * forwards activity results to both actions and frees them in onDestroy. Invites run in two steps:
 * the SocialAction invite first, then a server request carrying the returned request id and
 * recipient ids.
 */
package com.lanrato.riversdk.core.facebook.social.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.auth.action.AuthAction;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.ShareCard;
import com.lanrato.riversdk.core.facebook.social.view.QuestionDialog;
import com.lanrato.riversdk.core.facebook.social.web.SocialWebRequestUtil;
import com.lanrato.riversdk.core.social.dki.ShareContent;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.pur.SocialAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p> Title:主要逻辑控制类 </p>
 */
public class FacebookSocialPresenter implements ActivityLifecycleListener {

    /**
     * Log tag used by openFaq, shareToFacebook and shareToLine.
     */
    public static final String TAG = "SocialPresenter";

    /**
     * Used only by sendInviteRequest, the second step of an invite.
     */
    private SocialWebRequestUtil facebookRequester;
    /**
     * Both actions are created once, bound to FACEBOOK and reused across calls, so their state
     * lasts as long as the presenter.
     */
    private AuthAction authManager;
    private SocialAction socialManager;

    public FacebookSocialPresenter(Bundle bundle) {
        facebookRequester = new SocialWebRequestUtil(bundle);
        authManager = new AuthAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
        socialManager = new SocialAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
    }

    /**
     * Calls authorize with 1, then attaches the listener and calls authorize with 2 on the same
     * action. The chain works because setAuthListener returns the AuthAction. On success the
     * result Bundle is handed on with code 1.
     */
    private void loginFacebook(final Activity activity, final RequestCallback<Bundle> callback) {
        // Captured for notifyCancel, which needs a Context to look up the cancel message.
        final Context appContext = activity.getApplicationContext();
        authManager.authorize(activity, 1);
        authManager.setAuthListener(new AuthCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle result) {
                        // A null callback is tolerated here, as in notifyFailure and notifyCancel.
                        if (callback != null) {
                            callback.onSuccess(1, result);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg, Map extras) {
                        notifyFailure(errorCode, msg, callback);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        notifyFailure(errorCode, msg, callback);
                    }

                    @Override
                    public void onCancel() {
                        notifyCancel(appContext, callback);
                    }
                })
                .authorize(activity, 2);
    }


    /**
     * 获取好友邀请TOKEN
     *
     * @param activity Activity
     * @param callback RequestCallback
     */
    public void getInvitableFriends(Activity activity, final RequestCallback<List<Friend>> callback) {
        final Context appContext = activity.getApplicationContext();
        // Receives the application context, not the Activity.
        socialManager.queryFriends(activity.getApplicationContext(), new SocialCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] result) {
                // A null or empty result still reports success with an empty list, so success
                // never carries null.
                if (result != null && result.length > 0) {
                    List<Friend> friendList = new ArrayList<>();
                    for (Bundle friendItem : result) {
                        Friend friend = new Friend();
                        // Invitable friends are keyed by inviteToken; getFriends reads fbid
                        // instead.
                        friend.setToken(friendItem.getString("inviteToken"));
                        friend.setName(friendItem.getString("name"));
                        friend.setPicture(friendItem.getString("picture"));
                        friendList.add(friend);
                    }
                    callback.onSuccess(1, friendList);
                } else {
                    callback.onSuccess(1, new ArrayList<Friend>());
                }
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> extras) {
                notifyFailure(errorCode, msg, callback);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                notifyFailure(errorCode, msg, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }
        });
    }


    /**
     * 获取所有好友信息
     *
     * @param activity Activity
     * @param callback RequestCallback
     */
    public void getFriends(Activity activity, final RequestCallback<List<Friend>> callback) {
        final Context appContext = activity.getApplicationContext();
        socialManager.fetchFriends(appContext, new SocialCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] result) {
                // Same mapping as getInvitableFriends, in the same order. For example, three
                // Bundles give a three-item list whose entries hold fbid, name and picture.
                if (result != null && result.length > 0) {
                    List<Friend> friendList = new ArrayList<>();
                    for (Bundle friendItem : result) {
                        Friend friend = new Friend();
                        friend.setFbId(friendItem.getString("fbid"));
                        friend.setName(friendItem.getString("name"));
                        friend.setPicture(friendItem.getString("picture"));
                        friendList.add(friend);
                    }
                    callback.onSuccess(1, friendList);
                } else {
                    callback.onSuccess(1, new ArrayList<Friend>());
                }
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> extras) {
                notifyFailure(errorCode, msg, callback);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                notifyFailure(errorCode, msg, callback);
            }

            @Override
            public void onCancel() {
                notifyCancel(appContext, callback);
            }
        });
    }

    /**
     * 关闭Activity
     *
     * @param activity Activity
     */
    public void finishActivity(Activity activity) {
        // Skips a null Activity or one already finishing, so finish is not called twice.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to both actions, auth first, whatever the requestCode.
        if (authManager != null) {
            authManager.handleActivityResult(activity, requestCode, resultCode, data);
        }
        if (socialManager != null) {
            socialManager.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Disposes the auth action and releases the social action with the application context;
        // the fields themselves stay set.
        if (authManager != null) {
            authManager.dispose(activity.getApplicationContext());
        }
        if (socialManager != null) {
            socialManager.release(activity.getApplicationContext());
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * 登陆
     *
     * @param activity Activity
     * @param listener 回调
     */
    public void login(final Activity activity, final RequestCallback<Bundle> listener) {
        // enableLine runs right after login starts, without waiting for the login result.
        loginFacebook(activity, listener);
        PlatformInfo.enableLine();
    }


    /**
     * 打开Faq页面
     *
     * @param activity Activity
     * @param url      url
     */
    public void openFaq(Activity activity, String title, String url) {
        LogHelper.i(TAG, "openFaq title = " + title + " content = " + url);
        // The dialog opens only for a valid Activity with a non-empty title and url. Otherwise the
        // method returns with no feedback.
        if (ActivityUtils.isActivityValid(activity) && StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(url)) {
            QuestionDialog mQuestionDialog = new QuestionDialog(activity, title, url);
            mQuestionDialog.show();
        }
    }


    /**
     * 分享内容到 Facebook
     *
     * @param activity
     * @param content
     */
    public void shareToFacebook(final Activity activity, ShareCard content, final RequestCallback<String> callback) {
        LogHelper.i(TAG, "fbShare content = " + (content == null ? "null" : content.toString()));
        // A null content or an invalid Activity returns without ever calling the callback.
        if (ActivityUtils.isActivityValid(activity) && content != null) {
            final Context appContext = activity.getApplicationContext();
            // Maps ShareCard to ShareContent: thumb becomes imageUrl and link becomes contentUrl.
            ShareContent shareContent = new ShareContent();
            shareContent.title = content.getTitle();
            shareContent.description = content.getDescription();
            shareContent.imageUrl = content.getThumb();
            shareContent.contentUrl = content.getLink();
            socialManager.shareContent(activity, shareContent, new SocialCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    if (callback != null) {
                        // Passes the postId from the result, or an empty string if the result has
                        // none.
                        callback.onSuccess(1, result.getString("postId", ""));
                    }
                }

                @Override
                public void onError(int errorCode, String msg, Map<String, Object> extras) {
                    notifyFailure(errorCode, msg, callback);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    notifyFailure(errorCode, msg, callback);
                }

                @Override
                public void onCancel() {
                    notifyCancel(appContext, callback);
                }
            });
        }
    }


    /**
     * 邀请好友
     *
     * @param activity          Activity
     * @param inviteTitle       邀请标题
     * @param inviteMsg         邀请内容
     * @param inviteFriendsToken      邀请好友列表
     * @param paramsBundle      请求参数
     * @param callback          回调函数
     */
    public void inviteFriends(final Activity activity,
                              String inviteTitle,
                              String inviteMsg,
                              List<String> inviteFriendsToken,
                              final Bundle paramsBundle,
                              final RequestCallback<JSONObject> callback) {
        final Context appContext = activity.getApplicationContext();
        // The message is passed before the title here, the reverse of this method's parameter
        // order.
        socialManager.sendInvite(activity, inviteMsg, inviteTitle,
                inviteFriendsToken.toArray(new String[]{}),
                new SocialCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle result) {
                        // On success the callback is not called here; it is handed to
                        // sendInviteRequest, which forwards it to the server request.
                        String requestId = result.getString("request");
                        ArrayList<String> fbids = result.getStringArrayList("friendsId");
                        sendInviteRequest(activity, requestId, fbids, paramsBundle, callback);
                    }

                    @Override
                    public void onError(int errorCode, String msg, Map<String, Object> extras) {
                        notifyFailure(errorCode, msg, callback);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        notifyFailure(errorCode, msg, callback);
                    }

                    @Override
                    public void onCancel() {
                        notifyCancel(appContext, callback);
                    }
                });
    }

    /**
     * 发送邀请
     *
     * @param activity  Activity
     * @param requestId 请求ID
     * @param fids      接受人
     * @param params    参数
     * @param callback  回调
     */
    private void sendInviteRequest(Activity activity, String requestId, List<String> fids,
                                   Bundle params, RequestCallback<JSONObject> callback) {
        // Joins ids with commas and then cuts the trailing comma. For example, [a, b] gives
        // "a,b,", which becomes "a,b".
        StringBuilder builder = new StringBuilder();
        for (String fid : fids) {
            builder.append(fid);
            builder.append(",");
        }
        String targetIds = builder.substring(0, builder.length() - 1);
        facebookRequester.requestInvite(activity, requestId, targetIds, params, callback);
    }

    /**
     * Line 分享
     *
     * @param activity Activity
     * @param content 分享内容
     * @param callback 回调
     */
    public void shareToLine(final Activity activity, ShareCard content, final RequestCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineShare content = " + (content == null ? "null" : content.toString()));
        if (ActivityUtils.isActivityValid(activity) && content != null) {
            final Context appContext = activity.getApplicationContext();
            ShareContent shareContent = new ShareContent();
            shareContent.title = content.getTitle();
            shareContent.description = content.getDescription();
            shareContent.imageUrl = content.getThumb();
            shareContent.contentUrl = content.getLink();

            // Uses a new SocialAction set to LINE rather than socialManager. onActivityResult and
            // onDestroy therefore never reach it.
            new SocialAction().setPlatform(PlatformInfo.Platform.LINE).shareContent(activity, shareContent, new SocialCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    if (callback != null) {
                        // Line success reports only true; the result Bundle is not read.
                        callback.onSuccess(1, true);
                    }
                }

                @Override
                public void onError(int errorCode, String msg, Map<String, Object> extras) {
                    // onError falls through to onFailure and drops the extras, the same outcome as
                    // the Facebook paths.
                    onFailure(errorCode, msg);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    notifyFailure(errorCode, msg, callback);
                }

                @Override
                public void onCancel() {
                    notifyCancel(appContext, callback);
                }
            });
        }
    }

    /**
     * Takes a raw RequestCallback so one helper serves every result type; a null callback is
     * ignored.
     */
    private void notifyFailure(int errorCode, String msg, RequestCallback callback) {
        if (callback != null) {
            callback.onFailure(errorCode, msg);
        }
    }

    /**
     * A cancel is reported through onFailure with code -1 and the localized
     * i1_sdk_fb_social_cancel string, looked up with the given context.
     */
    private void notifyCancel(Context context, RequestCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, ResourceUtils.getString(context, "i1_sdk_fb_social_cancel"));
        }
    }
}
