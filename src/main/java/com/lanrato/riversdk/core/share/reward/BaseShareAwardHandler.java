/*
 * Gives share-award handlers a fallback share that only logs an error; release and
 * onActivityResult stay abstract, so each concrete handler must supply them.
 */
package com.lanrato.riversdk.core.share.reward;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAwardInfo;

/**
 * 分享接口的默认实现类
 */
public abstract class BaseShareAwardHandler implements ShareAwardHandler {

    @Override
    public void share(Activity activity, AwardConfig awardConfig, ShareAwardInfo shareAwardInfo, Uri uri, SDKCallback callback) {
        LogHelper.e("the operate is not supported!!");
    }
}
