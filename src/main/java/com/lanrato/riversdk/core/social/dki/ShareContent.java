/*
 * Holds the data for one share request as public, mutable fields that callers set directly. The
 * constructors fill in defaults, so any string field that is not set is empty rather than null.
 */
package com.lanrato.riversdk.core.social.dki;

import android.net.Uri;

/**
 * after obtaining an object by calling {@link #ShareContent()}
 * or {@link #ShareContent(String, String)},
 * call its corresponding methods to set fields explicitly
 */
public class ShareContent {
    public String title;
    public String description;
    @Deprecated
    public String imageUrl;
    public Uri imageUri;
    public String contentUrl;
    public int mode;
    public Object tag;

    public int flags;

    /**
     * title, description, imageUrl and contentUrl start as empty strings, and mode and flags start
     * at -1; imageUri and tag stay null.
     */
    public ShareContent() {
        title = "";
        description = "";
        imageUrl = "";
        contentUrl = "";
        mode = -1;
        flags = -1;
    }

    /**
     * Prints only title, description, imageUrl and contentUrl; imageUri, mode, tag and flags are
     * left out.
     */
    @Override
    public String toString() {
        return "ShareContent{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", contentUrl='" + contentUrl + '\'' + '}';
    }

    /**
     * Runs the no-arg constructor first, so every field not passed in keeps its default; a null
     * argument replaces the empty default with null.
     */
    public ShareContent(String title, String contentUrl) {
        this();
        this.title = title;
        this.contentUrl = contentUrl;
    }

    public ShareContent(String title, String description, String imageUrl,
                        String contentUrl) {
        this();
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
    }
}
