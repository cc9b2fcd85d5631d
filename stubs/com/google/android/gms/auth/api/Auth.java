// Stand-in for Google Play services' Auth / GoogleSignInApi (not available here): there is no Google
// sign-in. The sign-in result answers as a user who cancels (SIGN_IN_CANCELLED), unless a test's own
// call set the account it signs in with (setTestAccount); signing out always succeeds.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private static String testUserId;

    public static void setTestAccount(String userId) {
        testUserId = userId;
    }

    public static final class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (testUserId == null) {
                return new GoogleSignInResult(null, new Status(12501));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(testUserId,
                    "gp-id-token-" + testUserId, "gp-auth-code-" + testUserId);
            return new GoogleSignInResult(account, new Status(0));
        }

        public PendingResult signOut(GoogleApiClient client) {
            return new PendingResult();
        }
    }

    public static final class PendingResult {
        public void setResultCallback(ResultCallback<Status> callback) {
            callback.onResult(new Status(0));
        }
    }
}
