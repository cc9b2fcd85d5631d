// Stand-in for the Facebook SDK's GameRequestDialog (not available here): see FacebookDialogBase.
// A request reported done went to the friends the content names.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public GameRequestDialog(Activity activity) {
    }

    @Override
    protected Result resultFor(GameRequestContent content) {
        List<String> to = content.getTo() == null ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(content.getTo().split(",")));
        // The id is the clock's nanoseconds and the recipients are the content's comma-separated
        // names, where Facebook reports both from its server.
        return new Result(String.valueOf(System.nanoTime()), to);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
