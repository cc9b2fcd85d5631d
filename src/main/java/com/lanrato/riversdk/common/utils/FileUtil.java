/*
 * Manages files under the app cache directory: copying an image Uri into it, reading and writing
 * UTF-8 text, recursive delete and size, storage totals, and human-readable sizes. Public
 * operations that open streams catch their own exceptions, log them and return "" or nothing.
 * Streams are always closed in finally through the quiet close helper. The private copy helper
 * only moves bytes; callers own opening and closing the streams.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 缓存目录、文件读写与空间统计
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String IMAGE_CACHE_DIR = "image";

    /**
     * 优先外部缓存目录，不可用时使用内部缓存目录
     */
    public static File getCacheDirectory(Context context, String dirName) {
        // External cache can be null, for example when shared storage is unavailable, so the
        // internal cache directory is the fallback.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            // The directory is created on first use, including any missing parents.
            dir.mkdirs();
        }
        return dir;
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 把图片 Uri 的内容复制到缓存目录，失败时返回空串
     */
    public static String copyImageToCache(Context context, Uri imageUri) {
        // Each copy gets a name from the current time in milliseconds. The .jpg suffix is fixed
        // whatever the actual image type.
        File target = new File(getCacheDirectory(context, IMAGE_CACHE_DIR), System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(imageUri);
            out = new FileOutputStream(target);
            copy(in, out);
            return target.getAbsolutePath();
        } catch (Exception e) {
            LogHelper.e(TAG, "copyImageToCache error:" + e);
            return "";
        } finally {
            // Both streams are closed even when opening the input failed, because close skips
            // nulls. Any failure, including a null stream from the resolver, returns "".
            close(in);
            close(out);
        }
    }

    public static String readTextFromFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is buffered in memory and then decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogHelper.e(TAG, "readTextFromFile error:" + e);
            return "";
        } finally {
            close(in);
        }
    }

    public static void writeStringToFile(String filePath, String content) {
        OutputStream out = null;
        try {
            File file = new File(filePath);
            // Missing parent directories are created first. A bare file name has no parent and
            // skips this step.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream without append replaces any existing content. Failures are only
            // logged, so the caller gets no signal.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            LogHelper.e(TAG, "writeStringToFile error:" + e);
        } finally {
            close(out);
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deletePath(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    /**
     * 文件或目录（递归）的字节数
     */
    public static long getSize(File file) {
        // Null and missing paths count as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for unreadable directories, which then add 0 to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static long getExternalAvailableSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static long getExternalTotalSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // The value divides by 1024 until it is below 1024 or reaches TB. 1536 becomes "1.50KB"
        // and 500 stays "500.00B". Values of 1024 TB or more stay in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot on every device.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    private static void delete(File file) {
        // Children are removed first because File.delete only removes empty directories. Plain
        // files have null children and skip the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The delete result is not checked, so anything that can't be removed stays silently.
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // The stream is read in 8 KB chunks until read returns -1. Nothing is flushed or closed
        // here.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
