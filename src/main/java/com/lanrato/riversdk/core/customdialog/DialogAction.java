/*
 * String action names that CustomDialog compares against each button's action to pick what a tap
 * does.
 */
package com.lanrato.riversdk.core.customdialog;

public class DialogAction {
    public static final String ACTION_OPEN_WEBVIEW = "openWebview";
    public static final String ACTION_OPEN_BROWSER = "openBrowser";
    public static final String ACTION_EXIT = "exit";
    public static final String ACTION_CLOSE = "close";
}
