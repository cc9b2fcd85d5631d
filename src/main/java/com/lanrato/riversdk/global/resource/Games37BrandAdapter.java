/*
 * Uses DefaultBrandAdapter unchanged, with no members overridden or added.
 */
package com.lanrato.riversdk.global.resource;

public class Games37BrandAdapter extends DefaultBrandAdapter {
}
