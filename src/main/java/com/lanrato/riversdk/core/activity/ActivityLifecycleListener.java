/*
 * Callbacks that mirror the Activity lifecycle, plus onActivityResult and onRestart, so a
 * component can follow each stage of a host activity that forwards them.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onRestart(Activity activity);
}
