/*
 * Mutable description of one transfer: target URL, headers and params, name, file details, byte
 * positions, state, an optional handler and listener, a type code and user data. Outside code gets
 * instances only through Builder, because the constructor is private. build returns the object
 * being filled, so builder calls made after build still change it. BaseTaskHandler moves the state
 * through TaskState and advances the byte positions as chunks are written, and NetTaskPool keys
 * running tasks by name.
 */
package com.lanrato.riversdk.core.net.chunks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetTask {
    private String targetUrl;//目标地址
    //支持两种参数传递方式
    private Map<String, String> requestHeaders;
    private Map<String, String> requestParams;
    /**
     * NetTaskPool uses this as the key for running tasks, so two tasks with the same name cannot
     * run together; validate requires it to be non-empty.
     */
    private String name;
    private String fileName;//文件名
    private String filePath;
    private long fileSize;
    /**
     * Byte offset where the next chunk starts; downloadChunks sets endPos to startPos plus the
     * chunk size, then moves startPos up to endPos.
     */
    private long startPos;
    private long endPos;
    private long completedLength;//已经下载的长度

    /**
     * Holds a TaskState value; it starts at 0, which is none of those constants.
     */
    private int state;
    //用户额外数据
    private Object ext;
    /**
     * When set, NetTaskPool runs the task with this handler; otherwise the task needs type TYPE_2
     * to be run.
     */
    private BaseTaskHandler handler;
    private TaskListener listener;
    private int type;
    /**
     * Defaults to true; only stored here for handlers to read.
     */
    private boolean coverFile = true;

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public BaseTaskHandler getHandler() {
        return handler;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public long getStartPos() {
        return startPos;
    }

    public int getState() {
        return state;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public TaskListener getListener() {
        return listener;
    }

    public int getType() {
        return type;
    }

    public boolean isCoverFile() {
        return coverFile;
    }

    /**
     * Plain int constants rather than an enum; ERROR is -1, and a new task's 0 is not among them.
     */
    public static final class TaskState {
        public static final int ERROR = -1;
        public static final int RUNNING = 1;
        public static final int STOPPED = 2;
        public static final int FINISHED = 3;
        public static final int READY = 4;
        public static final int RETRYING = 5;
    }

    public static final class Builder {
        private NetTask task = new NetTask();

        /**
         * Creates the header map on first use; a later setRequestHeaders replaces the whole map.
         */
        public Builder addRequestHeader(String key, String value) {
            if (task.requestHeaders == null) {
                task.requestHeaders = new HashMap<>();
            }
            task.requestHeaders.put(key, value);
            return this;
        }

        /**
         * URL-encodes the value as UTF-8 before storing it, so "a b" becomes "a+b"; if encoding
         * threw, the raw value would be stored. setRequestParams, by contrast, stores the map as
         * given, without encoding.
         */
        public Builder addRequestParam(String key, String value) {
            try {
                value = URLEncoder.encode(value,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (task.requestParams == null) {
                task.requestParams = new HashMap<>();
            }
            task.requestParams.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public NetTask build() {
            return task;
        }

        public Builder setCoverFile(boolean coverFile) {
            task.coverFile = coverFile;
            return this;
        }

        public Builder setExt(Object ext) {
            task.ext = ext;
            return this;
        }

        public Builder setFileName(String fileName) {
            task.fileName = fileName;
            return this;
        }

        public Builder setFilePath(String filePath) {
            task.filePath = filePath;
            return this;
        }

        public Builder setHandler(BaseTaskHandler handler) {
            task.handler = handler;
            return this;
        }

        public Builder setName(String name) {
            task.name = name;
            return this;
        }

        public Builder setRequestHeaders(Map<String, String> headers) {
            task.requestHeaders = headers;
            return this;
        }

        public Builder setRequestParams(Map<String, String> requestParams) {
            task.requestParams = requestParams;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            task.targetUrl = targetUrl;
            return this;
        }

        public Builder setTaskHandlerListener(TaskListener listener) {
            task.listener = listener;
            return this;
        }

        public Builder setType(int type) {
            task.type = type;
            return this;
        }
    }

    /**
     * TYPE_2 is the type that NetTaskPool serves with a DefaultTaskHandler when no handler is set.
     */
    public static final class TaskType {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
    }

    public void setName(String name) {
        this.name = name;
    }
    private NetTask() {
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Object getExt() {
        return ext;
    }

    public String getFileName() {
        return fileName;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }
    public void setType(int type){
        this.type = type;
    }
    public void setRequestParams(Map<String,String> map){
        this.requestParams = map;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setCoverFile(boolean coverFile){
        this.coverFile = coverFile;
    }
    public void setRequestHeaders(Map<String,String> map){
        requestHeaders = map;
    }
    public long getCompletedLength() {
        return completedLength;
    }

    public void setCompletedLength(long completedLength) {
        this.completedLength = completedLength;
    }

    public void setHandler(BaseTaskHandler handler) {
        this.handler = handler;
    }
    public void setExt(Object ext){
        this.ext = ext;
    }
    public void setTargetUrl(String targetUrl){
        this.targetUrl = targetUrl;
    }

}
