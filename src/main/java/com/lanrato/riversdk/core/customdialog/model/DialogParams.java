/*
 * Assembles one dialog from four parts: a title, a body and two buttons, each its own Serializable
 * class, so the whole tree travels as one object. Gson reads it from the keys "title", "content",
 * "btnConfirm" and "btnCancel", and the setters return this so a dialog can also be built in code
 * by chaining.
 */
package com.lanrato.riversdk.core.customdialog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DialogParams implements Serializable {
    /**
     * 标题参数
     */
    @SerializedName(value = "title")
    private TitleParams titleParams;
    /**
     * 内容参数
     */
    @SerializedName(value = "content")
    private ContentParams contentParams;
    /**
     * 确定参数
     */
    @SerializedName(value = "btnConfirm")
    private BtnParams confirmBtnParams;
    /**
     * 取消参数
     */
    @SerializedName(value = "btnCancel")
    private BtnParams cancelBtnParams;

    public DialogParams() {
    }

    /**
     * Both buttons use BtnParams, so each accepts the same text, colour, action and link options.
     */
    public BtnParams getCancelBtnParams() {
        return cancelBtnParams;
    }

    public BtnParams getConfirmBtnParams() {
        return confirmBtnParams;
    }

    public ContentParams getContentParams() {
        return contentParams;
    }

    public TitleParams getTitleParams() {
        return titleParams;
    }

    public DialogParams setCancelBtnParams(BtnParams cancelBtnParams) {
        this.cancelBtnParams = cancelBtnParams;

        return this;
    }

    public DialogParams setConfirmBtnParams(BtnParams confirmBtnParams) {
        this.confirmBtnParams = confirmBtnParams;

        return this;
    }

    public DialogParams setContentParams(ContentParams contentParams) {
        this.contentParams = contentParams;

        return this;
    }

    public DialogParams setTitleParams(TitleParams titleParams) {
        this.titleParams = titleParams;

        return this;
    }

    @Override
    public String toString() {
        // Delegates to each part's toString, so a null part prints as "null", and drawables those
        // classes omit are omitted here too.
        return "DialogParams{" +
                "titleParams=" + titleParams +
                ", contentParams=" + contentParams +
                ", confirmBtnParams=" + confirmBtnParams +
                ", cancelBtnParams=" + cancelBtnParams +
                '}';
    }
}
