/*
 * Defines string keys for a player's id, level and sign, and a ts value.
 */
package com.lanrato.riversdk.core.social.dki;

public class PlayerParams {
    public static final String PLAYER_ID = "playerId";
    public static final String PLAYER_LEVEL = "playerLevel";
    public static final String PLAYER_SIGN = "playerSign";
    public static final String TS = "ts";
}
