/*
 * Bit constants for event tracking modes, with checks that match one mode exactly rather than
 * testing a single bit among several.
 */
package com.lanrato.riversdk.analytics;

public class AnalyticsFlags {

  public static final int MODE_ONE = 0b0001;
  public static final int MODE_TWO = 0b0010;
  public static final int MODE_FOUR = 0b0100;

  private static final int MODE_MASK = 0b1111_1111;

  /**
   * Keeps the low eight bits and then requires equality, so 0x102 masks to 2 and matches, but
   * 0b0110 (TWO plus FOUR) matches neither.
   */
  public static boolean isModeTwo(int flags) {
    //取后八位 MASK
    int result = MODE_MASK & flags;
    //MODE_TWO = 0b0010 = 2;
    return result == AnalyticsFlags.MODE_TWO;
  }

  public static boolean isModeOne(int flags) {
    int result = MODE_MASK & flags;
    //MODE_ONE = 0b0001 = 1;
    return result == AnalyticsFlags.MODE_ONE;
  }

  public static boolean isModeFour(int flags) {
    int result = MODE_MASK & flags;
    //MODE_FOUR = 0b0100 = 4;
    return result == AnalyticsFlags.MODE_FOUR;
  }

}
