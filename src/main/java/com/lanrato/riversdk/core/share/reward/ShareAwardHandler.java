package com.lanrato.riversdk.core.share.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAwardInfo;

/**
 * 分享领奖的处理接口
 */
public interface ShareAwardHandler {

    /**
     * 释放资源的方法
     */
    public void release(Context context);

    /**
     * 分享+领奖的方法。
     */
    public void share(Activity activity, AwardConfig awardConfig, ShareAwardInfo shareAwardInfo, Uri uri, SDKCallback callback);

    /**
     * 和Activity的生命周期保持一致
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
