/*
 * Wraps the Google Sign-In API for a hosting FragmentActivity that owns its lifecycle. init builds
 * a GoogleApiClient whose options ask for an ID token and a server auth code for the same server
 * client ID, plus the profile scope and email. The host calls connect and disconnect from onStart
 * and onStop. Once connected, it calls startSignIn or logout. Each outcome is reported by setting
 * one of the RESULT_* codes, with string extras, on the activity and then finishing it. The
 * googleApiClient reference and the signInInProgress flag are the only state shared across these
 * calls.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleLoginApi {

    public static final String TAG = "GoogleLoginApi";

    /* Client for the Google Sign-In API */
    private GoogleApiClient googleApiClient;

    private AtomicBoolean resolving;

    /**
     * A flag indicating whether there is an signIn in progress or not.
     */
    private boolean signInInProgress = false;

    /**
     * Request code for the sign-in intent; handleActivityResult ignores every other code.
     */
    public static final int REQUEST_SIGN_IN = 9003;
    public static final int REQUEST_CODE_UNUSED = 55332;
    /**
     * Used as Activity result codes instead of RESULT_OK or RESULT_CANCELED. SUCCESS carries
     * result extras, FAILED carries a string code and usually a msg, and ERROR carries no extras.
     */
    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_SUCCESS = 30003;
    public static final int RESULT_ERROR = 30004;


    public void logout(final FragmentActivity activity) {
        LogHelper.d(TAG,"logout");

        // Logout runs only on a connected client. Otherwise nothing is signed out, no result is
        // set and the activity is not finished here.
        if (null != googleApiClient) {
            if (googleApiClient.isConnected()) {
                // signOut completes asynchronously, and the callback hands the Status to
                // handleLogoutResult, which sets the result and finishes the activity.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                        handleLogoutResult(activity, status);

                    }
                });

            }
        }
    }

    public void release() {
        disconnect();
        // A null client turns later connect, disconnect, startSignIn and logout calls into no-ops
        // through their null checks.
        googleApiClient = null;
    }

    public boolean isGooglePlayAvailable(Context context) {
        int googlePlayStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        // Any status other than SUCCESS, such as a missing or outdated install, counts as
        // unavailable.
        return googlePlayStatus == ConnectionResult.SUCCESS ? true : false;
    }

    public void init(FragmentActivity activity, String serverClientId, GoogleApiClient.ConnectionCallbacks onSuccessedlListener, GoogleApiClient.OnConnectionFailedListener onFailedlListener) {
        // Without Play services no client is built: googleApiClient stays null and the activity
        // finishes with RESULT_ERROR and no extras.
        if(!isGooglePlayAvailable(activity.getApplicationContext())) {
            activity.setResult(RESULT_ERROR);
            activity.finish();
            return;
        }

        LogHelper.d(TAG,"initGoogleApi serverClientId = " + serverClientId);

        // Build GoogleSignInOptions to request user email
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestIdToken(serverClientId)
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestEmail()
                .build();

        // Build a GoogleApiClient to access Google Sign-In API and
        // config features with both the GoogleSignInOptions
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(onSuccessedlListener)
                .addOnConnectionFailedListener(onFailedlListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void disconnect() {
        // Disconnects only an active or pending connection, so calling it twice or after release
        // does nothing.
        if (null != googleApiClient && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    public void handleActivityResult(FragmentActivity activity,int requestCode, int resultCode, Intent intent) {
        // Results for any other request code are ignored and do not finish the activity.
        if (requestCode == REQUEST_SIGN_IN) {
            //  登录返回
            handleSignInResult(activity,requestCode, resultCode, intent);
        }
    }

    /**
     * This can only be called when GoogleApiClient.isConnected.
     * onConnected will start auto signIn
     * @param activity
     */
    public void startSignIn(FragmentActivity activity) {
        // A repeated call while the sign-in screen is up returns here, because the flag is cleared
        // only when that screen's result is handled.
        if(signInInProgress) {
            return;
        }
        // If the client is not connected yet, nothing happens and the flag stays false, so a later
        // call can still start sign-in.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            //  开始登录
            signInInProgress = true;
            Intent signinIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            activity.startActivityForResult(signinIntent, REQUEST_SIGN_IN);
        }
    }



    public void connect() {
        // Skips the call when already connected or connecting, so repeated onStart calls don't
        // restart a pending connection.
        if(null != googleApiClient && (!googleApiClient.isConnected() && !googleApiClient.isConnecting())) {
            googleApiClient.connect();
        }
    }
    
    /**
     * 处理Google SignIn Activity的返回
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    private void handleSignInResult(FragmentActivity activity,int requestCode, int resultCode, Intent data) {
        // Cleared first so that every outcome below, including the early error exits, allows a new
        // sign-in.
        signInInProgress = false;
        // A missing intent or a result that can't be parsed ends with RESULT_ERROR and no extras,
        // unlike a failure reported by Google, which gets RESULT_FAILED.
        if (data == null) {
            LogHelper.w(TAG,"handleActivityResultByLogin intent data is null!");
            activity.setResult(RESULT_ERROR);
            activity.finish();
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            LogHelper.w(TAG,"handleActivityResultByLogin GoogleSignInResult is null!");
            activity.setResult(RESULT_ERROR);
            activity.finish();
            return;
        }

        LogHelper.i(TAG,"handleActivityResultByLogin GoogleSignInResult isSuccess = " + result.isSuccess() + " status = " + result.getStatus().toString() + " signInAccount = "+result.getSignInAccount());
        if (result.isSuccess()) {
            handleSignInSuccess(activity,result);
        } else {
            handleSignInFailure(activity,result.getStatus());
        }
        
    }

    /**
     * 登录授权成功，退出activty
     * @param result GoogleSignInResult
     */
    private void handleSignInSuccess(Activity activity,GoogleSignInResult result) {
        GoogleSignInAccount account = result.getSignInAccount();
        // These match the requestIdToken and requestServerAuthCode options set in init with the
        // same serverClientId; the caller reads them from the authCode, idToken and userId extras.
        String idToken = account.getIdToken();
        String authCode = account.getServerAuthCode();

        LogHelper.d(TAG,"Auth success");

        Intent intent = new Intent();
        intent.putExtra("authCode", authCode);
        intent.putExtra("idToken", idToken);
        intent.putExtra("userId", result.getSignInAccount().getId());
        activity.setResult(RESULT_SUCCESS, intent);
        activity.finish();
    }

    /**
     * 登录失败, 退出当前Activity
     * @param status Status 登录认证状态
     */
    private void handleSignInFailure(Activity activity,Status status) {
        Intent intent = new Intent();
        // Fallback code, used only when no Status is given.
        int statusCode = 80002;
        if (status != null) {
            statusCode = status.getStatusCode();
        }
        // The code travels as a String extra, as it does in every other result path here.
        intent.putExtra("code", String.valueOf(statusCode));

        String msg = status == null ? "" : status.getStatusMessage();
        if (TextUtils.isEmpty(msg)) {
            //  msg may be null, status.getStatusMessage()
            msg = CommonStatusCodes.getStatusCodeString(statusCode);
        }

        LogHelper.i(TAG,"handleAuthFail msg = " + msg);

        LogHelper.i(TAG,"handleAuthFail status getResolution:" + status.getResolution() + " getStatusCode=" + status.getStatusCode() + " getStatus=" + status.getStatus() + " msg = " + status.getStatusMessage());
        // CommonStatusCodes.getStatusCodeString returns text containing "unknown status code" for
        // codes it does not name, such as sign-in-specific codes, and that text is replaced by the
        // localized r1_gp_login_fail string.
        if(msg.contains("unknown status code")) {
            //  google unknown status code, ui show msg
            msg = ResourceUtils.getString(activity, "r1_gp_login_fail");
        }

        intent.putExtra("msg", msg);
        activity.setResult(RESULT_FAILED, intent);
        activity.finish();
    }

    public void onConnectionFailed(FragmentActivity activity, int errorCode,ConnectionResult connectionResult) {
        LogHelper.d(TAG,"onConnectionFailed code:" + errorCode + " result:" + StringUtils.toString(connectionResult));
        // Within this code, only GoogleActivity.onConnectionSuspended passes a null result, so
        // this branch handles suspensions; its result carries just a code and no msg.
        if(connectionResult == null) {
            //  connection suspended: cause 2 maps to 10001, any other cause to 80006
            if (errorCode == 2) {
                errorCode = 10001;
            } else {
                errorCode = 80006;
            }
            Intent intent = new Intent();
            intent.putExtra("code", String.valueOf(errorCode));
            activity.setResult(RESULT_FAILED, intent);
            activity.finish();
            return;
        }

        // A real connection failure reports the library's own error code and message as the code
        // and msg extras.
        handleConnectionFailure(activity, connectionResult);
    }

    /**
     * GooglePlay连接失败,退出当前Activity
     * @param ret 连接结果
     */
    private void handleConnectionFailure(Activity activity,ConnectionResult ret) {
        Intent intent = new Intent();
        intent.putExtra("msg",ret.getErrorMessage());
        intent.putExtra("code",String.valueOf(ret.getErrorCode()));
        activity.setResult(RESULT_FAILED, intent);
        activity.finish();
    }


    private void handleLogoutResult(FragmentActivity activity, Status status) {
        LogHelper.i(TAG,"logout status:"+ StringUtils.toString(status));

        // Success gives RESULT_SUCCESS with code and msg, failure gives RESULT_FAILED with code
        // and msg, and a null status gives RESULT_ERROR with no extras.
        if(status != null) {
            if (status.isSuccess()) {
                int code = status.getStatusCode();
                String msg = status.getStatusMessage();
                // Falls back to the library's text for the code when the status carries no
                // message.
                if (TextUtils.isEmpty(msg)) {
                    //  msg may be null
                    msg = CommonStatusCodes.getStatusCodeString(status.getStatusCode());
                }

                Intent intent = new Intent();
                intent.putExtra("code", String.valueOf(code));
                intent.putExtra("msg", msg);
                activity.setResult(RESULT_SUCCESS, intent);

            } else {

                Intent intent = new Intent();
                int code = status.getStatusCode();
                intent.putExtra("code", String.valueOf(code));

                String msg;
                if (TextUtils.isEmpty(status.getStatusMessage())) {
                    msg = CommonStatusCodes.getStatusCodeString(code);
                } else {
                    msg = status.getStatusMessage();
                }

                LogHelper.w(TAG, "logout failed msg:" + msg);
                intent.putExtra("msg", msg);
                activity.setResult(RESULT_FAILED, intent);
            }
        } else {
            //  status == null
            activity.setResult(RESULT_ERROR);
        }
        // Finishing after setResult is what delivers the logout outcome to the caller that
        // launched the activity, in all three branches.
        activity.finish();
    }
}
