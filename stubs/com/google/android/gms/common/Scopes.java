// Stand-in for Google Play services' Scopes (not available here).
package com.google.android.gms.common;

public final class Scopes {
    public static final String PROFILE = "profile";
}
