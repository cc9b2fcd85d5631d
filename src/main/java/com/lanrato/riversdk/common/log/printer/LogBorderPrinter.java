/*
 * Writes the top or bottom frame line of a log block at debug level under the given tag, with
 * isTop choosing between the two lines.
 */
package com.lanrato.riversdk.common.log.printer;

import android.util.Log;

/**
 * 打印日志块的上下边框。
 */
class LogBorderPrinter {

    static void printBorder(String tag, boolean isTop) {
        Log.d(tag, isTop ? "╔═══════════════════════════════════════════════════════════════════════════════════════"
                : "╚═══════════════════════════════════════════════════════════════════════════════════════");
    }
}
