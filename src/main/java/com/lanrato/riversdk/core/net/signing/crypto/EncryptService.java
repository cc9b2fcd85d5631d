package com.lanrato.riversdk.core.net.signing.crypto;

import java.util.Map;

/**
 * 服务接口负责在请求发送前对参数进行加密。
 */
public interface EncryptService {

    /**
     * 对请求参数执行加密操作。
     *
     * @param url        完整请求 URL
     * @param host       服务器主机名
     * @param path       URL 路径
     * @param httpMethod HTTP 方法，如 GET/POST
     * @param parameters 原始请求参数
     * @return 加密后的参数，用于最终请求
     */
    Map<String, String> encrypt(String url, String host, String path, String httpMethod, Map<String, String> parameters);

}
