/*
 * Base for anything that can send itself; track is package-private.
 */
package com.lanrato.riversdk.analytics;

public abstract class Trackable {

  abstract void track();
}
