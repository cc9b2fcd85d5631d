/*
 * Immutable pair of bytes done and total bytes for an upload or download, set once in the
 * constructor and only read afterwards.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * 上传/下载进度
 */
public class Progress {
    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
