/*
 * Provides the SDK's social operations on top of one FacebookWrapper: photo, link and open-graph
 * sharing, friend lists, invites and game requests. Each public method logs its inputs and returns
 * without doing anything if the wrapper or callback is null. Otherwise it calls the matching
 * wrapper method and relays onSuccess, onCancel and onFailed to the SocialCallback. Share results
 * that arrive as a post id string are wrapped in a Bundle under postId. Activity results go to the
 * same wrapper instance that started the request.
 */
package com.lanrato.riversdk.functions.facebook.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;

import java.util.Arrays;

import app.facebook.FacebookWrapper;
import app.facebook.FacebookWrapper.ResultCallback;

public class FacebookSocialHandler extends SocialHandler {

    private static final String LOG_TAG = "FacebookSocialHandler";
    /**
     * Created once in the constructor. Every operation and onActivityResult use this same
     * instance.
     */
    private FacebookWrapper socialManager;
    /**
     * These are compared with ShareContent.mode, but only SHARE_MODE_OPEN_GRAPH is tested
     * explicitly. Mode 1 and any other value take the link share path.
     */
    public static final int SHARE_MODE_FEED = 1;
    public static final int SHARE_MODE_OPEN_GRAPH = 2;

    public FacebookSocialHandler() {
        socialManager = new FacebookWrapper();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void share(Activity activity, PlatformConfig pInfo, Uri uri, final SocialCallback<Bundle> callback) {
        LogHelper.i(LOG_TAG, "share config = " + StringUtils.describe(pInfo));
        LogHelper.i(LOG_TAG, "share imgUri = " + uri);
        // A null callback means the share is never started, and the caller gets no result at all.
        if (socialManager != null && callback != null) {
            // The config is only logged. The wrapper receives just the activity and the image Uri,
            // and its result Bundle is passed through unchanged.
            socialManager.sharePhoto(activity, uri, new ResultCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailed(int resultCode, String msg) {
                    callback.onFailure(resultCode, msg);
                }
            });
        }
    }

    @Override
    public void shareContent(Activity activity, PlatformConfig pInfo, ShareContent shareContent, final SocialCallback<Bundle> callback) {
        LogHelper.i(LOG_TAG, "share config = " + StringUtils.describe(pInfo));
        LogHelper.i(LOG_TAG, "share content = " + StringUtils.describe(shareContent));
        // A null shareContent does nothing, and no callback fires.
        if (socialManager != null && callback != null && shareContent != null) {
            // Mode 2 shares contentUrl as open graph. Mode 1, 0 or anything else shares it as a
            // plain link.
            if (shareContent.mode == SHARE_MODE_OPEN_GRAPH) {
                shareOpenGraph(activity, shareContent, callback);
            } else {
                shareFeed(activity, shareContent, callback);
            }
        }
    }

    private void shareOpenGraph(Activity activity, ShareContent shareContent, final SocialCallback<Bundle> callback) {
        // Only contentUrl is read from ShareContent; its other fields play no part in this call.
        socialManager.shareOpenGraph(activity, shareContent.contentUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The post id string is wrapped so callers get a Bundle as with the other shares.
                // A null result still gives a Bundle whose postId is null.
                Bundle data = new Bundle();
                data.putString("postId", result);
                callback.onSuccess(data);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                callback.onFailure(resultCode, msg);
            }
        });
    }

    private void shareFeed(Activity activity, ShareContent shareContent, final SocialCallback<Bundle> callback) {
        // Uses the same result mapping as shareOpenGraph; only the wrapper method differs.
        socialManager.shareLink(activity, shareContent.contentUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Bundle data = new Bundle();
                data.putString("postId", result);
                callback.onSuccess(data);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                callback.onFailure(resultCode, msg);
            }
        });
    }

    @Override
    public void fetchInGameFriends(Context activity, PlatformConfig pInfo, final SocialCallback<Bundle[]> callback) {
        LogHelper.i(LOG_TAG, "getInGameFriendsInfo");
        if (socialManager != null && callback != null) {
            // Neither the context nor the config reaches the wrapper. The call takes only the
            // callback, and the Bundle array is passed through as it arrives.
            socialManager.getInGameFriends(new ResultCallback<Bundle[]>() {
                @Override
                public void onSuccess(Bundle[] data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailed(int resultCode, String msg) {
                    callback.onFailure(resultCode, msg);
                }
            });
        }
    }

    @Override
    public void fetchInvitableFriends(Context activity, PlatformConfig pInfo, final SocialCallback<Bundle[]> callback) {
        LogHelper.i(LOG_TAG, "getInvitableFriendsInfo");
        if (socialManager != null && callback != null) {
            // Works like fetchInGameFriends but asks the wrapper for invitable friends. The config
            // is not used.
            socialManager.getInvitableFriends(new ResultCallback<Bundle[]>() {
                @Override
                public void onSuccess(Bundle[] data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailed(int resultCode, String msg) {
                    callback.onFailure(resultCode, msg);
                }
            });
        }
    }

    @Override
    public void inviteFriends(Activity activity, PlatformConfig pInfo, String message, String title, String[] friendsInviteToken, final SocialCallback<Bundle> callback) {
        LogHelper.i(LOG_TAG, "inviteFriends message = " + message + " title = " + title);
        // Arrays.toString prints null for a null token array, so logging cannot fail on it. The
        // tokens, message and title reach the wrapper unchanged.
        LogHelper.i(LOG_TAG, "inviteFriends friendsInviteToken = " + Arrays.toString(friendsInviteToken));
        if (socialManager != null && callback != null) {
            socialManager.inviteFriends(activity, message, title, friendsInviteToken, new ResultCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailed(int resultCode, String msg) {
                    callback.onFailure(resultCode, msg);
                }
            });
        }
    }

    @Override
    public void sendGift(Activity activity, PlatformConfig pInfo, String message, String title, String objectId, String[] friendsId, final SocialCallback<Bundle> callback) {
        LogHelper.i(LOG_TAG, "sendGift message = " + message + " title = " + title + " objectId = " + objectId);
        LogHelper.i(LOG_TAG, "sendGift friendsId = " + Arrays.toString(friendsId));
        if (socialManager != null && callback != null) {
            // A gift is sent as a wrapper game request, with objectId and the friend ids passed
            // straight through. The config is only logged.
            socialManager.sendGameRequest(activity, message, title, objectId, friendsId, new ResultCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFailed(int resultCode, String msg) {
                    callback.onFailure(resultCode, msg);
                }
            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (socialManager != null) {
            // Every result is passed on regardless of request code; nothing is filtered here.
            socialManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isSupported() {
        // Support is reported without checking configuration or wrapper state.
        return true;
    }

    @Override
    public String getName() {
        return "FacebookSocial";
    }


}
