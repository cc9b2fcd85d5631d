/*
 * Gives each purchase step a stage id taken from its position in an ordered list, so the ids
 * follow the order in which sortStages adds the steps; an unlisted step gets UNKNOWN_STAGE.
 */
package com.lanrato.riversdk.core.monitor.flow.stage;

import java.util.ArrayList;
import java.util.List;

class PurchaseStageTrack implements StageTrack {

    private List<String> stages = new ArrayList<>();

    @Override
    public int getStageId(String stepName) {
        // id 为阶段在列表中的序号（从 1 开始）乘以 10
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).equals(stepName)) {
                // Example: "init_end" sits at index 1 and gets (1 + 1) * 10 = 20; "resupply_end",
                // the last of the sixteen steps, gets 160.
                return (i + 1) * 10;
            }
        }
        return UNKNOWN_STAGE;
    }

    @Override
    public void sortStages() {
        // Clearing first lets a repeated call rebuild the same sixteen entries instead of
        // appending a second copy.
        stages.clear();
        stages.add("init_start");
        stages.add("init_end");
        stages.add("query_purchase_start");
        stages.add("query_purchase_end");
        stages.add("query_product_start");
        stages.add("query_product_end");
        stages.add("get_orderid_start");
        stages.add("get_orderid_end");
        stages.add("inapp_purchase_start");
        stages.add("inapp_purchase_end");
        stages.add("consume_start");
        stages.add("consume_end");
        stages.add("deliver_start");
        stages.add("deliver_end");
        stages.add("resupply_start");
        stages.add("resupply_end");
    }

    @Override
    public String getFlowType() {
        return "purchase";
    }
}
