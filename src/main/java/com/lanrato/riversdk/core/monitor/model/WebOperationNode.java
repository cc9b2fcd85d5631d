/*
 * Immutable value object for one operation recorded on a web page. It holds the page type, the
 * operation name, an extra parameter and the operation time. All four are stored as strings
 * exactly as passed, with no parsing or null checks.
 */
package com.lanrato.riversdk.core.monitor.model;

/**
 * webview 页面中的一个操作节点
 */
public class WebOperationNode {

    /** 页面类型 */
    private final String type;
    /** 操作（事件名） */
    private final String operation;
    /** 附加参数 */
    private final String extentParam;
    /** 操作时间（毫秒） */
    private final String oprationTime;

    public WebOperationNode(String type, String operation, String extentParam, String oprationTime) {
        this.type = type;
        this.operation = operation;
        this.extentParam = extentParam;
        this.oprationTime = oprationTime;
    }

    public String getType() {
        return type;
    }

    public String getOperation() {
        return operation;
    }

    public String getExtentParam() {
        return extentParam;
    }

    public String getOprationTime() {
        return oprationTime;
    }
}
