/*
 * Mutable holder of the file name and url for one download; DownloadManager creates one per icon,
 * and DownloadTask skips any whose name or url is empty.
 */
package com.lanrato.riversdk.core.mzg.downloadtask;

/**
 * A single download task information
 */

public class DownloadInfo {
    public DownloadInfo(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    private String fileName;
    private String url;

    @Override
    public String toString() {
        // Used in log lines to show both fields.
        return "DownloadInfo{" +
                "filename='" + fileName + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
