// Stand-in for Glide's RequestOptions (com.bumptech.glide, not usable here: its jar needs androidx libraries no
// registry here serves): the placeholder/error/fallback pictures, the size and the scaling of a load.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestOptions {
    private int placeholderId, errorId, fallbackId;
    private Drawable placeholder, error;
    public int width, height;
    public ImageView.ScaleType scaleType;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        error = drawable;
        return this;
    }

    public RequestOptions fallback(int resourceId) {
        fallbackId = resourceId;
        return this;
    }

    public RequestOptions centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestOptions fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Drawable placeholder(Context context) {
        return placeholder != null ? placeholder : drawable(context, placeholderId);
    }

    /** the error picture; the fallback one when there was nothing to load */
    public Drawable error(Context context, boolean noModel) {
        if (noModel && fallbackId != 0) {
            return drawable(context, fallbackId);
        }
        return error != null ? error : drawable(context, errorId);
    }

    private static Drawable drawable(Context context, int id) {
        try {
            return id == 0 ? null : context.getDrawable(id);
        } catch (RuntimeException notFound) {
            return null;
        }
    }
}
