/*
 * Describes one cached web resource by its URL, expected content hash, storage directory, file
 * name and HTML flag, and decides when two descriptions are the same resource. It is Serializable,
 * and Gson reads and writes the url field under the key "fileName".
 */
package com.lanrato.riversdk.core.webveiew.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CacheEntry implements Serializable {
    private static final long serialVersionUID = -2644735167947520165L;
    /**
     * The JSON key "fileName" fills url, not name; getFileName returns the separate name field.
     */
    @SerializedName("fileName")
    private String url;

    private String hash;

    private String path;

    private String name;

    private boolean isHtml;

    public CacheEntry(String url) {
        this.url = url;
    }

    public CacheEntry(String url, String hash) {
        this.url = url;
        this.hash = hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cache = (CacheEntry) obj;
        // If both are HTML, the URL alone decides, so ("x.html", hash A) equals ("x.html", hash
        // B). If both are non-HTML, the URL and the hash must both match. An HTML entry never
        // equals a non-HTML one.
        if (cache.isHtml && isHtml) {
            return cache.getUrl().equals(url);
        }

        return !cache.isHtml && !isHtml && cache.getUrl().equals(url)
                && cache.getHash().equals(hash);

    }

    public String getFileName() {
        return name;
    }

    public String getFilePath() {
        return path;
    }

    public String getHash() {
        return hash;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHtml() {
        return isHtml;
    }

    public void setFileName(String fileName) {
        name = fileName;
    }

    public void setFilePath(String filePath) {
        path = filePath;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHtml(boolean html) {
        isHtml = html;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CacheEntry{" +
            "url='" + url + '\'' +
            ", hash='" + hash + '\'' +
            ", path='" + path + '\'' +
            ", name='" + name + '\'' +
            ", isHtml=" + isHtml +
            '}';
    }
}
