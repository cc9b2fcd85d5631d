// Stand-in for Glide's Target (com.bumptech.glide, not usable here: its jar needs androidx libraries no registry
// here serves): what a load hands its picture to. Glide's onResourceReady also takes a Transition; the SDK uses none.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void onResourceReady(R resource);

    void onLoadFailed(Drawable errorDrawable);
}
