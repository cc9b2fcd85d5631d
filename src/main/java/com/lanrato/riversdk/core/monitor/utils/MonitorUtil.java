/*
 * Detects repeated taps on a view by keeping the last accepted click time, in milliseconds as a
 * string, in a view tag whose key is a resource id looked up by name.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.text.TextUtils;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;

public class MonitorUtil {
    public static boolean isDoubleClick(View v){

        if(v==null){
            return false;
        }
        try {
            long now = System.currentTimeMillis();
            String tag = (String) v.getTag(ResourceUtils.getResourceId(v.getContext(),
                    "river_data_monitor_tag_view_onclick_timestamp"));

            if (!TextUtils.isEmpty(tag)) {
                long lastTime = Long.parseLong(tag);
                // A click less than 500 ms after the stored time counts as repeated and leaves the
                // stored time unchanged, so the window runs from the last accepted click: clicks
                // at 1000, 1300 and 1600 ms give false, true, false.
                if (now - lastTime < 500) {
                    return true;
                }
            }
            v.setTag(ResourceUtils.getResourceId(v.getContext(),
                    "river_data_monitor_tag_view_onclick_timestamp"), String.valueOf(now));

        } catch (Exception e) {
            // Any failure, such as a missing tag resource or an unparseable stored value, is
            // printed and the click is treated as not repeated.
            e.printStackTrace();
        }

        return false;
    }
}
