/*
 * Serializable holder of two strings nested in ConditionEvent under the dollar key; base starts as
 * "1", while isWork has no default and stays null until set.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.io.Serializable;

public class DollarEvent implements Serializable {

    /**
     * Kept at "1" unless a setter or deserialized data supplies another value.
     */
    private String base = "1";
    private String isWork;


    public DollarEvent() {
    }

    public String getBase() {
        return base;
    }

    public String getIsWork() {
        return isWork;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setIsWork(String isWork) {
        this.isWork = isWork;
    }
}
