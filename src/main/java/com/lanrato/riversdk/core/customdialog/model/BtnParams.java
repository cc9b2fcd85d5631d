/*
 * Holds the text, colours, click action, link and background of one dialog button. Each setter
 * returns the same object so calls can chain, and the int colour overloads turn an RGB int into
 * the same hex string the String setters take.
 */
package com.lanrato.riversdk.core.customdialog.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class BtnParams implements Serializable {
    private String text;
    private String bgColor;
    private String textColor;
    private String action;
    private String link;
    /**
     * This field is transient, so Java serialization and Gson's default settings both skip it. A
     * copy read back from either has this field null, while bgUrl and the colours survive.
     */
    private transient Drawable bgDrawable;
    private String bgUrl;

    public BtnParams() {
    }

    public String getAction() {
        return action;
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

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public BtnParams setAction(String action) {
        this.action = action;

        return this;
    }

    public BtnParams setBgColor(String bgColor) {
        this.bgColor = bgColor;

        return this;
    }

    public BtnParams setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;

        return this;
    }

    public BtnParams setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;

        return this;
    }

    public BtnParams setLink(String link) {
        this.link = link;

        return this;
    }

    public BtnParams setText(String text) {
        this.text = text;

        return this;
    }

    public BtnParams setTextColor(String textColor) {
        this.textColor = textColor;

        return this;
    }

    @Override
    public String toString() {
        // Leaves out bgUrl and bgDrawable.
        return "BtnParams{" +
                "text='" + text + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", textColor='" + textColor + '\'' +
                ", action='" + action + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    public BtnParams setBgColor(int rgbColor) {
        // Masking keeps the low 24 bits and drops alpha, and %06X pads to six upper-case hex
        // digits: 0x80FF8800 gives "#FF8800" and 0xFF gives "#0000FF".
        bgColor = String.format("#%06X", 0xFFFFFF & rgbColor);

        return this;
    }

    public BtnParams setTextColor(int rgbColor) {
        // Same 24-bit mask and padding as the background overload.
        textColor = String.format("#%06X", 0xFFFFFF & rgbColor);

        return this;
    }
}
