/*
 * Uses DefaultLanguageAdapter unchanged, so every locale maps to itself.
 */
package com.lanrato.riversdk.global.resource;

public class Games37LanguageAdapter extends DefaultLanguageAdapter{
}
