package com.lanrato.riversdk.core.net.signing;

import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.signing.processor.Processor;
import com.lanrato.riversdk.core.net.signing.processor.ProcessorRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static registry that decides which POST URLs are encrypted, which parameters are left out of
 * signing and the JSON payload, and which processor runs for a path.
 */
public class RequestSigner implements ProcessorRegistry.ProcessorNames {
    // HTTP 请求方法常量
    public static final String HTTP_POST = "POST";

    // 需要加密的 URL 集合
    private static final Set<String> encryptedUrls = new HashSet();
    // 排除在加密之外的 URL 集合
    private static final Set<String> excludedUrls = new HashSet();
    // 需要忽略的请求参数集合
    private static final Set<String> ignoredParams = new HashSet();
    // URL 路径与处理器名称的映射关系
    private static final Map<String, String> processorByPath = new HashMap();
    /**
     * Filled on the first getSecretKey call. An empty value counts as unset, so it is read again.
     */
    private static String cachedSecretKey;

    static {
        // 注册 Google Play 回调路径对应的处理器
        processorByPath.put("/google_play/callback", "PURCHASE_CALLBACK_PROCESSER");
    }

    /**
     * 添加需要忽略的请求参数键名
     *
     * @param paramsKey 参数键名
     */
    public static void addIgnoredParam(String paramsKey) {
        if (StringUtils.isNotEmpty(paramsKey)) {
            ignoredParams.add(paramsKey);
        }
    }

    /**
     * 添加需要排除在加密之外的 URL
     *
     * @param url URL 地址
     */
    public static void addExcludedUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            excludedUrls.add(url);
        }
    }

    /**
     * 添加需要加密的 URL
     *
     * @param url URL 地址
     */
    public static void addEncryptedUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            encryptedUrls.add(url);
        }
    }

    /**
     * 判断指定参数是否需要忽略
     *
     * @param key 参数键名
     * @return 如果需要忽略返回 true，否则返回 false
     */
    public static boolean isIgnoredParam(String key) {
        // A null or empty key is always ignored, so such a parameter never reaches the signature
        // or the encrypted JSON.
        return TextUtils.isEmpty(key) || ignoredParams.contains(key);
    }

    /**
     * 获取密钥，取预定义 SECRETKEY 的前 16 位作为 AES 密钥（缓存读取结果）
     */
    public static String getSecretKey() {
        if (!TextUtils.isEmpty(cachedSecretKey)) {
            return cachedSecretKey;
        }
        // SECRETKEY must have at least 16 characters, or substring throws. 16 ASCII characters
        // give a 16-byte key, which is AES-128.
        cachedSecretKey = readSecretKey().substring(0, 16); // 取前 16 位作为 AES 密钥
        return cachedSecretKey;
    }

    /**
     * 判断当前请求是否需要加密处理
     *
     * <p>规则：</p>
     * <ul>
     *     <li>非 POST 请求不加密</li>
     *     <li>属于排除列表的 URL 不加密</li>
     *     <li>属于需要加密列表的 URL 才加密</li>
     * </ul>
     *
     * @param url    请求 URL
     * @param method HTTP 方法
     * @return 是否需要加密
     */
    public static boolean shouldEncrypt(String url, String method) {
        // The method comparison ignores case. A null method gives false.
        if (!HTTP_POST.equalsIgnoreCase(method)) {
            return false;
        }
        // Exclusion wins: a URL in both sets is not encrypted. Matching is exact on the full URL
        // string, query included.
        if (excludedUrls.contains(url)) {
            return false;
        }
        return encryptedUrls.contains(url);
    }

    /**
     * 根据 URL 或路径获取对应的请求处理器
     *
     * @param url  请求 URL
     * @param path 请求路径
     * @return 对应的处理器实例，如果没有匹配到则返回 null
     */
    public static Processor getProcessor(String url, String path) {
        // Only path is used and url is ignored. The mapped name must equal a key registered in
        // ProcessorRegistry, otherwise this returns null.
        return ProcessorRegistry.getProcessor(processorByPath.get(path));
    }


    /**
     * 从 SDK 配置中读取 SECRETKEY
     */
    public static String readSecretKey() {
        // Read fresh on every call and not cut down. signParams appends this full value, not the
        // 16-character prefix.
        return SdkInformation.getInstance()
                .getConfigDataMap()
                .getStringData("SECRETKEY");
    }
}
