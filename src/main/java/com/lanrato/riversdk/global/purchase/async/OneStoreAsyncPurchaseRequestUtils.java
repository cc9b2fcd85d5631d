package com.lanrato.riversdk.global.purchase.async;

import com.lanrato.riversdk.global.googleplay.OneStoreSyncPurchaseRequestUtils;

/**
 * OneStore别名类
 */
public class OneStoreAsyncPurchaseRequestUtils extends OneStoreSyncPurchaseRequestUtils {
}
