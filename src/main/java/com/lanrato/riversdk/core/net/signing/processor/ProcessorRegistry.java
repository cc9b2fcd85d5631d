/*
 * Maps processor names to shared Processor instances. RequestSigner looks up a name by URL path
 * and passes it here.
 */
package com.lanrato.riversdk.core.net.signing.processor;

import com.lanrato.riversdk.core.purchase.callbackencrypt.CallbackEncryptProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数自定义处理器的注册表，便于通过标识符复用已有实现。
 */
public final class ProcessorRegistry {

    public static Map<String, Processor> processors = new HashMap<>();

    static{
        //填写处理器名称
        processors.put(ProcessorNames.PURCHASE_CALLBACK_PROCESSOR_NAME, new CallbackEncryptProcessor());
    }

    /**
     * 根据名称获取处理器实例。
     *
     * @param name 处理器标识
     * @return 处理器实例，未注册时返回 {@code null}
     */
    public static Processor getProcessor(String name){
        // An unknown or null name returns null, since HashMap allows a null key and the static
        // block registers none.
        return processors.get(name);
    }

    /**
     * 保存了所有自定义处理器的常量标识。
     */
    public interface ProcessorNames {

        String PURCHASE_CALLBACK_PROCESSOR_NAME = "PURCHASE_CALLBACK_PROCESSER";

    }
}
