/*
 * Decodes image files into downsampled bitmaps, rotates them by their EXIF orientation, and
 * re-encodes them as size-capped JPEG or as PNG files. Decoding runs in two passes: a bounds-only
 * decode reads the dimensions, then a second decode uses an inSampleSize computed from them.
 * compressBitmapFile chains readPictureDegree, decodeScaled, saveBitmapAsPng and rotateBitmap into
 * one pipeline. saveCompressedJpeg and saveBitmapAsPng recycle the bitmap they are given, and
 * rotateBitmap does so for any nonzero angle, so callers must not reuse those bitmaps.
 */
package com.lanrato.riversdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 进行二进制图片处理类
 */
public class BitmapUtils {

    public static final String LOG_TAG = "BitmapUtil";

    /**
     * 计算inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int rawWidth = options.outWidth;
        int rawHeight = options.outHeight;

        int inSampleSize = 1;
        // Doubles the factor while both scaled sides still exceed the request. For a 4000x3000
        // source and 720x1280: at 2, 2000 and 1500 both exceed, so it becomes 4; at 4, 750 is not
        // above 1280, so the result is 4.
        while (rawWidth / inSampleSize > reqWidth && rawHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        // Keeps the returned factor at 1 or more.
        return inSampleSize > 0 ? inSampleSize : 1;
    }

    /**
     * 解析图片，进行压缩
     */
    public static Bitmap decodeScaled(String filePath) {
        Options decodeOptions = new Options();
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inDither = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        BitmapFactory.decodeFile(filePath, decodeOptions);
        int scaleWidth = 200;

        int scaleHeight = 200;
        boolean needScale = decodeOptions.outHeight > scaleHeight || decodeOptions.outWidth > scaleWidth;
        int scaleSize = 1;
        if (needScale) {
            // The smaller rounded ratio to 200 px is used. A 1000x600 image gives height 3 and
            // width 5, so the factor is 3. A 300x50 image gives height 0; the decoder treats any
            // value of 1 or less as 1.
            int raitoHeight = Math.round(decodeOptions.outHeight / 200f);
            int raitoWidth = Math.round((float) decodeOptions.outWidth / 200f);

            scaleSize = raitoHeight < raitoWidth ? raitoHeight : raitoWidth;
        }
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = scaleSize;
        Bitmap result = BitmapFactory.decodeFile(filePath, decodeOptions);
        // The copy is an immutable ARGB_8888 bitmap whatever config the decoder produced.
        result = result.copy(Bitmap.Config.ARGB_8888, false);
        return result;
    }

