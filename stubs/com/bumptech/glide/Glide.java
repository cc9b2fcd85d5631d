// Stand-in for Glide (com.bumptech.glide, not usable here: its jar needs androidx libraries no registry here serves):
// with(context).load(url or file path) reads and decodes the picture off the main thread and hands it to the
// ImageView or Target on the main thread; downloadOnly() fetches it into a file of the app's cache dir.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Glide {
    /**
     * No memory or disk cache: each load reads its source again, unlike Glide.
     */
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    public static Request with(Context context) {
        return new Request(context.getApplicationContext());
    }

    public static final class Request {
        private final Context context;
        private String model;
        private RequestOptions options = new RequestOptions();

        Request(Context context) {
            this.context = context;
        }

        public Request load(String model) {
            this.model = model;
            return this;
        }

        public Request apply(RequestOptions options) {
            this.options = options;
            return this;
        }

        public void into(final ImageView view) {
            Drawable placeholder = options.placeholder(context);
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            }
            // Set on the view, where Glide's centerCrop and fitCenter transform the bitmap.
            if (options.scaleType != null) {
                view.setScaleType(options.scaleType);
            }
            // Unlike Glide, an earlier load into the same view is not cancelled; whichever
            // finishes last shows.
            into(new Target<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource) {
                    view.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (errorDrawable != null) {
                        view.setImageDrawable(errorDrawable);
                    }
                }
            });
        }

        public void into(final Target<Drawable> target) {
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        byte[] bytes = read();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null && options.width > 0 && options.height > 0) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
                        }
                    } catch (Exception e) {
                        // no picture: the error drawable is shown
                    }
                    final Drawable loaded = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
                    final Drawable error = loaded == null ? options.error(context, model == null || model.isEmpty()) : null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null) {
                                target.onResourceReady(loaded);
                            } else {
                                target.onLoadFailed(error);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Width and height are ignored; the file is written anew in the cache dir, not Glide's
         * disk cache.
         */
        public Future<File> downloadOnly(int width, int height) {
            return LOADER.submit(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    File file = new File(context.getCacheDir(), "glide_" + Integer.toHexString(model.hashCode()));
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(read());
                    } finally {
                        out.close();
                    }
                    return file;
                }
            });
        }

        private byte[] read() throws Exception {
            // Only http(s) URLs and file paths are read; Glide also loads content: and
            // android.resource: URIs.
            InputStream in = model.startsWith("http") ? new URL(model).openStream()
                    : new FileInputStream(model.startsWith("file://") ? model.substring(7) : model);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }
}
