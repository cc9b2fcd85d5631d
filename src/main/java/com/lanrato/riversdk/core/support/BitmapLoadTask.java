/*
 * Decodes an image file off the UI thread, scaled down by a power-of-two sample size fitted to the
 * screen of the given activity, and sets the result on the given ImageView. Both are held weakly.
 * If the activity is gone the decode is skipped, and if the view is gone or decoding yields null,
 * nothing is set.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * <B>文件名称：</B>BitmapLoadTask<br>
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private String imagePath;
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<Activity> activityRef;

    public BitmapLoadTask(Activity activity, ImageView imageView) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The first parameter is the file path, so execute must be given at least one argument.
        imagePath = params[0];
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        return decodeSampledBitmap(activity, params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageViewRef != null && bitmap != null) {
            final ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: an 8000-wide, 6000-high image on a 1080x1920 screen halves to 4000 and 3000.
        // Since 3000>1920 and 4000>1080, the size doubles to 2; then 1500>1920 fails, so 2 decodes
        // a 4000x3000 bitmap.
        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of 2 that keeps both halved dimensions larger
            // than the requested height and width.
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(Activity activity, String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // decode, with inJustDecodeBounds false, uses the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        options.inSampleSize = calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
