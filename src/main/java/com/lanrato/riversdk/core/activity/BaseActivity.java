package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.model.UserInfo;

/**
 * SDK界面Activity基类：按游戏设置的屏幕方向显示
 */
public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(UserInfo.getInstance().getScreenOrientation());
    }

    protected void setScreenOrientation(int screenOrientation) {
        setRequestedOrientation(screenOrientation);
    }
}
