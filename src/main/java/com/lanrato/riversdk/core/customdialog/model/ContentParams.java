/*
 * Describes the body text area of the dialog: its text, its text and background colours, and a
 * background given as a Drawable or a URL. Setters return this for chaining, and the int overloads
 * store colours as "#RRGGBB" strings.
 */
package com.lanrato.riversdk.core.customdialog.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ContentParams implements Serializable {
    /**
     * 文本
     */
    private String text;
    /**
     * 背景颜色
     */
    private String bgColor;
    /**
     * 文本颜色
     */
    private String textColor;
    /**
     * This field is transient, so it is lost on Java serialization and ignored by Gson by default.
     * Only bgUrl and bgColor carry a background across either.
     */
    private transient Drawable bgDrawable;
    /**
     * 背景地址
     */
    private String bgUrl;

    public ContentParams() {
    }

    public String getBgColor() {
        return bgColor;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public ContentParams setBgColor(String bgColor) {
        this.bgColor = bgColor;

        return this;
    }

    public ContentParams setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;

        return this;
    }

    public ContentParams setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;

        return this;
    }

    public ContentParams setText(String text) {
        this.text = text;

        return this;
    }

    public ContentParams setTextColor(String textColor) {
        this.textColor = textColor;

        return this;
    }

    @Override
    public String toString() {
        // Includes bgUrl but not bgDrawable.
        return "ContentParams{" +
                "text='" + text + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", textColor='" + textColor + '\'' +
                '}';
    }

    public ContentParams setBgColor(int rgbColor) {
        // Keeps only the RGB bits: 0xFF00FF00 becomes "#00FF00", and a small value such as 0x1A is
        // zero-padded to "#00001A".
        bgColor = String.format("#%06X", 0xFFFFFF & rgbColor);

        return this;
    }

    public ContentParams setTextColor(int rgbColor) {
        textColor = String.format("#%06X", 0xFFFFFF & rgbColor);

        return this;
    }
}
