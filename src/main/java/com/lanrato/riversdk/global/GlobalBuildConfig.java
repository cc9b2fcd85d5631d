/*
 * Compile-time constants for a release build: debug off, the build type, the package name and the
 * log tag suffix.
 */
package com.lanrato.riversdk.global;

public final class GlobalBuildConfig {
	public static final boolean DEBUG = false;
	public static final String BUILD_TYPE = "release";
	public static final String PACKAGE_NAME = "com.lanrato.riversdk.global";
	public static final String TAG_SUFFIX = "at37Games";
}
