// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid, not available here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
