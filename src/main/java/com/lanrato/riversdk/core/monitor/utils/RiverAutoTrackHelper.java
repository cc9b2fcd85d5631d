/*
 * Turns dialog and view clicks into analytics events sent through the RiverDataMonitor singleton.
 * trackDialogClick builds a view_info map holding the view id from the dialog's decor tag, the
 * screen name, the type and the clicked button or list text, then sends it as a
 * "custom_view_click" event. trackViewOnClick filters repeated taps with MonitorUtil and lets
 * AopUtil.injectClickInfo fill the click properties and decide whether to track. It then sends a
 * "custom_sdk_ui" event whose group is the container or screen name and whose "button" value joins
 * type, id and content. Exceptions are caught and printed, so tracking errors do not propagate to
 * the click handler.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RiverAutoTrackHelper {

    /**
     * Delimiter placed between the type, id and content parts of a view click's event name.
     */
    private static final String SEPERATOR = "$$";

    public static void trackDialogClick(DialogInterface dialog, int which) {
        try {
            Dialog dialogInstance = null;
            if (dialog instanceof Dialog) {
                dialogInstance = (Dialog) dialog;
            }
            if (dialogInstance == null) {
                return;
            }
            Context context = dialogInstance.getContext();
            // The activity is resolved from the dialog's context first; the owner activity set on
            // the dialog is used only when that lookup yields null, and with neither, screen_name
            // is left out.
            Activity currentActivity = AopUtil.getActivityFromContext(context, null);
            if (currentActivity == null) {
                currentActivity = dialogInstance.getOwnerActivity();
            }
            Map<String, Object> properties = new HashMap<>();
            // Reading the view id tag has its own try block, so a bad tag loses only view_id and
            // not the whole event.
            try {
                if (dialogInstance.getWindow() != null) {
                    Object contentViewTag = dialogInstance.getWindow().getDecorView().getTag(ResourceUtils.getResourceId(context,
                            "river_data_monitor_tag_view_id"));
                    if (contentViewTag != null && !TextUtils.isEmpty((String) contentViewTag)) {
                        properties.put("view_id", contentViewTag);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentActivity != null) {
                properties.put("screen_name", currentActivity.getClass().getSimpleName());
            }
            properties.put("view_type", "Dialog");
            Class supportAlertDialog = null;
            try {
                supportAlertDialog = Class.forName("androidx.appcompat.app.AlertDialog");
            } catch (Exception e) {
            }
            Class androidXAlertDialog = null;
            try {
                androidXAlertDialog = Class.forName("androidx.appcompat.app.AlertDialog");
            } catch (Exception e) {
            }

            // When the AppCompat AlertDialog class cannot be loaded, the method returns before
            // sending anything, so in that case no dialog click event is recorded, even for a
            // platform AlertDialog.
            if (supportAlertDialog == null && androidXAlertDialog == null) {
                return;
            }
            if (supportAlertDialog == null) {
                supportAlertDialog = androidXAlertDialog;
            }
            if (dialogInstance instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialogInstance;
                // For the positive, negative and neutral button ids, getButton returns that
                // button. For a list item, which is a position, getButton returns null, so the
                // adapter item at that position is used instead.
                Button button = alertDialog.getButton(which);
                if (button != null) {
                    if (!TextUtils.isEmpty(button.getText())) {
                        properties.put("view_content", button.getText());
                    }
                } else {
                    ListView listView = alertDialog.getListView();
                    if (listView != null) {
                        Object item = listView.getAdapter().getItem(which);
                        // Only String adapter items become view_content; other item types leave
                        // the content out.
                        if (item != null && item instanceof String) {
                            properties.put("view_content", item);
                        }
                    }
                }
            } else if (supportAlertDialog.isInstance(dialogInstance)) {
                // The AppCompat dialog is not a platform AlertDialog subclass, so its getButton
                // and getListView are called through reflection; any reflection failure just
                // leaves view_content unset.
                try {
                    Class alertDialogClass = dialogInstance.getClass();
                    Button button = null;
                    try {
                        Method mgetButton = alertDialogClass.getMethod("getButton", int.class);
                        if (mgetButton != null) {
                            Object buttonAlert = mgetButton.invoke(dialogInstance, which);
                            if (buttonAlert != null) {
                                button = (Button) buttonAlert;
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (button != null) {
                        if (!TextUtils.isEmpty(button.getText())) {
                            properties.put("view_content", button.getText());
                        }
                    } else {
                        Method mgetListView = alertDialogClass.getMethod("getListView");
                        if (mgetListView != null) {
                            Object listObj = mgetListView.invoke(dialogInstance);
                            if (listObj != null) {
                                ListView listView = (ListView) listObj;
                                Object item = listView.getAdapter().getItem(which);
                                if (item != null && item instanceof String) {
                                    properties.put("view_content", item);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }

            }
            try {
                Map<String, Object> params = new HashMap<>();
                // The collected properties are nested under a single view_info key rather than
                // merged into the event parameters.
                params.put("view_info", properties);
                RiverDataMonitor.getInstance().trackEvent("custom_view_click", "custom_view_click", params);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void trackViewOnClick(Object object, View view) {
        if (view == null) {
            return;
        }
        // The view's pressed state is passed as the source-event flag to the three-argument
        // overload.
        trackViewOnClick(object, view, view.isPressed());
    }


    public static void trackViewOnClick(Object object, View view, boolean sourceEvent) {
        if (view == null) {
            return;
        }
        try {

            //过滤双击/多次点击事件
            if(MonitorUtil.isDoubleClick(view)){
                return;
            }

            Map<String, Object> params = new HashMap<>();

            Map<String, Object> properties = new HashMap<>();
            // The keys read below come from the properties map this call fills, and its return
            // value alone decides whether anything is sent.
            boolean needTrack = AopUtil.injectClickInfo(object, view, properties, sourceEvent);
            if (needTrack) {
                String screenName = (String) properties.get("screen_name");
                String viewContainer = (String) properties.get("view_container");
                String viewType = (String) properties.get("view_type");
                String viewId = (String) properties.get("view_id");
                String viewContent = (String) properties.get("view_content");

                StringBuilder eventGroup = new StringBuilder();
                StringBuilder eventName = new StringBuilder();
                // The container name is preferred as the event group unless the clicked object is
                // itself a View; the screen name is the fallback.
                if (!TextUtils.isEmpty(viewContainer) && !(object instanceof View)) {
                    eventGroup.append(viewContainer);
                } else if (!TextUtils.isEmpty(screenName)) {
                    eventGroup.append(screenName);
                }
                if (object instanceof BaseDialog) {
                    // For a BaseDialog, the plain decor-view tag (not a keyed tag) is sent as
                    // dialogTag, so clicks can be told apart by dialog.
                    String dialogTag = (String) ((BaseDialog) object).getWindow().getDecorView().getTag();
                    if (!TextUtils.isEmpty(dialogTag)) {
                        params.put("dialogTag", dialogTag);
                    }
                }
                //eventName = viewType$$viewId$$viewContent
                eventName.append(viewType);
                // Empty parts are skipped together with their separator: type Button, empty id and
                // content OK give Button$$OK, while all three present give Button$$btn_ok$$OK.
                if (!TextUtils.isEmpty(viewId)) {
                    eventName.append(SEPERATOR);
                    eventName.append(viewId);
                }
                if (!TextUtils.isEmpty(viewContent)) {
                    eventName.append(SEPERATOR);
                    eventName.append(viewContent);
                }
                // With neither a container nor a screen name the event has no group and is not
                // sent.
                if (!TextUtils.isEmpty(eventGroup.toString())) {
                    params.put("button", eventName.toString());
                    RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", eventGroup.toString(), params);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
