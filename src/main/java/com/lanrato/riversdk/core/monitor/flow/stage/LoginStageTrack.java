/*
 * Maps each login step name to a fixed stage id, spaced by ten. Every lookup returns UNKNOWN_STAGE
 * until sortStages has filled the map.
 */
package com.lanrato.riversdk.core.monitor.flow.stage;

import java.util.HashMap;
import java.util.Map;

class LoginStageTrack implements StageTrack {

    private Map<String, Integer> stageIds = new HashMap<>();

    @Override
    public int getStageId(String stepName) {
        if (stageIds.containsKey(stepName)) {
            return stageIds.get(stepName);
        }
        return UNKNOWN_STAGE;
    }

    @Override
    public void sortStages() {
        // Ids run from 10 for the privacy dialog to 50 for the login API request; a second call
        // only rewrites the same values.
        stageIds.put("show_privacy_dialog", 10);
        stageIds.put("login_start", 20);
        stageIds.put("login_view", 30);
        stageIds.put("third_auth", 40);
        stageIds.put("request_login_api", 50);
    }

    @Override
    public String getFlowType() {
        return "login";
    }
}
