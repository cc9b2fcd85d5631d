// Stand-in for the Twitter Kit's ComposerActivity (not available here): builds the composer intent;
// nothing is posted.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        /**
         * The session is ignored here, while the Twitter Kit builder puts its token into the
         * intent.
         */
        public Builder session(TwitterSession session) {
            return this;
        }

        public Builder image(Uri imageUri) {
            intent.putExtra("EXTRA_IMAGE_URI", imageUri);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra("EXTRA_TEXT", text);
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
