/*
 * Wraps the Facebook Android SDK for a host app: login with read permissions, profile and
 * friend-list Graph queries, link and photo sharing through Facebook or Messenger dialogs, game
 * requests, logout and a purchase event. Each public operation reports through a ResultCallback2,
 * with Graph data packed into Bundles under the KEY_ constants. Login and dialog results arrive
 * through one static CallbackManager, so the host should call initialize first and forward its
 * activity results to onActivityResult, or the registered callbacks are not reached. Login reuses
 * a valid current token and opens the login flow only when the token is absent, expired or lacks a
 * requested permission.
 */
package app.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {

    private static final String TAG = "FacebookWrapper";

    /**
     * Holds a friend id in lists built for FriendsType.INVITED; in-game lists put the same Graph
     * "id" under KEY_FBID instead.
     */
    public static final String KEY_INVITE_TOKEN = "inviteToken";

    public static final String KEY_POST_ID = "postId";

    public static final String KEY_REQUEST = "request";

    /**
     * Holds the recipient ids of a sent game request as a string array list.
     */
    public static final String KEY_FRIENDS_ID = "friendsId";

    public static final String KEY_FBID = "fbid";

    public static final String KEY_NAME = "name";

    public static final String KEY_PICTURE = "picture";

    public static final String KEY_BUSINESS_TOKEN = "businessToken";

    public static final String KEY_ACCESS_TOKEN = "accessToken";

    public static final String KEY_USER_ID = "userId";

    public static final String KEY_PERMISSIONS = "permissions";

    public static final String KEY_EXPIRATION = "expiration";

    public static final String KEY_MSG = "msg";

    /**
     * Static, so every FacebookWrapper instance shares it; it is created lazily by
     * getCallbackManager or replaced by initialize, and onActivityResult routes results into
     * whichever instance is current.
     */
    private static CallbackManager callbackManager;

    /**
     * Only MODE_WEB_ONLY changes behaviour in setLoginBehavior2; MODE_DEFAULT and any other value
     * fall to native login with fallback.
     */
    private static class Modes {

        public static final int MODE_DEFAULT = 1;

        public static final int MODE_WEB_ONLY = 2;

    }

    /**
     * Chooses how friend ids are keyed in parseFriends and whether showRequestDialog adds the SEND
     * action and object id.
     */
    enum FriendsType {
        INVITED,
        INGAME
    }

    /**
     * Returns the current token at once when it is valid and already covers the request; otherwise
     * starts the login flow. Because getMissingPermissions strips "public_profile", a plain login
     * asking only for ["public_profile"] always finds nothing missing and reuses any unexpired
     * token, while ["public_profile", "user_friends"] triggers login with just ["user_friends"] if
     * that grant is absent.
     */
    private void checkOrLogin(Activity activity, List<String> permissionList, final ResultCallback2<Bundle> resultCallback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            List<String> diff = getMissingPermissions(permissionList);
            if (diff != null && diff.size() > 0) {
                // Asks only for the missing permissions, not the full list, since the rest are
                // already granted.
                loginWithReadPermissions(activity, diff, resultCallback);
            } else {
                String token = accessToken.getToken();
                Bundle result = new Bundle();
                result.putString(KEY_ACCESS_TOKEN, token);
                result.putString(KEY_USER_ID, accessToken.getUserId());
                resultCallback.onSuccess(result);
            }
        } else {
            loginWithReadPermissions(activity, permissionList, resultCallback);
        }
    }

    /**
     * Logs a fixed purchase of 0.99 USD with an empty parameter bundle; the amount is built from a
     * string so BigDecimal keeps the exact decimal value.
     */
    public void logPurchase2(Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logPurchase(new BigDecimal("0.99"),
                Currency.getInstance("USD"),
                new Bundle());
    }

    /**
     * Carries the three outcomes of an operation; failures in this class pass code 0 for SDK or
     * Graph errors and -2 when a share dialog cannot be shown.
     */
    public interface ResultCallback2<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String msg);

        void onCancel();
    }

    /**
     * Adds no methods, so any implementation of it is accepted wherever ResultCallback2 is
     * expected.
     */
    public interface ResultCallback<T> extends ResultCallback2<T> {
    }

    /**
     * Creates the shared manager on first use so dialogs still work if initialize was not called.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Registers the login callback on the shared manager before starting login; the result is
     * delivered only once the host passes the activity result to onActivityResult. On success the
     * new token and user id are returned in a Bundle like the one checkOrLogin builds for an
     * existing token.
     */
    private void loginWithReadPermissions(Activity activity, List<String> permissionList, final ResultCallback2<Bundle> resultCallback) {
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogHelper.i(TAG, "requestAccessToken onSuccess");
                String token = loginResult.getAccessToken().getToken();
                Bundle result = new Bundle();
                result.putString(KEY_ACCESS_TOKEN, token);
                result.putString(KEY_USER_ID, loginResult.getAccessToken().getUserId());
                resultCallback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "requestAccessToken onCancel");
                resultCallback.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                LogHelper.e(TAG, "requestAccessToken onError message:" + exception.getMessage());
                // An authorization failure with a session still present clears that session, so
                // the next login call finds no token and requests the full permission list.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                LogHelper.e(TAG, "requestAccessToken FacebookException:" + exception);
                resultCallback.onFailed(0, exception.toString());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionList);
    }

    /**
     * Initializes the SDK once, but always creates a fresh CallbackManager; callbacks registered
     * on a previous manager no longer receive activity results afterwards.
     */
    public void initialize(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * With needProfile the user must also grant "user_friends" and the result comes from the /me
     * profile query; without it only "public_profile" is requested and the result holds just the
     * token and user id.
     */
    public void login(Activity activity, boolean needProfile, int mode, final ResultCallback2<Bundle> resultCallback) {
        List<String> permissionList = new ArrayList<>();

        if (needProfile) {
            permissionList.add("public_profile");
            permissionList.add("user_friends");
            loginAndFetchProfile(activity, permissionList, resultCallback);
        } else {
            permissionList.add("public_profile");
            checkOrLogin(activity, permissionList, resultCallback);
        }
    }

    /**
     * Chains login and profile fetch: the token Bundle from checkOrLogin is discarded and the
     * caller receives fetchProfile's richer Bundle instead, while failure and cancel pass straight
     * through.
     */
    private void loginAndFetchProfile(Activity activity, List<String> permissionList, final ResultCallback2<Bundle> resultCallback) {
        checkOrLogin(activity, permissionList, new ResultCallback2<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                fetchProfile(resultCallback);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                resultCallback.onFailed(errorCode, msg);
            }

            @Override
            public void onCancel() {
                resultCallback.onCancel();
            }
        });
    }

    /**
     * Queries /me for name and a large picture using the current token, asynchronously. Success
     * requires HTTP status 200; the picture field is a JSON object, read as a string and parsed
     * again so its url can be taken from picture.data.url. Any exception while reading, such as a
     * missing field or absent token, turns into onFailed with the exception text.
     */
    private void fetchProfile(final ResultCallback2<Bundle> resultCallback) {
        Bundle params = new Bundle();
        params.putString("fields", "name,picture.type(large)");
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                boolean success = false;
                Bundle result = new Bundle();
                String errorMsg = "error";
                try {
                    if (graphResponse.getConnection().getResponseCode() == 200) {
                        success = true;
                        String id = graphResponse.getJSONObject().getString("id");
                        String name = graphResponse.getJSONObject().getString("name");
                        String picture = graphResponse.getJSONObject().getString("picture");
                        JSONObject jsonObject = new JSONObject(picture);
                        String url = jsonObject.optJSONObject("data").optString("url");
                        result.putString(KEY_FBID, id);
                        result.putString(KEY_NAME, name);
                        result.putString(KEY_PICTURE, url);
                        result.putString(KEY_BUSINESS_TOKEN, "businessToken");
                        String accessToken = AccessToken.getCurrentAccessToken().getToken();
                        result.putString(KEY_ACCESS_TOKEN, accessToken);
                        result.putString(KEY_USER_ID, AccessToken.getCurrentAccessToken().getUserId());
                        // Permissions and expiry are returned as their toString forms, not
                        // structured values.
                        result.putString(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
                        result.putString(KEY_EXPIRATION, AccessToken.getCurrentAccessToken().getExpires().toString());
                    } else {
                        // Non-200 responses report the Graph error text, or "error" when the
                        // response carries none.
                        errorMsg = graphResponse.getError() == null ? "error" : graphResponse.getError().toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = e.toString();
                    success = false;
                }
                if (success) {
                    resultCallback.onSuccess(result);
                } else {
                    resultCallback.onFailed(0, errorMsg);
                }
            }
        }).executeAsync();
    }

    /**
     * Must be called before login to take effect, since it sets the behaviour on the shared
     * LoginManager used by the next login flow.
     */
    public void setLoginBehavior2(int mode) {
        if (mode != Modes.MODE_WEB_ONLY) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        }
    }

    /**
     * Sends a request without an object id; with type INVITED, showRequestDialog adds no action
     * type, so the empty object id is never used.
     */
    public void inviteFriends(Activity activity, String msg, String title, String[] to, ResultCallback2<Bundle> resultCallback) {
        showRequestDialog(activity, title, msg, "", to, FriendsType.INVITED, resultCallback);
    }

    /**
     * Reads me/friends, keying each friend's id under KEY_FBID.
     */
    public void getInGameFriends(ResultCallback2<Bundle[]> resultCallback) {
        LogHelper.i(TAG, "facebookGetInGameFriendsInfo");
        fetchFriends("me/friends", FriendsType.INGAME, resultCallback);
    }

    /**
     * Uses type INGAME, so the request is sent with the SEND action and the given objectId.
     */
    public void sendGameRequest(Activity activity, String msg, String title, String objectId, String[] to, ResultCallback2<Bundle> resultCallback) {
        showRequestDialog(activity, title, msg, objectId, to, FriendsType.INGAME, resultCallback);
    }

    /**
     * The share result passed back is the post id from the SDK result, which the caller receives
     * as a plain string.
     */
    public void shareLink(Activity activity, String contentUrl, final ResultCallback2<String> resultCallback) {

        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogHelper.i(TAG, "facebookShare onSuccess");
                        resultCallback.onSuccess(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.i(TAG, "facebookShare onCancel");
                        resultCallback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogHelper.e(TAG, "facebookShare onError error:" + error);
                        if (error != null) {
                            resultCallback.onFailed(0, error.toString());
                        }
                    }
                });

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    // Open Graph stories are shared as their link.
    public void shareOpenGraph(Activity activity, String contentUrl, ResultCallback2<String> resultCallback) {
        shareLink(activity, contentUrl, resultCallback);
    }

    /**
     * Reads me/invitable_friends, keying each friend's id under KEY_INVITE_TOKEN.
     */
    public void getInvitableFriends(ResultCallback2<Bundle[]> resultCallback) {
        LogHelper.i(TAG, "facebookGetInvitableFriendsInfo");
        fetchFriends("me/invitable_friends", FriendsType.INVITED, resultCallback);
    }

    /**
     * Shares a link through Messenger; the content is built before the availability check, and
     * when the dialog cannot show link content the caller gets onFailed with code -2.
     */
    public void shareViaMessenger(Activity activity, String contentUrl, final ResultCallback2<String> resultCallback) {

        MessageDialog messageDialog = new MessageDialog(activity);

        messageDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogHelper.i(TAG, "messengerShare onSuccess");
                        resultCallback.onSuccess(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.i(TAG, "messengerShare onCancel");
                        resultCallback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogHelper.e(TAG, "messengerShare onError error:" + error);
                        if (error != null) {
                            resultCallback.onFailed(0, error.toString());
                        }
                    }
                });

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .build();

        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(linkContent);
        } else {
            LogHelper.e(TAG, "MessageDialog can not show content! or not install Messager");
            resultCallback.onFailed(-2, "please install Messager app!");
        }
    }

    /**
     * Shares one photo by URI through the Facebook dialog and returns the post id under
     * KEY_POST_ID; when the dialog cannot show photo content the caller gets onFailed with code
     * -2.
     */
    public void sharePhoto(Activity activity, Uri imgUri, final ResultCallback2<Bundle> resultCallback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookSharePhoto onSuccess");
                Bundle data = new Bundle();
                data.putString(KEY_POST_ID, result.getPostId());
                resultCallback.onSuccess(data);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookSharePhoto onCancel");
                resultCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookSharePhoto onError error:" + error.getMessage());
                resultCallback.onFailed(0, error.getMessage());
            }
        });
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imgUri)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            shareDialog.show(content);
        } else {
            resultCallback.onFailed(-2, "please install Facebook app!");
        }
    }

    // Revokes the granted permissions, then clears the local session.
    public void logout() {
        // Does nothing when no token exists. executeAndWait runs the DELETE on the calling thread,
        // so this method returns only after the callback has cleared the session; clearing runs
        // whatever the response.
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            AccessToken.setCurrentAccessToken(null);
                            LoginManager.getInstance().logOut();
                        }
                    }).executeAndWait();
        }
    }

    /**
     * Removes "public_profile" from the caller's list in place, then returns the requested
     * permissions not found in the granted set. An empty or null granted set yields an empty list,
     * which checkOrLogin treats as nothing missing; e.g. requested ["public_profile",
     * "user_friends"] with granted {"public_profile"} gives ["user_friends"].
     */
    private List<String> getMissingPermissions(List<String> requestedPermissions) {
        removeDefaultPermission(requestedPermissions);

        List<String> missingPermissions = new ArrayList<String>();
        Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
        if (requestedPermissions == null || grantedPermissions == null
                || grantedPermissions.size() == 0) {
            return missingPermissions;
        }
        for (String permission : requestedPermissions) {
            if (!grantedPermissions.contains(permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Empty or null lists are left untouched; otherwise only the first "public_profile" entry is
     * removed, and the list must be modifiable.
     */
    private void removeDefaultPermission(List<String> requestedPermissions) {
        if (requestedPermissions == null || requestedPermissions.size() == 0) {
            return;
        }
        requestedPermissions.remove("public_profile");
    }

    /**
     * The host activity must call this from its own onActivityResult so pending login, share and
     * request callbacks receive their results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for id, name and large picture with a limit of 200, asynchronously; only the single
     * page this request returns is parsed, and no further pages are fetched. Any non-null JSON
     * body counts as success and is handed to parseFriends.
     */
    private void fetchFriends(String graphPath, final FriendsType type, final ResultCallback2<Bundle[]> resultCallback) {

        LogHelper.i(TAG, "getFriendsInfo type:" + type.toString());
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.type(large)");
        params.putInt("limit", 200);

        new GraphRequest(AccessToken.getCurrentAccessToken(),
                graphPath,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject graphObject = response.getJSONObject();
                        if (graphObject != null) {
                            LogHelper.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
                            resultCallback.onSuccess(parseFriends(graphObject, type));
                        } else {
                            String errorMsg = response.getError() == null ?
                                    "error" : response.getError().toString();
                            LogHelper.e(TAG, "doGraphRequestForGetFriends onCompleted error:" + errorMsg);
                            resultCallback.onFailed(0, errorMsg);
                        }
                    }
                }).executeAsync();
    }

    /**
     * Builds one Bundle per entry in the "data" array, in array order, with id, name and picture
     * url; returns null when graphObject is null or the data array cannot be read.
     */
    private Bundle[] parseFriends(JSONObject graphObject, FriendsType type) {
        Bundle[] result = null;

        if (graphObject != null) {
            try {
                JSONArray dataArray = graphObject.getJSONArray("data");

                result = new Bundle[dataArray.length()];

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject friendObj = dataArray.getJSONObject(i);

                    Bundle data = new Bundle();

                    // Invitable friends get their id under KEY_INVITE_TOKEN and in-game friends
                    // under KEY_FBID, matching the FriendsType passed by the caller.
                    if (FriendsType.INVITED == type) {
                        data.putString(KEY_INVITE_TOKEN, friendObj.optString("id"));
                    } else {
                        data.putString(KEY_FBID, friendObj.optString("id"));
                    }

                    data.putString(KEY_NAME, friendObj.optString("name"));

                    JSONObject picture = friendObj.optJSONObject("picture");
                    String picUrl = picture.optJSONObject("data").optString("url");
                    data.putString(KEY_PICTURE, picUrl);

                    result[i] = data;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Opens a game request dialog and reports the request id and recipient ids. The result Bundle
     * is a field of the anonymous callback, so each call gets a new one.
     */
    private void showRequestDialog(final Activity activity, String title, String msg, String objectId, String[] to, final FriendsType type, final ResultCallback2<Bundle> resultCallback) {

        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    Bundle data = new Bundle();

                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        LogHelper.i(TAG, "showRequestDialog onSuccess type=" + type.toString());
                        data.putString(KEY_REQUEST, result.getRequestId());
                        data.putStringArrayList(KEY_FRIENDS_ID, (ArrayList<String>) result.getRequestRecipients());
                        resultCallback.onSuccess(data);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.i(TAG, "showRequestDialog onCancel type=" + type.toString());
                        resultCallback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogHelper.e(TAG, "showRequestDialog onError type=" + type.toString() + " error:" + error.getMessage());
                        resultCallback.onFailed(0, error.toString());
                    }
                });
        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        StringBuilder all = new StringBuilder();
        // Joins recipient ids with commas and drops the trailing one: ["a", "b"] builds "a,b," and
        // substring keeps "a,b". A null or empty array sets no recipients, leaving selection to
        // the dialog.
        if (to != null && to.length > 0) {
            for (String str : to) {
                all.append(str);
                all.append(",");
            }
            builder.setTo(all.substring(0, all.length() - 1));
        }
        builder.setTitle(title).setMessage(msg);

        // Only in-game requests carry the SEND action and the object id; invite requests go out
        // with title and message alone.
        if (FriendsType.INGAME == type) {
            builder.setActionType(GameRequestContent.ActionType.SEND).setObjectId(objectId);
        }
        requestDialog.show(builder.build());
    }

}
