/*
 * Runs one Google sign-in or sign-out inside a title-less activity, using the server client ID,
 * orientation and request code passed as intent extras. onCreate creates and initializes a
 * GoogleLoginApi, onStart connects it and onStop disconnects it. The first onConnected then starts
 * either sign-in or logout, depending on REQUEST_CODE. Connection failures and the sign-in
 * screen's result are forwarded to GoogleLoginApi, which sets this activity's result and finishes
 * it.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.FixOrientationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    public static final String TAG = GoogleActivity.class.getSimpleName();
    /**
     * Set by the first onConnected. Because onStop disconnects and onStart reconnects, onConnected
     * can fire again after the activity returns to the foreground, and this flag stops sign-in or
     * logout from being started a second time.
     */
    private AtomicBoolean resolveStatus = new AtomicBoolean(false);
    public static final String SERVER_CLIENT_ID = "SERVER_CLIENT_ID";
    public static final String SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
    /**
     * Intent extra keys read in onCreate and onConnected, so callers must use these exact strings.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";

    /**
     * Values for the REQUEST_CODE extra. A missing extra means sign-in, and any other value makes
     * onConnected do nothing.
     */
    public static final int REQUEST_GOOGLE_SIGNIN = 60000;
    public static final int REQUEST_GOOGLE_SIGNOUT = 60001;
    private GoogleLoginApi googleLoginApi = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(googleLoginApi != null) {
            // The sign-in screen is launched from this activity, so its result arrives here;
            // GoogleLoginApi acts only on its own sign-in request code.
            googleLoginApi.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if(resolveStatus.compareAndSet(false, true) && googleLoginApi != null) {
            int requestCode = getIntent().getIntExtra(REQUEST_CODE, REQUEST_GOOGLE_SIGNIN);
            if(requestCode == REQUEST_GOOGLE_SIGNIN) {
                googleLoginApi.startSignIn(this);
            } else if(requestCode == REQUEST_GOOGLE_SIGNOUT) {
                googleLoginApi.logout(this);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogHelper.i(TAG, "onConnectionFailed");
        if(googleLoginApi != null) {
            googleLoginApi.onConnectionFailed(this, connectionResult.getErrorCode(), connectionResult);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

        if(googleLoginApi != null) {
            // A suspension has no ConnectionResult, so the cause is passed as the error code
            // together with null, and GoogleLoginApi uses that null to tell a suspension from a
            // real failure.
            googleLoginApi.onConnectionFailed(this, i, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG, "onCreate");
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate along with the orientation workaround.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FixOrientationUtil.FixOrientionBug(this);
        super.onCreate(savedInstanceState);
        // A missing extra gives ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, whose value 1 has no
        // case in setScreenOrientation and so takes the default branch.
        setScreenOrientation(getIntent().getIntExtra(SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        DisPlayUtil.hideNavigationBar(this);
        String serverClientId = getIntent().getStringExtra(SERVER_CLIENT_ID);
        googleLoginApi = new GoogleLoginApi();
        // init may finish the activity at once with RESULT_ERROR when Play services are
        // unavailable, leaving its client null so the connect, disconnect and release calls below
        // do nothing.
        googleLoginApi.init(this, serverClientId, this, this);
    }

    @Override
    protected void onDestroy() {
        LogHelper.i(TAG, "onDestroy");
        super.onDestroy();
        if(googleLoginApi != null) {
            // release disconnects the client and then drops it, after which connect, sign-in and
            // logout calls on this instance do nothing.
            googleLoginApi.release();
        }
    }

    @Override
    protected void onStart() {
        LogHelper.i(TAG, "onStart");
        super.onStart();
        if(googleLoginApi != null) {
            googleLoginApi.connect();
        }
    }

    @Override
    protected void onStop() {
        LogHelper.i(TAG, "onStop");
        super.onStop();
        if(googleLoginApi != null) {
            googleLoginApi.disconnect();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // Hides the navigation bar again each time focus comes back, for example after the
            // sign-in screen closes.
            DisPlayUtil.hideNavigationBar(getWindow());
        }
    }

    /**
     * 设置横、竖屏幕
     * -1 不改变，0 不指定方向，2 竖屏（根据重力），3 根据重力方向，其它 横屏（根据重力）
     */
    protected void setScreenOrientation(int screenOrientation) {
        // The cases use the codes from the Javadoc above, not ActivityInfo constants; for example,
        // 1 and 4 both reach default and give sensor landscape.
        switch (screenOrientation) {
            case -1:
                break;
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }

    }
}
