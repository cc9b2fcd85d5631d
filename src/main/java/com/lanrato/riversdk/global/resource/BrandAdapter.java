/*
 * Abstract resource strategy that supplies a brand name and a channel ID.
 */
package com.lanrato.riversdk.global.resource;

/**
 * 品牌名称资源适配
 */
public abstract class BrandAdapter extends ResourceStraegy {
    public abstract String getBrandName();

    public abstract String getChannelId();

}
