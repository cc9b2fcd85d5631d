/*
 * Abstract chunked file uploader built on BaseTaskHandler. prepare opens the task's file
 * read-only. Each readChunk reads up to getPartSize bytes at the task's startPos. writeChunk posts
 * those bytes, with the task parameters and headers, as a multipart form to the target URL and
 * stores the response text. Subclasses judge each part and the whole upload through onPartUploaded
 * and isUploadComplete, typically by reading responseBody. reset closes the file and clears the
 * task state.
 */
package com.lanrato.riversdk.core.net.chunks.http;

import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.NetTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 分片上传文件：从任务的 startPos 起每次读取 getPartSize() 字节，
 * 与任务参数一起以 multipart(字段 file) POST 到任务地址
 */
public abstract class HttpUploadHandler extends BaseTaskHandler {
    /**
     * This is the task set by prepare, available to subclasses while judging responses. reset sets
     * it back to null.
     */
    protected NetTask currentTask;
    /** 最近一次分片上传的响应体 */
    protected String responseBody;
    private RandomAccessFile file;
    private long fileSize;
    /**
     * This is the byte count returned by the last read. It starts at -1, and RandomAccessFile.read
     * also returns -1 at end of file.
     */
    private int chunkSize = -1;

    /** 分片上传后调用，返回服务器是否接受了该分片 */
    protected abstract boolean onPartUploaded();

    /** 全部分片上传后调用，返回上传是否完成 */
    protected abstract boolean isUploadComplete();

    /**
     * By default a part is as large as the base class buffer. Subclasses can override this to send
     * larger or smaller parts.
     */
    protected int getPartSize() {
        return getBufferSize();
    }

    @Override
    protected void prepare(NetTask task) throws Exception {
        currentTask = task;
        prepareUpload(task);
    }

    /** 打开待上传的文件 */
    protected void prepareUpload(NetTask task) throws Exception {
        // Any file left open by an earlier task is closed before reopening, so repeated prepare
        // calls do not leak handles.
        closeFile();
        file = new RandomAccessFile(task.getFilePath(), "r");
        fileSize = file.length();
    }

    @Override
    protected long getFileSize() {
        return fileSize;
    }

    @Override
    protected byte[] readChunk(NetTask task) throws Exception {
        // A new buffer is allocated on every read, so the array passed to writeChunk is never
        // reused while a part is being sent.
        byte[] buffer = new byte[getPartSize()];
        // The read position comes from the task, not from the file pointer, so each part starts
        // wherever the task's startPos currently points.
        file.seek(task.getStartPos());
        chunkSize = file.read(buffer);
        return buffer;
    }

    @Override
    protected int readChunkSize() {
        return chunkSize;
    }

    @Override
    protected void writeChunk(byte[] buffer, NetTask task) throws Exception {
        // The last part is usually shorter. For example, with an 8192-byte buffer and 1808 bytes
        // left, the read returns 1808 and only those bytes are copied and sent.
        uploadPart(chunkSize == buffer.length ? buffer : Arrays.copyOf(buffer, chunkSize), task);
        // Progress goes up only after uploadPart returns. A failed part throws first and adds
        // nothing.
        addProgress(chunkSize);
    }

    /** 上传一个分片，响应体存入 responseBody */
    protected void uploadPart(byte[] buffer, NetTask task) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (task.getRequestParams() != null) {
            for (Map.Entry<String, String> entry : task.getRequestParams().entrySet()) {
                // A null parameter value is sent as an empty form field, because the multipart
                // builder needs a value.
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The part is always named "file" and carries the file's base name, whatever the task's
        // own name is.
        body.addFormDataPart("file", new File(task.getFilePath()).getName(),
                RequestBody.create(MediaType.get("application/octet-stream"), buffer));
        Request.Builder request = new Request.Builder().url(task.getTargetUrl()).post(body.build());
        if (task.getRequestHeaders() != null) {
            for (Map.Entry<String, String> entry : task.getRequestHeaders().entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        Response response = createHttpClient().newCall(request.build()).execute();
        try {
            if (!response.isSuccessful()) {
                // A non-2xx status throws, so responseBody keeps the previous part's text. The
                // finally block still closes the response.
                throw new NetException("HTTP " + response.code());
            }
            // The body is read before the response is closed, because it cannot be read
            // afterwards.
            responseBody = response.body().string();
        } finally {
            response.close();
        }
    }

    @Override
    protected boolean isChunkOk() {
        // The base class's chunk and overall success checks are routed to the subclass hooks, so
        // the upload reuses the download flow.
        return onPartUploaded();
    }

    @Override
    protected boolean isDownloadOk() {
        return isUploadComplete();
    }

    @Override
    protected void reset() {
        super.reset();
        closeFile();
        currentTask = null;
        responseBody = null;
    }

    /**
     * Close errors are ignored because the handle is dropped anyway. The field is nulled so a
     * second close does nothing.
     */
    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
