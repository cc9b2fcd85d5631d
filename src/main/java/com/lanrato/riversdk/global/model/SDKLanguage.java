/*
 * Supported SDK locales, each pairing a language tag with a country code; toString joins the two,
 * e.g. HK gives zh-TW-HK.
 */
package com.lanrato.riversdk.global.model;

public enum SDKLanguage {
    SIMPLIFIED_CHINESE("zh-CN", "CN"),
    ENGLISH("en-US", "US"),
    TRADITIONAL_CHINESE("zh-TW", "TW"),
    /**
     * Three constants share zh-TW and differ only by country, so lookups must go by country.
     */
    HK("zh-TW", "HK"),
    MO("zh-TW", "MO"),
    VIETNAMESE("vi-VN", "VN"),
    THAI("th-TH", "TH"),
    KOREAN("ko-KR", "KR"),
    JAPANESE("ja-JP", "JP"),
    FRENCH("fr-FR", "FR"),
    GERMAN("de-DE", "DE"),
    PORTUGUESE("pt-PT", "PT"),
    SPANISH("es-ES", "ES"),
    RUSSIAN("ru-RU", "RU"),
    TURKISH("tr-TR", "TR"),
    ITALY("it-IT", "IT");

    private SDKLanguage(String langugae, String country) {
        this.language = langugae;
        this.country = country;
    }

    private SDKLanguage(String language) {
        this.language = language;
    }

    private String language;
    private String country;

    /**
     * Matches on country alone, ignoring case, and returns the first constant in declaration
     * order; the language argument is not read. E.g. ("en", "hk") returns HK, and an unknown or
     * null country returns null.
     */
    public static SDKLanguage fromLanguage(String langugae, String country) {
        for (SDKLanguage language : values()) {
            if (language.getCountry().equalsIgnoreCase(country))
                return language;
            }
        return null;
    }

    public String getCountry() { return country; }
    public String getLanguage() {
        return language;
    }
    @Override
    public String toString() {
        return language + "-" + country;
    }
}
