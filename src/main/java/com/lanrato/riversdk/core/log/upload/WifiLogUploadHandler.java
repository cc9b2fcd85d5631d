/*
 * WIFI-time log upload: it resumes the recorded file path when upload info exists, and otherwise
 * uses the configured path, before the shared preparation runs.
 */
package com.lanrato.riversdk.core.log.upload;

import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.upload.InitRequestResult;

/**
 * WIFI 下上传日志：续传已有上传记录的文件，没有记录时上传配置(path)指定的文件
 */
public class WifiLogUploadHandler extends LogUploadHttpHandler {

    public WifiLogUploadHandler(InitRequestResult initRequestResult) {
        super(initRequestResult);
    }

    @Override
    protected void prepareUpload(NetTask task) throws Exception {
        task.setFilePath(getUploadInfo() != null ? getUploadInfo().getFilePath() : getUploadConfig().getPath());
        super.prepareUpload(task);
    }
}
