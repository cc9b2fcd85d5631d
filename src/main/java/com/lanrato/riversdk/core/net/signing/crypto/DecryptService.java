package com.lanrato.riversdk.core.net.signing.crypto;

/**
 * 解密网络响应的服务接口。
 */
public interface DecryptService {

    /**
     * 对响应体中的加密字段进行解密。
     *
     * @param url        完整请求 URL
     * @param host       服务器主机名
     * @param path       URL 路径
     * @param httpMethod HTTP 方法，如 GET/POST
     * @param body       响应文本
     * @return 解密后的响应文本
     */
    String decrypt(String url, String host, String path, String httpMethod, String body);

}
