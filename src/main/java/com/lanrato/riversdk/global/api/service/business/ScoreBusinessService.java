/*
 * Sets up in-app review prompts from the appScore section of a response. isEnabled refuses one
 * publish platform outright and otherwise caches the parsed section. execute passes that section
 * to GameReviewManager and registers a listener that opens review links in an external browser.
 * Unlike the popup and float view services, execute needs no Activity.
 */
package com.lanrato.riversdk.global.api.service.business;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.service.BaseService;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

import org.json.JSONObject;

/**
 * 应用评分业务类 enterServer.appScore
 */
public class ScoreBusinessService extends BaseService<RoleData> {
    private static final String TAG = "ScoreBusinessService";

    private JSONObject cachedJson;

    private JSONObject parseData(JSONObject jsonData) {
        try {
            return extractData("appScore", jsonData);
        } catch (Exception e) {
            LogHelper.w(TAG, "parse jsonData error!!");
        }
        return null;
    }

    @Override
    public boolean isEnabled(JSONObject jsonData) {
        if (jsonData == null) {
            return false;
        }

        // This platform check runs before parsing, so on that platform isEnabled never fills
        // cachedJson.
        if (SdkInformation.getInstance().getPublishPlatform() == PlatformInfo.Platform.HUAWEI) {
            return false;
        }

        cachedJson = parseData(jsonData);
        return cachedJson != null;
    }

    @Override
    public void execute(Context context, JSONObject jsonData, RoleData param) {
        // Fills the cache only when isEnabled left nothing, such as when its parse failed.
        if (cachedJson == null) {
            cachedJson = parseData(jsonData);
        }
        GameReviewManager.getInstance().setSDKReviewConfig(context, cachedJson);
        GameReviewManager.getInstance().setReviewDialogListener(new GameReviewManager.ReviewDialogListener() {
            @Override
            public void openBrowserWithSession(Activity activity, String url) {
                // The target URL is first wrapped by WebUrlBuilder.getForwardPage, and only the
                // wrapped URL reaches the browser.
                String browserUrl = WebUrlBuilder.getForwardPage(url);
                WebViewUtil.openInBrowser(activity, browserUrl);
            }
        });
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
