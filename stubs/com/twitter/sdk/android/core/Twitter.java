// Stand-in for the Twitter Kit's Twitter (not available here): initialising does nothing.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
