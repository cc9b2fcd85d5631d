/*
 * Maps every SDK locale to itself, for example mapLocale(3) returns 3.
 */
package com.lanrato.riversdk.global.resource;

public class DefaultLanguageAdapter extends LanguageAdapter{
    /**
     * 如果SDK需要一些额外的需要定制的语言，在这里扩展即可
     */
    @Override
    public int mapLocale(int originSDKLocale) {
        return originSDKLocale;
    }
}
