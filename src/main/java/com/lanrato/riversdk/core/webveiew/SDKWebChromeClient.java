/*
 * Lets web pages in a WebView pick an image from the gallery or the camera, and drives an optional
 * progress bar from load progress. A chooser request first stores the page's callback:
 * uploadMessage comes from openFileChooser, filePathCallback from onShowFileChooser.
 * showChooseDialog then prepares a temp file path and starts a pick or capture activity. The host
 * must pass its activity result to onActivityResult, which resolves the image to a local file,
 * compresses it with Luban and hands the page a file Uri. Cancellation and launch failures go
 * through resetCallbacks, so the page receives null instead of staying blocked.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.ActivityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import top.zibin.luban.Luban;

public class SDKWebChromeClient extends WebChromeClient {

    public static final String LOG_TAG = "SDKWebChromeClient";
    /**
     * onActivityResult compares requestCode with these two values, so the host must forward the
     * result with the code it received.
     */
    protected static final int REQUEST_ALBUM = 0;
    protected static final int REQUEST_CAMERA = 1;

    /**
     * Uris with this prefix are copied into MediaStore by getImageUrlWithAuthority before the path
     * lookup, because getRealFilePath can only read a local DATA column.
     */
    protected static final String GOOGLE_PHOTOS_PREFIX = "content://com.google.android.apps.photos.contentprovider";

    protected Context context;
    protected ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    protected ProgressBar progressBar;
    /**
     * Holds the last launched pick or capture intent; resolveResultUri reads its EXTRA_OUTPUT to
     * find the file the camera wrote.
     */
    protected Intent pendingIntent;
    /**
     * showChooseDialog sets this to a unique "..._compress.png" under external storage;
     * resolveResultUri later swaps its extension for the chosen file's extension.
     */
    protected String tempImagePath = "";

    /**
     * Passed to the camera as EXTRA_OUTPUT; on API 24+ onActivityResult delivers this Uri as is.
     */
    private Uri cameraImageUri;

    public SDKWebChromeClient(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    public SDKWebChromeClient(Context context) {
        this.context = context;
        this.progressBar = null;
    }

    /**
     * Unwraps one MutableContextWrapper level, the kind WebViewPool gives its views. Any other
     * non-Activity context yields null, and callers check for that.
     */
    private Activity getActivity() {
        Context outerContext = this.context;
        if (outerContext instanceof Activity) {
            return (Activity) outerContext;
        }

        if (outerContext instanceof MutableContextWrapper) {
            outerContext = ((MutableContextWrapper) outerContext).getBaseContext();
        }

        if (outerContext instanceof Activity) {
            return (Activity) outerContext;
        }

        return null;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == 0;
    }

    protected void showChooseDialog() {
        // Directory creation is attempted only when missing; the result of mkdirs is not checked.
        tempImagePath = Environment.getExternalStorageDirectory().getPath() + "/RiverSDK/temp";
        File file = new File(tempImagePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // For example, ".../RiverSDK/temp/<unique>_compress.png"; an older file with that name is
        // deleted so the camera writes a fresh one.
        tempImagePath += File.separator + ActivityUtils.getUniqueName() + "_compress.png";
        final File tempFile = new File(tempImagePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        final Activity activity = getActivity();

        // Without a live Activity no dialog is shown, and the stored callback is not answered
        // here.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Dismissing the dialog answers the page with null through resetCallbacks, so the file
        // input is not left waiting.
        builder.setOnCancelListener(new ChooserCancelListener());
        final String picTitle = ResourceUtils.getString(activity, "r1_select_pic");
        final String albumButtonString = ResourceUtils.getString(activity, "r1_album_string");
        final String cameraButtonString = ResourceUtils.getString(activity, "r1_camera_string");
        final String[] items = {albumButtonString, cameraButtonString};
        builder.setTitle(picTitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the album entry, matching the order of items.
                if (which == 0) {
                    try {
                        pendingIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(pendingIntent, REQUEST_ALBUM);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogHelper.e(LOG_TAG, "choose album error:" + ex.getMessage());
                        resetCallbacks();
                    }
                } else {
                    try {
                        if (Build.VERSION.SDK_INT >= 24) {
                            String authority = activity.getPackageName() + ".fileprovider";
                            cameraImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, tempFile);
                        } else {
                            cameraImageUri = Uri.fromFile(tempFile);
                        }

                        pendingIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        pendingIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        activity.startActivityForResult(pendingIntent, REQUEST_CAMERA);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogHelper.e(LOG_TAG, "choose Camera error:" + ex.getMessage());
                        resetCallbacks();
                    }
                }
            }
        });

        builder.show();
    }

    /**
     * Decodes the content stream into a Bitmap and re-inserts it into MediaStore to get a local
     * content Uri. Returns null when the Uri has no authority, the stream is not found, or
     * decoding yields no bitmap.
     */
    public Uri getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(context, bmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    public Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (inImage == null) {
            return null;
        }
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the gallery under the title "Title" and returns its
        // content Uri string, or null on failure.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Maps a Uri to a file system path. A missing or file scheme uses the Uri path, and a content
     * scheme reads the DATA column of the first row. Any other scheme, or an empty cursor, gives
     * null.
     */
    public String getRealFilePath(Activity activity, final Uri uri) {
        String data = null;
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = activity.getApplicationContext().getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        return data;
    }

    /**
     * A non-OK result answers both callbacks with null but leaves them set. An album result is
     * resolved and compressed. A camera result on API 24+ delivers the FileProvider Uri
     * uncompressed; below 24 it goes through resolveResultUri like the album. Other request codes
     * are ignored.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }

        if (requestCode == REQUEST_ALBUM) {
            Uri uri = resolveResultUri(activity, data);
            deliverResult(uri);
        } else if (requestCode == REQUEST_CAMERA) {
            deliverResult(Build.VERSION.SDK_INT >= 24 ? cameraImageUri : resolveResultUri(activity, data));
        }
    }


    protected class ChooserCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            resetCallbacks();
        }
    }

    /**
     * Only hides the progress bar; callbacks and the context are left as they are.
     */
    public void onDestory() {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is updated before super runs.
        updateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogHelper.i(LOG_TAG, "onReceivedTitle title=" + title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        Activity activity = getActivity();
        if (activity != null && hasExternalStoragePermission(activity.getApplicationContext())) {
            showChooseDialog();
            return true;
        }

        LogHelper.i(LOG_TAG, "No 'android.permission.WRITE_EXTERNAL_STORAGE' Permissions!");
        if (ActivityUtils.isActivityAlive(activity)) {
            ToastUtil.toastByData(activity, "No Permissions!");
        }
        return false;
    }

    /**
     * The three overloads end in the same dialog; acceptType and capture are not used.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // A null callback is ignored before any dialog is shown.
        if (valueCallback == null) {
            return;
        }

        this.uploadMessage = valueCallback;
        this.showChooseDialog();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.openFileChooser(valueCallback, acceptType);
    }

    /**
     * Answers each pending callback with null and clears it, so a later delivery cannot answer it
     * twice.
     */
    protected void resetCallbacks() {
        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        }

        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
    }

    /**
     * Picks the callback by API level: below 21 only uploadMessage, from 21 only filePathCallback.
     * A null uri becomes a null array, which the page reads as cancellation. Exceptions from the
     * callback are printed and swallowed.
     */
    private void deliverResult(Uri uri) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                if (this.uploadMessage == null) {
                    return;
                }

                this.uploadMessage.onReceiveValue(uri);
            } else if (Build.VERSION.SDK_INT >= 21) {
                if (this.filePathCallback == null) {
                    return;
                }

                this.filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the bar at 100 and otherwise shows it with the new value. Nothing happens when there
     * is no bar or no live Activity.
     */
    protected void updateProgress(int newProgress) {
        if (progressBar != null && ActivityUtils.isActivityAlive(getActivity())) {
            if (newProgress == 100) {
                progressBar.setVisibility(ProgressBar.GONE);
            } else {
                if (progressBar.getVisibility() != ProgressBar.VISIBLE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Finds a local path from the result data, unwrapping Google Photos Uris first. A file-scheme
     * EXTRA_OUTPUT on pendingIntent takes precedence. Luban then compresses that file, and its
     * file Uri is returned, or null if no path was found or compression failed.
     */
    protected Uri resolveResultUri(final Activity activity, Intent data) {
        String filePath = null;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null && uri.toString().startsWith(GOOGLE_PHOTOS_PREFIX)) {
                uri = getImageUrlWithAuthority(activity.getApplicationContext(), uri);
            }

            filePath = getRealFilePath(activity, uri);
        }

        // Covers the camera below API 24, where the image is at the file Uri set in
        // showChooseDialog. On 24+ that extra has the content scheme, so it is skipped.
        if (pendingIntent != null) {
            Uri extraUri = pendingIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (extraUri != null) {
                String scheme = extraUri.getScheme();
                if (scheme != null && scheme.startsWith("file")) {
                    filePath = extraUri.getPath();
                }
            }
        }

        if (filePath == null) {
            return null;
        }

        Uri reUri = null;
        // Example: "/sdcard/DCIM/a.jpg" gives suffix "jpg", and ".../temp/x_compress.png" becomes
        // ".../temp/x_compress.jpg".
        String[] path = filePath.split("\\.");
        String suffix = null;
        if (path != null) {
            suffix = path[path.length - 1];
        }
        if (suffix != null) {
            String[] temp = tempImagePath.split("\\.");
            tempImagePath = temp[0] + "." + suffix;
        }

        final String prefImagePath = filePath;
        File reFile = null;
        try {
            // Luban writes the compressed image to its own output file; get() returns a list, and
            // only its first entry is used.
            reFile = Luban.with(activity.getApplicationContext())
                    .load(prefImagePath)
                    .get().get(0);
            LogHelper.d(LOG_TAG, "----afterChosePic:" + reFile.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
            LogHelper.d(LOG_TAG, "----exception:" + ex.getMessage());
        }

        if (reFile != null) {
            // With reFile still null after a failure, the method returns null and deliverResult
            // passes null to the page.
            reUri = Uri.fromFile(reFile);
        }

        return reUri;
    }
}
