// Stand-in for the Facebook SDK's GraphResponse (not available here): the answer a stand-in GraphRequest computed.
package com.facebook;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GraphResponse {
    private final HttpURLConnection connection;
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(final int code, JSONObject jsonObject, FacebookException error) {
        // A connection that never connects: only its response code is set.
        this.connection = new HttpURLConnection(null) {
            {
                responseCode = code;
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        };
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookException getError() {
        return error;
    }
}
