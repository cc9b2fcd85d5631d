/*
 * Gathers properties of a clicked view for click statistics. injectClickInfo finds the hosting
 * Activity through getActivityFromContext, then fills the caller's map with the screen name,
 * container class, view class, view id and visible text. The boolean it returns tells the caller
 * whether the click should be reported at all.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

import java.util.Map;

/**
 * 点击统计用的控件信息采集
 */
public class AopUtil {

    /**
     * 从 context（其次从 view 的 context）中找到所在的 Activity
     */
    public static Activity getActivityFromContext(Context context, View view) {
        Context current = context;
        // Walks the wrapper chain and ends at the first context that is not a wrapper.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        // The second pass passes a null view, so the fallback to the view's context happens at
        // most once.
        return view != null ? getActivityFromContext(view.getContext(), null) : null;
    }

    /**
     * 采集被点击控件的信息：screen_name、view_container、view_type、view_id、view_content
     *
     * @param isFromUser 是否为用户触发的点击
     * @return 是否需要统计
     */
    public static boolean injectClickInfo(Object object, View view, Map<String, Object> properties, boolean isFromUser) {
        // 勾选类控件的状态也会被代码改变，只统计用户触发的
        if (view instanceof CompoundButton && !isFromUser) {
            return false;
        }
        // view must be non-null, since its context is read here.
        Activity activity = getActivityFromContext(view.getContext(), view);
        if (activity != null) {
            properties.put("screen_name", activity.getClass().getSimpleName());
        }
        if (object != null) {
            properties.put("view_container", object.getClass().getSimpleName());
        }
        properties.put("view_type", view.getClass().getSimpleName());

        // A tag stored under this resource id, looked up by name, takes priority over the id's XML
        // entry name.
        Object viewIdTag = view.getTag(ResourceUtils.getResourceId(view.getContext(), "river_data_monitor_tag_view_id"));
        if (viewIdTag != null) {
            properties.put("view_id", viewIdTag);
        } else if (view.getId() != View.NO_ID) {
            try {
                properties.put("view_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // 运行时生成的 id 没有对应的资源名
            }
        }

        // Only TextView subclasses with non-empty text record content, so the text of other views
        // is not captured.
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            properties.put("view_content", ((TextView) view).getText().toString());
        }
        // Every click is reported except state changes on a CompoundButton that the user did not
        // trigger.
        return true;
    }
}
