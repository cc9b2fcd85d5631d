/*
 * Bit flags for auth modes: MODE_PRIMARY is 1 and MODE_SECONDARY is 2.
 */
package com.lanrato.riversdk.core.auth.state;

public class AuthMode {

    public static final int MODE_PRIMARY = 1;

    public static final int MODE_SECONDARY = 1 << 1;
}
