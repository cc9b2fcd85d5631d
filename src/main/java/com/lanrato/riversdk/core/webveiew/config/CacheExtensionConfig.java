/*
 * Holds the fixed set of file extensions that may be answered from a local copy.
 */
package com.lanrato.riversdk.core.webveiew.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 可以用本地缓存响应的文件后缀（页面和静态资源）
 */
public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<String>(Arrays.asList(
            "html", "htm", "js", "css", "json", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "ttf", "woff", "woff2"));

    /**
     * The match ignores case, so "PNG" matches "png"; the extension is given without its dot.
     */
    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
}
