/*
 * Read-only card for a shared link, with its title, link, thumbnail and description taken from the
 * TITLE, LINK, THUMB and DESCRIPTION keys; it has no setters, so the values are fixed once it is
 * built.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

public class ShareCard {
    private String title;
    private String link;
    private String thumb;
    private String description;

    public ShareCard(JSONObject jsonObject) {
        title = jsonObject.optString("TITLE");
        link = jsonObject.optString("LINK");
        thumb = jsonObject.optString("THUMB");
        description = jsonObject.optString("DESCRIPTION");
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }
}
