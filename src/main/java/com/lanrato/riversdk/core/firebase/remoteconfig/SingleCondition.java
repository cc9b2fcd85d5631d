/*
 * Serializable single-condition entry, parsed by Gson. checkSingleConditions treats eventName as a
 * Remote Config boolean key, reportName as the analytics event to send, and repeat "1" as
 * permission to send again after an earlier report.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.io.Serializable;

/**
 * 单一条件
 */
public class SingleCondition implements Serializable {
    private String eventName;
    /**
     * Only stored and printed here; checkSingleConditions decides using eventName, reportName and
     * repeat alone.
     */
    private String condition;
    private String reportName;
    /**
     * Any value other than "1", including null, means the event is reported at most once.
     */
    private String repeat;

    public SingleCondition() {
    }

    /**
     * Null fields print as the text null between the quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SingleCondition{eventName='").append(eventName)
                .append("', condition='").append(condition)
                .append("', reportName='").append(reportName)
                .append("', repeat='").append(repeat).append("'}");
        return sb.toString();
    }


    public String getCondition() {
        return condition;
    }

    public String getEventName() {
        return eventName;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getReportName() {
        return reportName;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
