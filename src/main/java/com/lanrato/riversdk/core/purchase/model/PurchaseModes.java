/*
 * Purchase mode values as strings, so compare them with equals, not ==.
 */
package com.lanrato.riversdk.core.purchase.model;

public class PurchaseModes {

    public final static String MODE_ONE = "1";//ka1.0模式
    public final static String MODE_TWO = "2";//ka2.0模式
}
