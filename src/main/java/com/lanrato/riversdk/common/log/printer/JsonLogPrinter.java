/*
 * Pretty-prints a JSON string and writes it to logcat at debug level as a block. printBlock
 * formats the message, prints a header line above it and prefixes each line, and brackets these
 * lines between printBorder calls for the top and bottom.
 */
package com.lanrato.riversdk.common.log.printer;

import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogPrinter {
    private static final int JSON_INDENT = 4;

    public static void printBlock(String tag, String message, String headString) {
        String json = formatJson(message);
        LogBorderPrinter.printBorder(tag, true);
        // The header and the JSON are joined and then split again, so each physical line gets its
        // own prefix, including each line of a multi-line header.
        String[] lines = (headString + LogHelper.LINE_SEPARATOR + json).split(LogHelper.LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "║ " + line);
        }
        LogBorderPrinter.printBorder(tag, false);
    }

    public static String formatJson(String json) {
        try {
            // Only text that starts exactly with { or [ is parsed. Leading whitespace or a
            // JSONException returns the input unchanged.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.toString(JSON_INDENT);
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                return jsonArray.toString(JSON_INDENT);
            }
        } catch (JSONException e) {
        }
        return json;
    }
}
