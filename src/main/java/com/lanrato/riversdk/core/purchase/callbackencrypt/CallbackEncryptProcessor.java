/*
 * Copies the orderId entry from the original parameter map into the processed map, writing an
 * empty string when the original has none, so the processed map always holds that key.
 */
package com.lanrato.riversdk.core.purchase.callbackencrypt;

import com.lanrato.riversdk.core.net.signing.processor.Processor;

import java.util.Map;

public class CallbackEncryptProcessor implements Processor {

    @Override
    public void process(Map<String, String> originalParams, Map<String, String> processedParams) {
        String orderId = originalParams.get("orderId");
        processedParams.put("orderId", orderId != null ? orderId : "");
    }

    @Override
    public String getName() {
        return "CallbackEncryptProcesser";
    }
}
