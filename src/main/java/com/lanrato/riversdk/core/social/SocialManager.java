/*
 * Routes social operations from the game to the handler registered for a platform. Each public
 * method takes a SocialAction, reads its platform, asks the lazily built SOCIAL checker whether
 * that platform passes, and only then looks up the SocialHandler in socialHandlers and calls it
 * with the platform's entry from PlatformInfo.appConfigs. Methods that show UI also require a
 * valid activity first; the friend fetches, onActivityResult and release skip that check. A null
 * SocialAction or a failed check returns silently without touching the callback.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.river.component.ComponentRegistry;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SocialManager extends ComponentRegistry {

    /**
     * volatile is needed for the double-checked locking below, so other threads do not see a
     * partly constructed instance.
     */
    private static volatile SocialManager instance;
    
    /**
     * Private constructor; getInstance is the only way to obtain the manager.
     */
    private SocialManager(){}
    
    public static SocialManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SocialManager.class) {
                if (instance == null) {
                    instance = new SocialManager();
                }
            }
        }

        return instance;
    }

    @Override
    protected Checker getChecker(ComponentType type) {
        // The checker is built on the first call and reused after, so the type argument only
        // matters the first time; every caller in this class passes SOCIAL.
        if (checker == null) {
            checker = new Checker(type);
        }
        return (Checker) checker;
    }
    
    /**
     * 获取可邀请的好友列表
     */
    public void fetchInvitableFriends(Context context, SocialAction socialAction,
        SocialCallback<Bundle[]> callback) {
        // Unlike the other methods this one nests the null check instead of returning early, and
        // checks no activity since it only takes a Context.
        if (socialAction != null) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                // The handler is used without a null test, so one must be registered for every
                // platform that passes the check.
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                // Config is looked up in PlatformInfo.appConfigs with the same platform key used
                // for the handler.
                handler.fetchInvitableFriends(context, PlatformInfo.appConfigs.get(platform),
                    callback);
            }
        }
    }
    
    /**
     * 分享图文
     * @param uri   图片地址
     */
    public void share(Activity activity, SocialAction socialAction, Uri uri,
            SocialCallback<Bundle> callback) {
        
        // A null action returns before anything else and the callback is not called, so the caller
        // gets no result.
        if (socialAction == null) {
            return;
        }
        
        // An invalid activity ends the call with no callback as well; the validity rule itself
        // lives in ActivityUtils.
        if (ActivityUtils.isActivityValid(activity)) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                handler.share(activity, PlatformInfo.appConfigs.get(platform), uri,
                    callback);
            }
        }
    }
    
    /**
     * 分享图文
     * @param text 分享文本
     * @param mediaUri   图片地址
     */
    public void shareText(Activity activity, SocialAction socialAction, String text,
        Uri mediaUri, SocialCallback<Bundle> callback) {
        
        if (socialAction == null) {
            return;
        }
        
        if (ActivityUtils.isActivityValid(activity)) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                // Text and media uri are passed through untouched; whether mediaUri may be null is
                // up to the handler.
                handler.shareText(activity, PlatformInfo.appConfigs.get(platform), text, mediaUri,
                    callback);
            }
        }
    }

    /**
     * 分享图文
     */
    public void shareContent(Activity activity, SocialAction socialAction, ShareContent shareContentObj,
        SocialCallback<Bundle> callback) {
        
        if (socialAction == null) {
            return;
        }
        
        if (ActivityUtils.isActivityValid(activity)) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                handler.shareContent(activity, PlatformInfo.appConfigs.get(platform), shareContentObj,
                    callback);
            }
        }
    }
    
    /**
     * 获取在游戏中的好友信息
     */
    public void fetchInGameFriends(Context context, SocialAction socialAction,
        SocialCallback<Bundle[]> callback) {
        
        // No activity check here, since the fetch takes only a Context.
        if (socialAction == null) {
            return;
        }
        
        Checker checker = getChecker(ComponentType.SOCIAL);
        PlatformInfo.Platform platform = socialAction.getPlatform();
        if (checker.checked(platform)) {
            SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
            handler.fetchInGameFriends(context, PlatformInfo.appConfigs.get(platform),
                callback);
        }
    }
    
    /**
     * 邀请好友加入游戏。<p>
     * 
     * @param message 展示给用户的邀请好友的理由
     * @param title 展示给用户的邀请标题
     * @param friendsInviteToken 邀请好友的列表
     */
    public void inviteFriends(Activity activity, SocialAction socialAction, String message,
        String title, String[] friendsInviteToken, SocialCallback<Bundle> callback) {
        
        if (socialAction == null) {
            return;
        }
        
        // Invite message, title and token array reach the handler unchanged; an empty array is not
        // filtered here.
        if (ActivityUtils.isActivityValid(activity)) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                handler.inviteFriends(activity, PlatformInfo.appConfigs.get(platform), message,
                    title, friendsInviteToken, callback);
            }
        }
    }

    /**
     * 赠送礼物给好友。<p>
     * 
     * @param objectId 礼物id
     * @param friendsId 好友id
     */
    public void sendGift(Activity activity, SocialAction socialAction, String message,
        String title, String objectId, String[] friendsId, SocialCallback<Bundle> callback) {
        
        if (socialAction == null) {
            return;
        }
        
        // Gift object id and friend ids go to the handler unchanged; nothing here validates them.
        if (ActivityUtils.isActivityValid(activity)) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                handler.sendGift(activity, PlatformInfo.appConfigs.get(platform), message, title,
                    objectId, friendsId, callback);
            }
        }
    }
    
    /**
     * 显示社交中心
     */
    public void showSocialCenter(Activity activity, SocialAction socialAction) {
        if (socialAction == null) {
            return;
        }
        
        if (ActivityUtils.isActivityValid(activity)) {
            // The callback holds the activity only weakly, so a pending platform callback does not
            // keep it alive after it closes.
            final WeakReference<Context> activityRef = new WeakReference<Context>(activity); // 弱引用防止泄漏
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) {
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                handler.showSocialCenter(activity, PlatformInfo.appConfigs.get(platform),
                    new SocialCallback<Bundle>() {

                        // Success is ignored; this method gives the caller no callback of its own.
                        @Override
                        public void onSuccess(Bundle result) {

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // Failure, error and cancel each show a toast using the weakly held
                            // context, which may have been cleared by then.
                            ToastUtil.toastByData(activityRef.get(), errorMsg);
                        }

                        @Override
                        public void onError(int code, String msg, Map<String, Object> extra) {
                            ToastUtil.toastByData(activityRef.get(), msg);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel shows a fixed English message instead of one from the
                            // platform.
                            ToastUtil.toastByData(activityRef.get(), "user cancel!");
                        }
                    });
            }
        }
        
    }
    
    /**
     * Note the argument order: uri comes before socialAction here, unlike share.
     */
    public void uploadFile(Activity activity, String uri, SocialAction socialAction, final SocialCallback<Bundle> callback) {
        if (socialAction == null) {
            return;
        }
        if (ActivityUtils.isActivityValid(activity)) {
            Checker checker = getChecker(ComponentType.SOCIAL);
            PlatformInfo.Platform platform = socialAction.getPlatform();
            if (checker.checked(platform)) { // 判断渠道是否使用了
                SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
                // The uri is a String here rather than a Uri, passed through as given.
                handler.uploadFile(activity, PlatformInfo.appConfigs.get(platform), uri, callback);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
        SocialAction socialAction) {
        
        // Result intents are routed by the action's platform, so the caller must pass the same
        // action used to start the flow.
        if (socialAction == null) {
            return;
        }
        
        // There is no activity validity check, so results reach the handler even for an activity
        // ActivityUtils would reject.
        Checker checker = getChecker(ComponentType.SOCIAL);
        PlatformInfo.Platform platform = socialAction.getPlatform();
        if (checker.checked(platform)) {
            SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
    
    public void release(Context context, SocialAction socialAction) {
        
        if (socialAction == null) {
            return;
        }
        
        // Only the handler for the action's platform is released; other registered handlers are
        // untouched.
        Checker checker = getChecker(ComponentType.SOCIAL);
        PlatformInfo.Platform platform = socialAction.getPlatform();
        if (checker.checked(platform)) {
            SocialHandler handler = (SocialHandler) socialHandlers.get(platform);
            handler.release(context);
        }
    }
}
