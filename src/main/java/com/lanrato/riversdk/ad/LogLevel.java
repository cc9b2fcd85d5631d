/*
 * Platform-neutral log levels for the ad tracking integrations, running from VERBOSE through
 * ASSERT to SUPRESS.
 */
package com.lanrato.riversdk.ad;

/**
 * 广告监测平台统一的日志级别，由各平台映射为自己的级别
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
