package com.lanrato.riversdk.ad;

import java.util.Map;

/**
 * 统一的归因回调接口
 */
public interface AttributionListener {
    /**
     * 转化数据获取成功
     *
     * @param map
     */
    void onConversionDataSuccess(Map<String, Object> map);

    /**
     * 转化数据获取失败
     *
     * @param msg
     */
    void onConversionDataFail(String msg);

    /**
     * 归因数据回调
     *
     * @param map
     */
    void onAppOpenAttribution(Map<String, String> map);

    /**
     * 归因失败
     *
     * @param msg
     */
    void onAttributionFailure(String msg);
}
