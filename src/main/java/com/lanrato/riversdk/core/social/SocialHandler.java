/*
 * Base for per-platform social handlers: each operation has a default that logs a warning naming
 * the platform and does nothing else, so a subclass overrides only what its platform supports.
 * Callbacks passed to these defaults are never invoked, so a caller waiting on one for an
 * unsupported operation gets no result. onActivityResult and release default to no-ops, and
 * isSupported defaults to false.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;

public abstract class SocialHandler implements ComponentHandler {
    private static final String TAG = "SocialHandler";
    
    /**
     * Default image-and-text share; it reads config.getName(), so config must be non-null even
     * when the platform does not support sharing.
     */
    public void share(Activity activity, PlatformInfo.PlatformConfig config, Uri uri, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support share!!");
    }

    /**
     * 获取可邀请的好友信息
     */
    public void fetchInvitableFriends(Context context, PlatformInfo.PlatformConfig config, SocialCallback<Bundle[]> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support getInvitableFriendsInfo!!");
    }

    /**
     * Default text share with optional media; it logs the same not-support-share warning as share
     * and shareContent.
     */
    public void shareText(Activity activity, PlatformInfo.PlatformConfig config, String text, Uri mediaUri,
        SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support share!!");
    }

    public void shareContent(Activity activity, PlatformInfo.PlatformConfig config, ShareContent shareContentObj,
        SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support share!!");
    }

    /**
     * 展示社交中心
     */
    public void showSocialCenter(Activity activity, PlatformInfo.PlatformConfig config, SocialCallback<Bundle> callback) {
        // Default for showing the social center; SocialManager passes a callback here that toasts
        // failures, which this default never triggers.
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support showSocialCenter!!");
    }

    /**
     * 获取在游戏中的好友信息
     */
    public void fetchInGameFriends(Context context, PlatformInfo.PlatformConfig config, SocialCallback<Bundle[]> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support getInGameFriendsInfo!!");
    }

    /**
     * 邀请好友加入游戏。<p>
     * 
     * @param message 展示给用户的邀请好友的理由
     * @param title 展示给用户的邀请标题
     * @param friendsInviteToken 邀请好友的列表
     */
    public void inviteFriends(Activity activity, PlatformInfo.PlatformConfig config, String message, String title,
        String[] friendsInviteToken, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support inviteFriends!!");
    }

    /**
     * 赠送礼物给好友。<p>
     * 
     * @param objectId 礼物id
     * @param friendsId 好友id
     */
    public void sendGift(Activity activity, PlatformInfo.PlatformConfig config, String message, String title, String objectId,
        String[] friendsId, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support sendGift!!");
    }
    
    /**
     * The warning names the operation uploadFile2PlatServer rather than the method name.
     */
    public void uploadFile(Activity activity, PlatformInfo.PlatformConfig config, String uri, SocialCallback<Bundle> callback) {
        LogHelper.w(TAG, "the platform[" + config.getName() + "] not support uploadFile2PlatServer!!");
    }

    /**
     * Empty by default, so result intents are dropped unless a subclass overrides it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        
    }
    
    /**
     * 释放资源
     */
    public void release(Context context) {
        
    }
    
    /**
     * SocialManager's dispatch does not consult this; it relies on its Checker instead.
     */
    public boolean isSupported() {
    	return false;
    }
}
