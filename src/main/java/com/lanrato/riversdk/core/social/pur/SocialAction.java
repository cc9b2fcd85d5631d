package com.lanrato.riversdk.core.social.pur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialManager;
import com.lanrato.riversdk.core.social.dki.ShareContent;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;

/**
 * for acquiring SocialManager, configure a {@link PlatformInfo.Platform}
 * for using that social platform
 */
public class SocialAction {
    public static final String TAG = "SocialAction";
    private PlatformInfo.Platform mPlatform;

    /**
     * @param platform the social platform to use
     * @return this action
     */
    public SocialAction setPlatform(PlatformInfo.Platform platform) {
        // Returns this so calls can chain, e.g. new
        // SocialAction().setPlatform(TWITTER).shareContent(...). No null check is made here.
        mPlatform = platform;
        return this;
    }

    /**
     * fetch invitable friends, the result is delivered to
     * {@link SocialCallback#onSuccess(Object)}
     *
     * @param context
     * @param callback
     */
    public void queryFriends(Context context,
                             SocialCallback<Bundle[]> callback) {
        // Asks for invitable friends; fetchFriends below asks for in-game friends instead.
        SocialManager.getInstance().fetchInvitableFriends(context, this, callback);
    }

    public PlatformInfo.Platform getPlatform() {
        return mPlatform;
    }

    /**
     * show social center for user
     *
     * @param activity
     */
    public void share(Activity activity) {
        // Opens the social center. Unlike the other share methods, it takes no callback.
        SocialManager.getInstance().showSocialCenter(activity, this);
    }

    /**
     * share an image
     *
     * @param activity activity
     * @param uri      image path
     * @param callback a callback for sharing
     */
    public void sharePhoto(Activity activity, Uri uri,
                           SocialCallback<Bundle> callback) {
        // Only the image is passed; use shareTextAndPhoto to attach text.
        SocialManager.getInstance().share(activity, this, uri, callback);
    }

    /**
     * share text and image
     *
     * @param activity
     * @param text     text to share
     * @param uri      an image uri will be displayed as image
     * @param callback
     */
    public void shareTextAndPhoto(Activity activity, String text, Uri uri, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().shareText(activity, this, text, uri, callback);
    }

    public void shareContent(Activity activity, ShareContent content, SocialCallback<Bundle> callback) {
        SocialManager.getInstance().shareContent(activity, this, content, callback);
    }

    /**
     * fetch in-game friends, the result is delivered to {@link SocialCallback#onSuccess(Object)}
     *
     * @param context
     * @param callback
     */
    public void fetchFriends(Context context,
                             SocialCallback<Bundle[]> callback) {
        SocialManager.getInstance().fetchInGameFriends(context, this, callback);
    }

    /**
     * invite friends
     *
     * @param activity
     * @param friendsInviteToken invite tokens of the friends
     * @param callback
     */
    public void sendInvite(Activity activity, String message,
                           String title, String[] friendsInviteToken,
                           SocialCallback<Bundle> callback) {
        SocialManager.getInstance().inviteFriends(activity, this, message, title, friendsInviteToken, callback);
    }

    /**
     * send gift to friends
     *
     * @param activity
     * @param message
     * @param title
     * @param objectId
     * @param friendsId
     * @param callback
     */
    public void sendRequest(Activity activity, String message,
                            String title, String objectId, String[] friendsId,
                            SocialCallback<Bundle> callback) {
        // Delegates to sendGift, passing objectId and the recipient ids unchanged.
        SocialManager.getInstance().sendGift(activity, this, message, title, objectId, friendsId, callback);
    }

    public void uploadPhoto(Activity activity, String path,
                            SocialCallback<Bundle> callback) {
        // The argument order differs from the other calls: path comes before this action.
        SocialManager.getInstance().uploadFile(activity, path, this, callback);
    }

    public void handleActivityResult(Activity activity, int requestCode,
                                     int resultCode, Intent data) {
        // Call this from the host activity's onActivityResult; all four values are passed on
        // together with this action.
        SocialManager.getInstance().onActivityResult(activity, requestCode, resultCode, data, this);
    }

    public void release(Context context) {
        // Hands cleanup for this action to SocialManager.
        SocialManager.getInstance().release(context, this);
    }
}
