/*
 * Holds a list of condition strings together with one report name, and is read as an element of
 * ConditionEvent's multi list.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.io.Serializable;
import java.util.List;

/**
 * 组合条件
 */
public class MultiCondition implements Serializable {
    public MultiCondition() {
    }

    private List<String> conditions;
    private String reportName;

    /**
     * Null fields print as the text null, for example MultiCondition{conditions=null,
     * reportName='null'} for a fresh instance.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MultiCondition{conditions=").append(conditions)
                .append(", reportName='").append(reportName).append("'}");
        return sb.toString();
    }

    public List<String> getConditions() {
        return conditions;
    }

    public String getReportName() {
        return reportName;
    }

    public void setConditions(List<String> conditions) {
        this.conditions = conditions;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
