/*
 * Serializable description of one store product as shown to the player: display price, title,
 * description, currency code, micro-unit price, product type and raw JSON. The platform is fixed
 * by the only constructor and has no setter. Every other field starts as an empty string (or 0 for
 * timestamp) and is set afterwards. PurchaseUtils attaches an instance to an OrderInfo, and
 * isVaild decides whether the price data is usable.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.text.TextUtils;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;

/**
 * 商品详情。
 */
public class PurchaseProductDetails implements Serializable {
    /**
     * Must stay unchanged for already serialized instances to deserialize.
     */
    private static final long serialVersionUID = 1389123812903889761L;

    /**
     * 我方商品ID
     */
    private String productId = "";

    /**
     * 商品类型
     */
    private String type = "";

    /**
     * 商品展示价格，如$1.99或HK$7.5
     */
    private String price = "";

    /**
     * 商品展示标题
     */
    private String title = "";

    /**
     * 商品详情描述
     */
    private String description = "";

    /**
     * 商品购买类型：订阅（2）/非订阅（1）
     */
    private String itemType = String.valueOf(PurchaseType.ITEM_TYPE_APP);

    /**
     * 货币符号，如USD、HKD
     */
    private String currencyCode = "";

    /**
     * 价格（单位：微）
     */
    private String priceMicros = "";

    /**
     * 国家地区码，如US、HK
     */
    private String country = "";

    /**
     * 商品的JSON数据
     */
    private String jsonData = "";

    /**
     * 本地记录商品信息的时间锚点
     */
    private long timestamp = 0L;

    /**
     * 平台
     */
    private PlatformInfo.Platform platform;

    /**
     * There is no no-argument constructor, so each instance must name its platform; null is
     * accepted and kept.
     */
    public PurchaseProductDetails(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Holds "1" for in-app and "2" for subscription as text, defaulting to "1" from
     * PurchaseType.ITEM_TYPE_APP.
     */
    public String getItemType() {
        return itemType;
    }

    public String getJsonData() {
        return jsonData;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String getProductId() {
        return productId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * True only when both currencyCode and priceMicros are non-empty; title, price text and
     * product ID are not checked. With the "" defaults this stays false until both are set.
     */
    public boolean isVaild() {
        return !TextUtils.isEmpty(currencyCode) && !TextUtils.isEmpty(priceMicros);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Stored as text; micros means the price times one million, so $1.99 would be "1990000".
     */
    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Includes jsonData in full, so log lines can be long.
     */
    @Override
    public String toString() {
        return "PurchaseProductDetails{" +
                "productId='" + productId + '\'' +
                ", platform='" + platform + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", itemType='" + itemType + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceMicros='" + priceMicros + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", country='" + country + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
