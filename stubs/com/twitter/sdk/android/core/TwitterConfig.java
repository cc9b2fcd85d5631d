// Stand-in for the Twitter Kit's TwitterConfig (not available here).
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Setters ignore their arguments, which the Twitter Kit's builder keeps.
 */
public class TwitterConfig {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
