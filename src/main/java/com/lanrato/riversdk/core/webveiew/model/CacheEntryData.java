/*
 * Plain holder for two int values, a list of strings named htmls and a list of CacheEntry items.
 * The setters assign what they are given with no checks, so the lists stay null and the ints stay
 * zero until set.
 */
package com.lanrato.riversdk.core.webveiew.model;

import java.util.List;

public class CacheEntryData {
    private int preload;
    private int version;

    private List<String> htmls;

    private List<CacheEntry> lists;

    public List<String> getHtmls() {
        return htmls;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }

    public int getPreload() {
        return preload;
    }

    public int getVersion() {
        return version;
    }

    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public void setLists(List<CacheEntry> lists) {
        this.lists = lists;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
