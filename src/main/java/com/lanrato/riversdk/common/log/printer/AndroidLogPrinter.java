/*
 * Sends one message to Android's Log at a severity picked from an integer type, so callers can
 * route their own numeric level codes to logcat through a single static call.
 */
package com.lanrato.riversdk.common.log.printer;

import android.util.Log;

/**
 * 使用Android自带的LOG工具类打印日志。
 */
public class AndroidLogPrinter {

    public static void print(int type, String tag, String msg) {
        // type 2..5 map to debug..error; anything else is printed as verbose.
        switch (type) {
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;

            default:
                Log.v(tag, msg);
                break;
        }
    }
}
