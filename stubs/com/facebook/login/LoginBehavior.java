// Stand-in for the Facebook SDK's LoginBehavior (not available here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
