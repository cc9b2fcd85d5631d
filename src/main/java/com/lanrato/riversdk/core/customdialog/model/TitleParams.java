/*
 * Describes the dialog title bar: its text, its text colour, and a background given as a colour
 * string, a Drawable or a URL. It mirrors ContentParams field for field, with chaining setters and
 * int colour overloads.
 */
package com.lanrato.riversdk.core.customdialog.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TitleParams implements Serializable {
    /**
     * 标题内容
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
     * This field is transient, so after Java serialization or a default Gson round trip it is
     * null; bgUrl survives both.
     */
    private transient Drawable bgDrawable;
    /**
     * 背景地址
     */
    private String bgUrl;

    public TitleParams() {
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

    public TitleParams setBgColor(String bgColor) {
        this.bgColor = bgColor;

        return this;
    }

    public TitleParams setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;

        return this;
    }

    public TitleParams setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;

        return this;
    }

    public TitleParams setText(String text) {
        this.text = text;

        return this;
    }

    public TitleParams setTextColor(String textColor) {
        this.textColor = textColor;

        return this;
    }

    @Override
    public String toString() {
        // Shows bgUrl but not bgDrawable.
        return "TitleParams{" +
                "text='" + text + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", textColor='" + textColor + '\'' +
                '}';
    }

    public TitleParams setBgColor(int rgbColor) {
        // For example, 0xFF336699 becomes "#336699". Negative ints work because the mask clears
        // the sign bits along with alpha.
        bgColor = String.format("#%06X", 0xFFFFFF & rgbColor);

        return this;
    }

    public TitleParams setTextColor(int rgbColor) {
        // The text colour uses the same 24-bit mask and six-digit padding.
        textColor = String.format("#%06X", 0xFFFFFF & rgbColor);

        return this;
    }
}
