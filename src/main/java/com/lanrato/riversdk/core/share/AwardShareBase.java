/*
 * Supports share-with-award flows: it checks that a local file can be opened, rejects award
 * requests with empty fields, and packs config, login and role data into a Bundle for a web
 * request. It also forwards release and activity results to a shared socialClient that subclasses
 * can assign; both forwarding methods do nothing while it is null. buildAwardParams reads the
 * award fields without checking them, so validateAwardInfo is the guard that rejects empty ones.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.awardshare.request.WebRequestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 分享领奖的基础类
 */
public class AwardShareBase extends WebRequestUtil {
    //平台社交操作对象
    protected SocialAction socialClient;
    public static final String SECRET_KEY_NAME = "SECRETKEY";
    public static final String SOCIAL_APP_HOST_KEY = "SOCIAL_APP_HOST";
    /**
     * 检测文件是否存在且可读取
     *
     * @param activity Activity对象
     * @param path file path
     * @param outerListener 回调
     * @return return
     */
    protected boolean isFileReadable(final Activity activity, String path, final ResultCallback2 outerListener) {
        File file = new File(path);
        // A missing file is reported with code 0 and a localized message. The listener is only
        // called on failure, never on success.
        if (!file.exists()) {
            LogHelper.e("WebRequestUtil", path + " does not existw!");
            outerListener.onFinished(0,
                    ResourceUtils.getString(activity, "r1_sdk_file_not_exists"));
            return false;
        }
        FileInputStream inputStream = null;
        try {
            // Opening a stream is the readability test. A file that exists but cannot be opened,
            // such as a directory or one without read permission, lands in the catch and is
            // reported with code 0 and the exception message.
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            outerListener.onFinished(0, e.getMessage());
            return false;
        } finally {
            // The stream is only a probe, so it is closed at once. Close errors are ignored
            // because the result is already decided.
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return true;
    }


    /**
     * 构建领取成就需要的数据
     *
     * @param awardInfo 领取成就
     * @return 成就需要的信息
     */
    protected Bundle buildAwardParams(ShareAwardInfo awardInfo) {
        Bundle params = new Bundle();
        // Both values come from the SDK config map, and the Facebook app id is sent as appId
        // whatever platform is used.
        String appId = SdkInformation.getInstance().getConfigDataMap().getStringData("FACEBOOK_APP_ID");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        // This is whole seconds, truncated: 1,234,567 ms becomes "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.putString("appId", appId);
        params.putString("gameId", gameId);
        params.putString("timestamp", timestamp);
        params.putString("loginAccount", loginAccount);
        // The award id travels under the key achievementId.
        params.putString("achievementId", awardInfo.getAwardId());
        params.putString("serverId", awardInfo.getServerId());
        params.putString("roleId", awardInfo.getRoleId());
        params.putString("roleName", awardInfo.getRoleName());
        return params;
    }

    /**
     * 校验数据的合法性
     *
     * @param awardInfo 领取成就需要的信息
     */
    protected void validateAwardInfo(ShareAwardInfo awardInfo) {
        // A null info object, or an empty or null award id, server id, role id or role name,
        // rejects the whole request by throwing instead of reporting through a callback.
        if (awardInfo == null || TextUtils.isEmpty(awardInfo.getAwardId())
                || TextUtils.isEmpty(awardInfo.getServerId())
                || TextUtils.isEmpty(awardInfo.getRoleId())
                || TextUtils.isEmpty(awardInfo.getRoleName())) {
            throw new IllegalArgumentException("please dont transmit empty share params");
        }
    }


    /**
     * This does nothing until socialClient has been assigned.
     */
    public void release(Context context) {
        if (socialClient != null) {
            socialClient.release(context);
        }
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (socialClient != null) {
            socialClient.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Within this class, code 0 is the failure code passed to onFinished.
     */
    public interface ResultCallback2 {
        void onFinished(int code, String msg);
    }
}
