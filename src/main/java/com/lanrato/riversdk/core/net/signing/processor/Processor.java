package com.lanrato.riversdk.core.net.signing.processor;

import java.util.Map;

/**
 * 自定义请求参数处理器接口。
 */
public interface Processor {

    /**
     * 对输入参数进行自定义处理并写入结果容器。
     *
     * @param inputParams     原始请求参数
     * @param processedParams 处理结果输出容器
     */
    void process(Map<String, String> inputParams, Map<String, String> processedParams);

    /**
     * ProcessorRegistry keys processors by its own constants, not by this value.
     */
    String getName();
}
