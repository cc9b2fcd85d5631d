/*
 * Collects single taps that land outside a target view and reports them in batches of three. Touch
 * events forwarded to onTouchEvent pass through the GestureDetector to handleSingleTap.
 * handleSingleTap compares each tap's screen position with the view's on-screen bounds, and queues
 * and counts in pointIndex any tap that lands outside. reportTapPoints then drains those taps into
 * one tracked event. setTargetView must be called before any tap arrives.
 */
package com.lanrato.riversdk.core.monitor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AutoClickDetector {

    public static final String TAG = "AutoClickDetector";

    private Context mContext;
    private GestureDetector mGestureDetector;
    private View mTargetView;
    private Rect mTargetViewViewRect;

    /**
     * Pending points not yet reported; reportTapPoints polls exactly this many from the queue.
     */
    private int pointIndex;
    private ConcurrentLinkedQueue<Point> pointQueue;
    private final int reportPointCount = 3;

    public AutoClickDetector(Context context) {
        mContext = context.getApplicationContext();
        // The main-looper Handler makes the detector's delayed gesture messages run on the main
        // thread.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                handleSingleTap(e);
                return super.onSingleTapUp(e);
            }

            @Override public boolean onDown(MotionEvent e) {
                // Returning true marks the down event as consumed, so a view forwarding events
                // here keeps receiving the rest of the gesture.
                return true;
            }

        }, new Handler(Looper.getMainLooper()));

        pointQueue = new ConcurrentLinkedQueue<Point>();
        mTargetViewViewRect = new Rect();
    }

    private String formatPoint(Point point) {
        if (point == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(point.x).append("|").append(point.y);
        return sb.toString();
    }

    private void handleSingleTap(MotionEvent ev) {
        // Raw coordinates are screen-relative, matching the getLocationOnScreen bounds built
        // below.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        if (!isTargetViewZone(mTargetView, mTargetViewViewRect, x, y)) {
            LogHelper.d(TAG, "click on login view outside");
            pointQueue.add(new Point(x, y));
            pointIndex++;
            if (pointIndex >= reportPointCount) {
                reportTapPoints();
            }
        }
    }

    /**
     * 判断点击的区域是否在目标View区域内
     */
    private boolean isTargetViewZone(View target, Rect targetRect, int x, int y) {
        // For a view at screen (100, 200) with drawing rect (0, 0, 300, 400), the bounds become
        // (100, 200, 400, 600), so a tap at (50, 300) counts as outside.
        target.getDrawingRect(targetRect);
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        targetRect.left = location[0];
        targetRect.top = location[1];
        targetRect.right = targetRect.right + location[0];
        targetRect.bottom = targetRect.bottom + location[1];
        return targetRect.contains(x, y);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void reportTapPoints() {
        int length = pointIndex;
        if (length <= 0) {
            return;
        }

        List<String> tapPoints = new ArrayList<String>();
        while (pointIndex > 0) {
            // Each point becomes "x|y", e.g. "120|540"; a null poll yields an empty string.
            String point = formatPoint(pointQueue.poll());
            tapPoints.add(point);
            pointIndex--;
        }

        LogHelper.d(TAG, "report tap points");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("points", tapPoints);
        RiverDataMonitor.getInstance()
                .trackEvent("custom_sdk_ui", "loginview_outside_click", param);
    }

    public void setTargetView(View targetView) {
        this.mTargetView = targetView;
    }

}
