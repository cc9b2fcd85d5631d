/*
 * Base for SDK screens: on creation it reads the orientation code stored in UserInfo, maps it to
 * an ActivityInfo orientation and requests that orientation.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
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
        // Subclasses can override setScreenOrientation to change how the mapped value is applied.
        setScreenOrientation(toRequestedOrientation(UserInfo.getInstance().getScreenOrientation()));
    }

    protected void setScreenOrientation(int screenOrientation) {
        setRequestedOrientation(screenOrientation);
    }

    /**
     * 游戏设置的方向：-1 不改变，0 不指定方向，2 竖屏（根据重力），3 根据重力方向，其它 横屏（根据重力）
     */
    private static int toRequestedOrientation(int screenOrientation) {
        // Example: 2 gives sensor portrait and 3 gives full sensor; -1 and 0 both give
        // unspecified; 1, 4 or any other code falls to default and gives sensor landscape.
        switch (screenOrientation) {
            case -1:
            case 0:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case 3:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
    }
}
