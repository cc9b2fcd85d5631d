/*
 * Decides whether a log belongs to a given target by comparing the two target names.
 */
package com.lanrato.riversdk.analytics;

public class AnalyticsTargetUtils {

  public static boolean isSameTarget(AnalyticsTarget target, SingleAnalyticsLog log) {
    // A null target, log or log target yields false.
    if (target != null && log != null && log.getAnalyticsTarget() != null) {
      return target.getName().equals(log.analyticsTarget.getName());
    }
    return false;
  }
}
