/*
 * Lists what one purchase run exposes to the action chain: its purchase info, server action, both
 * listener kinds, flow strategy and a cancellation flag.
 */
package com.lanrato.riversdk.core.purchase;

import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.listener.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * 执行链所服务的一次购买：购买信息、服务端接口、回调与流程监听.
 */
public interface PurchaseTask {

    PurchaseInfo getPurchaseInfo();

    ServerAction getServerAction();

    PurchaseListener getPurchaseListener();

    /**
     * Fully qualified because the imported PurchaseListener name already refers to the
     * callback-package type.
     */
    com.lanrato.riversdk.core.purchase.listener.PurchaseListener getActionListener();

    PurchaseFlow getLimitedStrategy();

    boolean isCancel();
}
