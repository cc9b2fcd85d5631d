/*
 * Shared key names: singleKey, multiKey, dollarKey and isWorkKey are the JSON names that
 * ConditionEvent binds with SerializedName, and the rest are plain config-key and event-name
 * strings.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

public class RemoteConfigKeys {
    public static final String conditionKey = "condition";
    public static final String predictionEventsKey = "predictionEvents";
    public static final String isWorkKey = "isWork";

    public static final String singleKey = "single";
    public static final String multiKey = "multi";
    public static final String dollarKey = "dollar";

    //事件名
    public static final String willPayKey = "will_pay";
    public static final String predictionPayerKey = "prediction_payer";

}
