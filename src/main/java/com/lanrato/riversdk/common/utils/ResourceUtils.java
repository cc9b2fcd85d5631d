/*
 * Resolves resource ids by name and type in the app's own package through getIdentifier, logging a
 * warning and returning 0 when a name is missing. getString turns a missing name into "".
 * Styleables can't be found by getIdentifier, so they are read by reflection from the package's
 * R$styleable class, and a failure there throws Resources.NotFoundException. forbidFontChange pins
 * the font scale on a given Resources object.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 按名字在应用包中查找资源（SDK不使用R常量）。
 */
public class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    private static int getId(Context context, String name, String type) {
        // The lookup uses the host package name, so the resources must be merged into the app
        // itself.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogHelper.w(TAG, "resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    public static int getIntegerId(Context context, String name) {
        return getId(context, name, "integer");
    }

    /**
     * 取字符串资源，可带格式化参数；找不到时返回空串。
     */
    public static String getString(Context context, String name, Object... formatArgs) {
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        // Without arguments the plain getString is used, so a literal "%" in the resource is not
        // treated as a format placeholder.
        return formatArgs.length == 0 ? context.getString(id) : context.getString(id, formatArgs);
    }

    public static int getColor(Context context, String name) {
        // A missing name is not turned into a default here; the id 0 goes straight to
        // Resources.getColor.
        return context.getResources().getColor(getColorId(context, name));
    }

    /**
     * styleable 无法用 getIdentifier 取得，从应用包的 R$styleable 反射读取。
     */
    public static int[] getStyleableArray(Context context, String name) {
        // The name must refer to an int[] entry, such as the styleable itself, or the cast fails.
        return (int[]) getStyleableField(context, name);
    }

    public static int getStyleableId(Context context, String name) {
        // The name must refer to a single int attribute index, such as Name_attr; an array entry
        // fails the cast.
        return (Integer) getStyleableField(context, name);
    }

    private static Object getStyleableField(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            // Every lookup failure, including a missing R class or field, is rethrown as
            // NotFoundException.
            throw new Resources.NotFoundException("styleable/" + name);
        }
    }

    /**
     * 禁止跟随系统字体大小缩放，避免系统字体过大时UI变形。
     */
    public static Resources forbidFontChange(Context context, Resources resources) {
        Configuration config = resources.getConfiguration();
        // The configuration is changed and reapplied only when the scale differs from 1.0. The
        // passed Resources object is updated in place and returned.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
