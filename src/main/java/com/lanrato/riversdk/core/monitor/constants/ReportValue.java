/*
 * Shared constant values; OK ("1") is the marker that EventDao.recordEvent stores for a reported
 * event.
 */
package com.lanrato.riversdk.core.monitor.constants;

public class ReportValue {
    public static final int NETWORK_EXCEPTION = 100001;

    public static final String INVOKE = "0";
    public static final String OK = "1";

    public static final String OPEN = "open";
}
