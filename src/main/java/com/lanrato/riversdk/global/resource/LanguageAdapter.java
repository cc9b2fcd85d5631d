/*
 * Abstract strategy that maps an SDK locale number to the one actually used.
 */
package com.lanrato.riversdk.global.resource;

/**
 * 语言资源适配
 * 有可替换的语言资源则在此替换
 */
public abstract class LanguageAdapter extends ResourceStraegy {
    public abstract int mapLocale(int sdkLocale);

}
