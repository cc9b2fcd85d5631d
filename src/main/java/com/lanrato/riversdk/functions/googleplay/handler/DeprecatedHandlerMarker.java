/*
 * Empty class carrying only a deprecation marker, with no members.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

@Deprecated
public class DeprecatedHandlerMarker {
}
