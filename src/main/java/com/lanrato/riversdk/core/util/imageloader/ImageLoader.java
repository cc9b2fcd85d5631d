package com.lanrato.riversdk.core.util.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.StringUtils;

/**
 * 图片加载：网络/文件图片交给Glide，"drawable://资源id" 直接显示本地资源
 */
public class ImageLoader {

    private static final String DRAWABLE_SCHEME = "drawable://";
    private static volatile ImageLoader sInstance;

    private final Context mContext;

    private ImageLoader(Context context) {
        // Keeps the application context so the singleton does not pin an Activity; the context
        // passed in the first getInstance call wins, and later contexts are ignored.
        mContext = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader(context);
                }
            }
        }
        return sInstance;
    }

    public void displayImage(String uri, ImageView imageView) {
        // An empty or null URI, or a null view, does nothing, so the view keeps its current image.
        if (StringUtils.isEmpty(uri) || imageView == null) {
            return;
        }
        if (uri.startsWith(DRAWABLE_SCHEME)) {
            imageView.setImageResource(Integer.parseInt(uri.substring(DRAWABLE_SCHEME.length())));
        } else {
            // Glide is bound to the application context, so the load is not tied to any Activity's
            // lifecycle.
            Glide.with(mContext).load(uri).into(imageView);
        }
    }
}
