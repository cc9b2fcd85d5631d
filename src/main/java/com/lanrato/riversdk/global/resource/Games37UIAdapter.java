/*
 * Uses DefaultUIAdapter unchanged, with no members overridden or added.
 */
package com.lanrato.riversdk.global.resource;

public class Games37UIAdapter extends DefaultUIAdapter {
}
