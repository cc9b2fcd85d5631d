/*
 * Resumable file download handler built on BaseTaskHandler. prepare resolves the target file and,
 * when startPos is above zero, sends a Range request. It opens the response stream and a
 * random-access output file, and works out the total size. Each readChunk fills one reused buffer
 * from the stream, and writeChunk writes that many bytes at the task's startPos. reset closes both
 * streams.
 */
package com.lanrato.riversdk.core.net.chunks.impl;

import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.net.chunks.impl.env.TaskEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载(TaskType.TYPE_2)：从任务的 startPos 断点续传，分块写入 filePath/fileName
 * (未指定时为缓存目录/任务名)
 */
public class DefaultTaskHandler extends BaseTaskHandler {
    private InputStream input;
    private RandomAccessFile output;
    private byte[] buffer;
    private long fileSize;
    private int chunkSize;

    @Override
    protected void prepare(NetTask task) throws Exception {
        // The directory defaults to the cache directory of TaskEnvironment's Context, and the file
        // name defaults to the task name. The resolved values are written back into the task at
        // the end of prepare.
        String dir = task.getFilePath() != null ? task.getFilePath() : TaskEnvironment.getContext().getCacheDir().getPath();
        File file = new File(dir, task.getFileName() != null ? task.getFileName() : task.getName());
        // An existing file matters only for a fresh download. If cover is not allowed, it throws
        // FileAlreadyExistsException. Otherwise the file is deleted so old bytes past the new
        // length cannot remain.
        if (file.exists() && task.getStartPos() == 0) {
            if (!task.isCoverFile()) {
                throw new FileAlreadyExistsException();
            }
            file.delete();
        }
        Request.Builder request = new Request.Builder().url(task.getTargetUrl());
        if (task.getRequestHeaders() != null) {
            for (Map.Entry<String, String> entry : task.getRequestHeaders().entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        if (task.getStartPos() > 0) {
            // For example, startPos 1000 sends "bytes=1000-", which asks for everything from byte
            // 1000 on.
            request.header("Range", "bytes=" + task.getStartPos() + "-");
        }
        Response response = createHttpClient().newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            // A failed response is closed before throwing, because prepare does not keep it.
            response.close();
            throw new ServerReturnException("HTTP " + response.code());
        }
        if (response.code() != 206) {
            // 服务器不支持续传，从头下载
            task.setStartPos(0);
        }
        // The total is the resume offset plus the bytes still to come. For example, startPos 1000
        // with a 500-byte body gives 1500. A 200 response resets startPos, so the total is just
        // the body length.
        fileSize = task.getStartPos() + response.body().contentLength();
        input = response.body().byteStream();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent directories are created before the output file is opened, because
            // RandomAccessFile cannot create them.
            parent.mkdirs();
        }
        output = new RandomAccessFile(file, "rw");
        task.setFilePath(dir);
        task.setFileName(file.getName());
    }

    @Override
    protected long getFileSize() {
        return fileSize;
    }

    @Override
    protected byte[] readChunk(NetTask task) throws Exception {
        // The buffer is allocated once and reused for every chunk. writeChunk therefore writes
        // only the first chunkSize bytes, not the whole array.
        if (buffer == null) {
            buffer = new byte[getBufferSize()];
        }
        // This is the number of bytes actually read, which may be smaller than the buffer. At end
        // of stream it is -1.
        chunkSize = input.read(buffer);
        return buffer;
    }

    @Override
    protected int readChunkSize() {
        return chunkSize;
    }

    @Override
    protected void writeChunk(byte[] buffer, NetTask task) throws Exception {
        // Seeking to the task's startPos on every write keeps the file position tied to the task,
        // not to the output's own pointer.
        output.seek(task.getStartPos());
        output.write(buffer, 0, chunkSize);
        addProgress(chunkSize);
    }

    @Override
    protected void reset() {
        super.reset();
        // Closing the input stream also releases the HTTP response opened in prepare.
        close(input);
        close(output);
        input = null;
        output = null;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