    /**
     * 获取本地路径下的图片
     */
    public static Bitmap decodeBitmapSafe(String fileName) {
        LogHelper.i(LOG_TAG, "getBitmap filePath = " + fileName);
        Bitmap bitmap = null;
        // An empty name returns null before decoding. Decode failures come back as null, either
        // from decodeFile itself or from the caught exception.
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            bitmap = BitmapFactory.decodeFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "getBitmap error e = " + e);
        }
        return bitmap;
    }

    /**
     * 根据本地图片文件读取Bitmap，进行压缩并存储
     */
    public static void compressAndSave(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The image is downsampled toward 720x1280, and saveCompressedJpeg then overwrites the
        // source file with the result.
        options.inSampleSize = calculateInSampleSize(options, 720, 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        saveCompressedJpeg(bitmap, filePath);
    }

    /**
     * Be sure to recycle this Bitmap.
     */
    private static Bitmap loadRotatedBitmap(String filePath) {
        Bitmap bitmap = decodeScaled(filePath);
        // rotateBitmap recycles the decoded bitmap whenever the angle is nonzero, so only the
        // returned bitmap is left to recycle.
        int rotate = readPictureDegree(filePath);
        return rotateBitmap(bitmap, rotate);
    }

    /**
     * read picture's angle
     */
    private static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifinterface = new ExifInterface(path);
            int o = exifinterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle. Flips, transposes, a missing tag and
            // a read error all give 0, which rotateBitmap treats as no rotation.
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "readPictureDegree error:" + e.getMessage());
        }
        return degree;
    }

    /**
     * 压缩图片，然后进行存储
     * 处理阈值为1024
     */
    public static void saveCompressedJpeg(Bitmap bitmap, String filePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer kilobytes: the loop runs while the JPEG is 1,049,600 bytes or larger. Its first
        // pass re-encodes at 100, then at 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        bitmap.recycle();
        // The input bitmap is recycled here, and the compressed bytes are decoded into a new
        // bitmap. That bitmap is written to filePath at quality 90, then recycled as well.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // 设置要压缩的质量，越少越差
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.e(LOG_TAG, "bitmap size=" + getBitmapSize(bitmap));
        bitmap.recycle();

    }

    /**
     * Save bitmap as png file.
     */
    public static File saveBitmapAsPng(Bitmap bitmap, String filePath) {
        try {
            File pngFile = new File(filePath);
            // Any existing file is deleted first. The input bitmap is recycled after encoding, and
            // null is returned if the file cannot be opened or written.
            if (pngFile.exists()) {
                pngFile.delete();
            }

            FileOutputStream out = new FileOutputStream(pngFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            out.flush();
            out.close();
            return pngFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 直接压缩文件
     * 此方法可以返回true,false
     */
    public static boolean compressImageFile(String filePath) {
        LogHelper.i(LOG_TAG, "compressImage");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        int options2 = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The cap here is 1000 KB, and quality drops before each retry, so the retries encode at
        // 90, then 80 and so on.
        while (baos.toByteArray().length / 1024 > 1000) {
            baos.reset();
            options2 -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, options2, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // The buffered JPEG bytes are written as they are, with no second encode. The method
            // returns true once they are written.
            baos.writeTo(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 得到本地图片的大小，单位是byte
     *
     * @return long
     */
    public static long getBitmapSize(Bitmap image) {
        if (image == null) {
            return 0;
        }
        long sz = 0;
        // getByteCount exists from HONEYCOMB_MR1. Earlier versions multiply row bytes by height;
        // for 100x100 ARGB_8888 that is 400 × 100 = 40,000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            sz = image.getByteCount();
        } else {
            sz = image.getRowBytes() * image.getHeight();
        }
        return sz;
    }

    /**
     * 获取本地图片，然后进行压缩并存储到新路径
     */
    public static File  compressBitmapFile(String oldPath, String newPath){
        LogHelper.e(LOG_TAG, "compressBitmap oldPath = " + oldPath + " newPath=" + newPath);
        File newFile = null;
        // The angle is read first because saveBitmapAsPng below overwrites oldPath with a PNG.
        int degree = readPictureDegree(oldPath);
        LogHelper.e(LOG_TAG, "compressBitmap degree = " + degree);
        Bitmap resultBitmap = decodeScaled(oldPath);
        // oldPath now holds the downsampled image as PNG. It is decoded and scaled again, rotated,
        // and saved as a second PNG at newPath.
        File pngFile = saveBitmapAsPng(resultBitmap,oldPath);
        Bitmap bitmap = decodeScaled(pngFile.getAbsolutePath());
        bitmap = rotateBitmap(bitmap,degree);
        newFile = saveBitmapAsPng(bitmap,newPath);
        return newFile;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // A zero angle or null bitmap returns the input as is, and it is not recycled.
        if (degree == 0 || bitmap == null){
            return bitmap;
        }
        Bitmap returnBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled once the rotated copy exists, so only the returned bitmap stays
        // valid.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return returnBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float size) {
        Matrix matrix = new Matrix();
        // The same factor applies to both axes, so 0.5 on a 400x300 bitmap gives 200x150. The
        // input bitmap is not recycled.
        matrix.postScale(size, size);
        Bitmap returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return returnBitmap;
    }




}
