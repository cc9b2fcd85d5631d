/*
 * String constants for the flag values one and two, kept as text.
 */
package com.lanrato.riversdk.global.model;

public final class FlagValues {
    public static final String VALUE_ONE = "1";

    public static final String VALUE_TWO = "2";
}
