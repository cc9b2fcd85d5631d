/*
 * Drives a resumable, part-by-part HTTP upload of one log file and keeps its progress in
 * UploadRecordStore so an interrupted upload can continue. prepareUpload picks the stored record
 * for the file or opens a new upload from the init result, confirms the resume point with the
 * server and sets partIndex to the next part. Each uploadPart call sends one buffer with the
 * upload ID, token, part number and last-part flag, then parses the reply into partResult, which
 * onPartUploaded and isUploadComplete read to advance and persist progress or drop the finished
 * record. A cancelled reply triggers a token refresh, and reset clears the per-upload state and
 * closes the store.
 */
package com.lanrato.riversdk.core.log.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.core.upload.InitRequestResult;
import com.lanrato.riversdk.core.upload.UploadConfig;
import com.lanrato.riversdk.core.upload.UploadRequestResult;
import com.lanrato.riversdk.core.log.record.UploadRecord;
import com.lanrato.riversdk.core.log.record.UploadRecordStore;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.net.chunks.http.HttpUploadHandler;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadHttpHandler extends HttpUploadHandler {
    private final static String TAG = "LogUploadHttpHandler";
    /**
     * Persisted record of this upload; null until prepareUpload finds or creates it, unless a
     * caller presets it with setUploadInfo.
     */
    private UploadRecord uploadInfo;
    /**
     * Number of the next part to send; parts are numbered from 1, since a new record starts at
     * current part 0.
     */
    private int partIndex = 0;
    /**
     * Parsed reply to the most recent part; null when the body was empty or could not be parsed.
     */
    private UploadRequestResult partResult;
    protected InitRequestResult requestResult;
    private UploadConfig uploadConfig;

    public LogUploadHttpHandler(InitRequestResult initRequestResult) {
        requestResult = initRequestResult;
    }

    @Override
    protected int getPartSize() {
        // sliceSize is in KiB: 512 gives 524288-byte parts, while zero, a negative value or no
        // config falls back to 262144.
        if (uploadConfig != null && uploadConfig.getSliceSize() > 0) {
            return uploadConfig.getSliceSize() * 1024;
        } else {
            return LogRequestUtils.DEFAULT_PART_SIZE;
        }
    }

    @Override
    protected boolean onPartUploaded() {
        if (partResult != null && partResult.isSuccess()) {
            //The request was successfully recorded upload information.
            partIndex = partResult.getCurrentPart();
            uploadInfo.setCurrentPart(partIndex);
            UploadRecordStore.getInstance().updatePart(uploadInfo.getUploadId(), partIndex);
            partIndex++;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isUploadComplete() {
        if (partResult != null && partResult.isSuccess() && uploadInfo.isCompleted()) {
            // The finished upload's record is removed so the file is not resumed again.
            UploadRecordStore.getInstance().delete(uploadInfo.getUploadId());
            return true;
        }
        return false;
    }

    @Override
    protected void reset() {
        super.reset();
        uploadInfo = null;
        partIndex = 0;
        partResult = null;
        // After reset the next prepareUpload looks the record up again from the store.
        UploadRecordStore.getInstance().close();
    }

    private void initUpload(InitRequestResult requestResult) throws Exception {
        // A failed init maps to NetException; any other non-success or denied result maps to
        // ServerReturnException with the server's message.
        if (requestResult.isFailed()) {
            throw new BaseTaskHandler.NetException(requestResult.getMsg());
        } else if (!requestResult.isSuccess() || !requestResult.isAllowded()) {
            throw new BaseTaskHandler.ServerReturnException(requestResult.getMsg());
        }
        String token = requestResult.getToken();
        String uploadId = requestResult.getUploadId();
        File file = new File(currentTask.getFilePath());
        // A new record starts at current part 0 with its part count taken from the file length: a
        // 600000-byte file at 256 KiB parts gets 3.
        uploadInfo = new UploadRecord(uploadId, token, 0, LogRequestUtils.calculatePartCount(file.length(), getPartSize()),
                file.getName(), file.getAbsolutePath(), file.length());
        UploadRecordStore.getInstance().save(uploadInfo);
    }

    @Override
    protected void prepareUpload(NetTask task) throws Exception {
        File file = new File(currentTask.getFilePath());
        // An absent or empty file ends the task with FileNotExistsException before any record or
        // request is touched.
        if (!file.exists() || file.length() == 0) {
            throw new BaseTaskHandler.FileNotExistsException();
        }
        if (uploadInfo == null) {
            uploadInfo = UploadRecordStore.getInstance().findByFilePath(task.getFilePath());
        }
        if (uploadInfo == null) {
            initUpload(requestResult);
            partIndex = uploadInfo.getCurrentPart() + 1;
            super.prepareUpload(task);
            return;
        }
        // A record is resumed only if it is valid, has the same file length and is not complete;
        // otherwise it is dropped and the file restarts.
        if (uploadInfo.isValid() && uploadInfo.getFileLength() == file.length()
                && !uploadInfo.isCompleted()) {
            //You have to query the last part of the stored memory file from the server to ensure data consistency.
            if (task.getExt() == null || !(boolean) task.getExt()) {
                checkUploadParts(uploadInfo);
            }
            partIndex = uploadInfo.getCurrentPart() + 1;
            super.prepareUpload(task);
        } else {
            //Clean up the stored record and start over
            UploadRecordStore.getInstance().delete(uploadInfo.getUploadId());
            uploadInfo = null;
            prepareUpload(task);
        }
    }

    private void checkUploadParts(UploadRecord uploadRecord) throws Exception {
        int lastPart = LogRequestUtils.getUploadProgress(uploadRecord.getUploadId());
        // -1 means the progress request failed or its code was not 1; the NetException aborts
        // preparation.
        if (lastPart == -1) {
            //Non-normal return, throwing an exception to force restart of the task
            throw new BaseTaskHandler.NetException();
        }

        if (uploadRecord.getCurrentPart() != lastPart) {
            uploadRecord.setCurrentPart(lastPart);
            UploadRecordStore.getInstance().updatePart(uploadRecord.getUploadId(), lastPart);
        }
        // Both offsets move to the byte after the server's last part: last part 3 at 262144-byte
        // parts gives 786432, and partIndex then becomes 4.
        long startpos = lastPart * getPartSize();
        currentTask.setStartPos(startpos);
        currentTask.setCompletedLength(startpos);
    }

    @Override
    protected void uploadPart(byte[] buffer, NetTask task) throws Exception {
        // The part whose number equals the record's part count is flagged last: with 3 parts, part
        // 3 sends isLast 1 and parts 1 and 2 send 0.
        boolean isLast = (partIndex == uploadInfo.getPartCount());
        Map<String, String> requestParams = buildPartParams(uploadInfo.getUploadId()
                , uploadInfo.getToken(), isLast ? 1 : 0, partIndex, getFileSize());
        task.setRequestParams(requestParams);
        super.uploadPart(buffer, task);
        // partResult is read only after the superclass has sent the buffer and filled
        // responseBody.
        parseResponse();
        // A null partResult, from an empty or unparseable body, raises nothing here;
        // onPartUploaded then returns false.
        if (partResult != null) {
            if (partResult.isCancelled()) {
                //The upload was cancelled, refresh the token
                refreshToken(uploadInfo.getUploadId());
            } else if (!partResult.isSuccess()) {
                throw new BaseTaskHandler.ServerReturnException(partResult.getMsg());
            }
        }
    }

    /**
     * Requests createUpload again for the same upload ID and stores the new token in the record
     * and the store; it then always throws, so the current part counts as failed and only a later
     * attempt carries the new token.
     */
    private void refreshToken(String uploadId) throws Exception {
        InitRequestResult requestResult = LogRequestUtils.createUpload(uploadId);
        if (requestResult.isFailed()
                || !requestResult.isSuccess()
                || !requestResult.isAllowded()) {
            throw new BaseTaskHandler.ServerReturnException(requestResult.getMsg());
        }
        String newToken = requestResult.getToken();
        uploadInfo.setToken(newToken);
        UploadRecordStore.getInstance().updateToken(uploadId, newToken);
        throw new Exception("Invalid token!!");
    }

    private void parseResponse() {
        // Cleared first so a reply that cannot be parsed never leaves the previous part's result
        // in place.
        partResult = null;
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                partResult = new UploadRequestResult();
                partResult.setCode(jsonObject.optInt("code"));
                partResult.setResult(jsonObject.optInt("result"));
                // getJSONObject throws when data is absent, which leaves partResult with code and
                // result set but no part or msg.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                partResult.setCurrentPart(dataObj.optInt("part"));
                partResult.setMsg(jsonObject.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Every value is sent as a string; size carries getFileSize(), not the length of the buffer.
     */
    private Map<String, String> buildPartParams(String uploadId, String token, int isLast, int partNum, long partSize) {
        Bundle uploadPartParams = LogRequestUtils.buildCommonBundle();
        uploadPartParams.putString("uploadId", uploadId);
        uploadPartParams.putString("token", token);
        uploadPartParams.putString("partNumber", String.valueOf(partNum));
        uploadPartParams.putString("isLast", String.valueOf(isLast));
        uploadPartParams.putString("size", String.valueOf(partSize));
        return RequestEntity.obtain(uploadPartParams);
    }

    public UploadRecord getUploadInfo() {
        return uploadInfo;
    }

    /**
     * A preset record makes prepareUpload resume from it instead of looking it up by file path.
     */
    public void setUploadInfo(UploadRecord uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public void setUploadConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

}
