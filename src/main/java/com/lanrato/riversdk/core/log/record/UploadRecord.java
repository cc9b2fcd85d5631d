/*
 * State of one chunked log upload. The uploadId, file name, path, length and part count are fixed,
 * while token and currentPart change as the upload proceeds. UploadRecordStore persists it using a
 * column order that matches this constructor.
 */
package com.lanrato.riversdk.core.log.record;

import android.text.TextUtils;

/**
 * 日志文件分片上传的记录：上传 id、令牌、已传分片、总分片与文件信息
 */
public class UploadRecord {
    private final String uploadId;
    private String token;
    /**
     * isCompleted treats the upload as done once this value reaches partCount.
     */
    private int currentPart;
    private final int partCount;
    private final String fileName;
    private final String filePath;
    private final long fileLength;

    public UploadRecord(String uploadId, String token, int currentPart, int partCount, String fileName,
                        String filePath, long fileLength) {
        this.uploadId = uploadId;
        this.token = token;
        this.currentPart = currentPart;
        this.partCount = partCount;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileLength = fileLength;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public void setCurrentPart(int currentPart) {
        this.currentPart = currentPart;
    }

    public int getPartCount() {
        return partCount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    /** 所有分片已上传 */
    public boolean isCompleted() {
        // Example: with partCount 5, the upload is complete once currentPart is 5 or more;
        // partCount 0 is complete at once, and isValid rejects such a record.
        return currentPart >= partCount;
    }

    public boolean isValid() {
        // Requires a non-empty uploadId and token and at least one part; currentPart and the file
        // fields are not checked.
        return !TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(token) && partCount > 0;
    }
}
