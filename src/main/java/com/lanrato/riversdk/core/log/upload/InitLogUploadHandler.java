/*
 * Init-time log upload: it sets the task's file to the configured path. When the server config's
 * model is "1", it hands the upload to the WIFI scheduler and aborts this task.
 */
package com.lanrato.riversdk.core.log.upload;

import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.upload.InitRequestResult;
import com.lanrato.riversdk.core.upload.UploadConfig;

/**
 * SDK 初始化时上传日志：上传服务器配置(path)指定的日志文件；
 * 配置为仅 WIFI 上传(model=1)时改由 WIFI 任务上传
 */
public class InitLogUploadHandler extends LogUploadHttpHandler {
    private static final String WIFI_ONLY = "1";

    public InitLogUploadHandler(InitRequestResult initRequestResult) {
        super(initRequestResult);
        UploadConfig config = initRequestResult.getUploadConfig();
        // A missing config is replaced by a default UploadConfig, so the later getUploadConfig
        // calls do not return null.
        setUploadConfig(config != null ? config : new UploadConfig());
    }

    @Override
    protected void prepareUpload(NetTask task) throws Exception {
        task.setFilePath(getUploadConfig().getPath());
        if (WIFI_ONLY.equals(getUploadConfig().getModel())) {
            LogStrategy.scheduleWifiUpload(getUploadInfo(), getUploadConfig(), requestResult);
            // Throwing ends this task after the WIFI upload has been scheduled;
            // super.prepareUpload is never reached in this case.
            throw new BaseTaskHandler.ServerReturnException("upload on wifi only");
        }
        super.prepareUpload(task);
    }
}
