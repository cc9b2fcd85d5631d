/*
 * Declares a public class with no fields or methods.
 */
package com.lanrato.riversdk.core.purchase.listener;

public class PurchaseStub {
}
