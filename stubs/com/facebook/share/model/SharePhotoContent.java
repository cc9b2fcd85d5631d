// Stand-in for the Facebook SDK's SharePhotoContent (not available here).
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {

    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
