// Stand-in for the Facebook SDK's GraphRequest (not available here): no Graph API is called. It answers
// from what a test's own call set: "/me" is the signed-in account, the friends paths the friends list
// a test set (empty when none), a permissions DELETE succeeds; without a current token it answers an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    private static JSONArray testFriends = new JSONArray();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public static void setTestFriends(JSONArray friends) {
        testFriends = friends == null ? new JSONArray() : friends;
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = answer();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    public void executeAsync() {
        executeAndWait();
    }

    private GraphResponse answer() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(400, null, new FacebookException("An active access token must be used to query information about the current user."));
        }
        try {
            JSONObject body = new JSONObject();
            if (httpMethod == HttpMethod.DELETE) {
                body.put("success", true);
            } else if (graphPath.endsWith("friends")) {
                body.put("data", testFriends);
            } else {
                body.put("id", accessToken.getUserId());
                body.put("name", accessToken.getUserId());
                body.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
            }
            return new GraphResponse(200, body, null);
        } catch (Exception e) {
            return new GraphResponse(500, null, new FacebookException(e.toString()));
        }
    }
}
