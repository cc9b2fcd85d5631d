/*
 * Holds the settings one ad-tracking platform is started with: a dev key fixed at construction, an
 * extra-config map that only grows, a log level defaulting to DEBUG, an enabled flag defaulting to
 * true, an attribution listener and a start delay. The Adjust and AppsFlyer platforms read it in
 * their init; Adjust takes its environment from the extra map and also uses the delay, while
 * AppsFlyer uses the key and listener.
 */
package com.lanrato.riversdk.ad;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    /**
     * 适配平台的密钥
     */
    private final String devKey;

    /**
     * 第三方的额外配置
     */
    private final Map<String, String> extraConfig = new HashMap<>();

    /**
     * adplatform的日志级别 默认debug
     */
    private LogLevel logLevel = LogLevel.DEBUG;

    /**
     * 统计开启/禁止 默认开启
     */
    private boolean enabled = true;

    private AttributionListener conversionListener;

    /**
     * 延时监测时间
     */
    private double delayInitTime;

    /**
     * @return 返回extraConfig本身
     */
    public Map<String, String> getExtraConfig() {
        // The live map is returned, so entries put into it change this config.
        return extraConfig;
    }

    /**
     * @param extraConfig 为null时忽略
     */
    public void addExtraConfig(Map<String, String> extraConfig) {
        if (extraConfig == null) {
            return;
        }
        // Keys already present are overwritten by the new values.
        this.extraConfig.putAll(extraConfig);
    }

    public double getDelayInitTime() {
        return delayInitTime;
    }

    public String getDevKey() {
        return devKey;
    }

    public LogLevel getLogLevel() {
        return logLevel;

    }

    public boolean isEnabled() {
        return enabled;
    }

    public AttributionListener getConversionListener() {
        return conversionListener;
    }

    public void setConversionListener(AttributionListener conversionListener) {
        this.conversionListener = conversionListener;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setDelayInitTime(double delayInitTime) {
        this.delayInitTime = delayInitTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AdConfig(String devKey) {
        this.devKey = devKey;
    }

}
