/*
 * Reads files packaged under the app's assets: one method reports whether a path can be opened,
 * and the other returns a text file's contents as a single string.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * assets文件读取操作
 */
public class AssetUtils {


    /**
     * 判断文件是否存在
     */
    public static boolean assetExists(Context context, String filepath) {
        try {
            // Existence is judged by whether open succeeds, so any exception, not only a missing
            // file, yields false.
            context.getAssets().open(filepath); 
        } catch (Exception e) {               
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 取出相应的assets底下文件内容
     */
    public static String readAssetText(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line endings and none are added back, so two lines "a" and "b"
                // come back as "ab". An IOException returns whatever was read so far, possibly "".
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
