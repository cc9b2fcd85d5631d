/*
 * Integer constants for auth progress: idle 0, active 1, done 2.
 */
package com.lanrato.riversdk.core.auth.state;

public final class AuthState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
}
