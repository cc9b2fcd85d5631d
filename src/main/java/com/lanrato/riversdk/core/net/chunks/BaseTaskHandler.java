/*
 * Drives one chunked network transfer: start marks the task READY and runs an inner runnable,
 * which validates the task, calls the subclass's prepare, then loops reading a chunk and its size
 * and writing it until the size is 0 or -1 or the handler is stopped. Subclasses supply prepare,
 * readChunk, readChunkSize, writeChunk and getFileSize, and may override the chunk and download
 * checks, timeout and buffer size. State changes, progress and results go to one TaskListener, and
 * the volatile stopped flag, shared by stop and the worker, ends the loop. Retryable failures are
 * tried again after a two-second pause, at most three times over the handler's life, and a repeat
 * of an error already seen ends the run.
 */
package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.net.chunks.NetTask.TaskState;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Http,文件网络业务逻辑基础类
 */
public abstract class BaseTaskHandler {
    private static final String TAG = "BaseTaskHandler";
    /**
     * 2 MiB (2*1024*1024 = 2,097,152 bytes), returned by getBufferSize for subclasses that size
     * their reads with it.
     */
    protected static final int BUFFER_SIZE = 2*1024*1024;
    /**
     * 300 seconds, applied by createHttpClient to the connect, write and read timeouts.
     */
    private static final int TIMEOUT_SECONDS = 5*60;//默认超时时间,单位：秒
    /**
     * execute retries only while retryCount stays at 3 or less, so the fourth retryable failure
     * ends the task.
     */
    private static final int MAX_RETRY = 3;//最大重试次数
    protected Context context;
    protected NetTask task;
    protected TaskListener listener;
    /**
     * Set by stop, reset, the end of the chunk loop and handleError; process and downloadChunks
     * check it between steps.
     */
    protected volatile boolean stopped = false;
    protected final Object progressLock = new Object();
    /**
     * Running total fed by addProgress; reset does not clear it.
     */
    protected volatile long completedBytes = 0;//下载量
    /**
     * Counts retryable failures over the handler's life; reset does not clear it, so later starts
     * of the same handler share one budget.
     */
    private volatile int retryCount = 0;
    protected TaskRunnable taskRunnable = new TaskRunnable();
    private ExecutorService executor;
    /**
     * Keeps the exceptions seen during the current run so the same failure is not retried twice;
     * cleared by reset.
     */
    private final ExceptionRecorder errorRecorder = new ExceptionRecorder();

    /**
     * Defaults to the shared TaskExecutor pool; setExecutor can replace it, and a null executor
     * makes start run the work on the calling thread.
     */
    public BaseTaskHandler() {
        executor = TaskExecutor.getInstance().getExecutorService();
    }

    public void setTask(NetTask task){
        this.task = task;
    }

    /**
     * A task already READY or RUNNING is rejected; a freshly built task has state 0, which matches
     * no TaskState constant, so it passes. Both stopped flags are cleared first, so an earlier
     * stop does not end the new run. With no executor, the whole transfer runs inside this
     * synchronized block on the caller's thread.
     */
    public void start(NetTask task) {
        synchronized (this){
            this.task = task;
            if(TaskState.READY == this.task.getState() || this.task.getState() == TaskState.RUNNING){
                throw new IllegalStateException("current handler already started ...");
            }
            stopped = false;
            taskRunnable.stopped = false;
            this.task.setState(TaskState.READY);
            this.task.setFileSize(getFileSize());
            if(this.listener != null){
                this.listener.onReady(this.task);
            }
            if(this.executor != null){
                executor.execute(taskRunnable);
            }else{
                taskRunnable.run();
            }
        }
    }

    protected int getRetryCount() {
        return retryCount;
    }

    public NetTask getTask(){
        return task;
    }
    public int getTaskType(){
        return task.getType();
    }
    /**
     * Called at the end of each run; drops the task and the error history, and stopped stays true
     * until the next start.
     */
    protected void reset() {
        task = null;
        stopped = true;
        errorRecorder.clear();
    }

    /**
     * Ignored when there is no task or it already ended as STOPPED, FINISHED or ERROR. The
     * listener gets onStop before reset clears the task, and the worker notices stopped at its
     * next check.
     */
    public void stop() {
        if (task == null || TaskState.STOPPED == task.getState() || TaskState.FINISHED == task.getState() || TaskState.ERROR == task.getState()) {
            return;
        }

        stopped = true;
        task.setState(TaskState.STOPPED);

        taskRunnable.stop();
        if (listener != null) {
            listener.onStop(task);
        }
        reset();
    }

    /**
     * 释放：停止未结束的任务，之后不再回调监听
     */
    public void release() {
        if (task != null) {
            stop();
        }
        listener = null;
    }

    /**
     * The state becomes RUNNING before prepare, and the file size is checked only after prepare
     * has run. If prepare left stopped set, the outcome is reported from the task's state:
     * FINISHED gives onFinished, STOPPED gives onStop, and anything else gives error 100001.
     */
    private void process(NetTask task) throws Exception{
        task.setState(TaskState.RUNNING);
        prepare(task);
        if (stopped) {
            taskRunnable.stop();
            if(listener == null){
                reset();
                return;
            }
            if (this.task.getState() == TaskState.FINISHED) {
                listener.onFinished(task);
            } else if (this.task.getState() == TaskState.STOPPED) {
                listener.onStop(task);
            } else {
                listener.onError(100001, task, new Exception("error during prepare!"));
            }
            reset();
            return;
        }

        // A size of 0 or less is reported as error 100007 with FileNotExistsException, and no
        // chunk is read.
        if (getFileSize() <= 0) {
            stopped = true;

            if (listener != null) {
                listener.onError(100007, task, new FileNotExistsException());
            }
            reset();
            return;
        }
        task.setFileSize(getFileSize());

        if (listener != null) {
            listener.onStart(task);
        }
        // Returns once the size signals the end, a chunk check fails or the handler is stopped;
        // isDownloadOk then chooses between FINISHED and error 100000.
        downloadChunks(task);
        if (isDownloadOk()) {
            task.setState(TaskState.FINISHED);
            if (listener != null) {
                listener.onFinished(task);
            }
        } else {
            task.setState(TaskState.ERROR);
            if (listener != null) {
                listener.onError(100000, this.task, new Exception("network error!!"));
            }
        }
        reset();
    }

    public void setExecutor(ExecutorService threadPool) {
        executor = threadPool;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }


    /**
     * 循环获取分块数据并写入，直到没有数据或被停止
     *
     * @throws Exception
     */
    protected void downloadChunks(NetTask task) throws Exception {
        byte[] buffer;
        long chunkSize;
        while (!stopped) {
            buffer = readChunk(task);
            // The size is read after readChunk returns; -1 or 0 ends the loop without writing the
            // buffer.
            chunkSize = readChunkSize();
            LogHelper.e(TAG, "=================== chunkSize = " + chunkSize);
            if (chunkSize == -1 || chunkSize == 0) {
                stopped = true;
                break;
            }
            // endPos is set before writeChunk, so writeChunk can read the byte range; for example,
            // startPos 4096 with a chunk of 1024 gives endPos 5120, and on success both startPos
            // and completedLength move to 5120.
            task.setEndPos(task.getStartPos() + chunkSize);
            writeChunk(buffer, task);

            if (isChunkOk()) {
                task.setStartPos(task.getEndPos());
                task.setCompletedLength(task.getEndPos());
                task.setState(TaskState.RUNNING);
            } else {
                task.setState(TaskState.ERROR);
                if (listener != null ) {
                    listener.onError(100003, task, new Exception("network error!!"));
                }
                stopped = true;
                break;
            }
        }
    }

    /**
     * Adds v to the running total under progressLock so concurrent writers don't lose updates, and
     * reports the new total against getFileSize while still holding that lock.
     */
    protected void addProgress(long v) {
        synchronized (progressLock) {
            completedBytes += v;
            //反馈给最终用户上传的下载量
            if (listener != null) {
                listener.onProgress(completedBytes, getFileSize());
            }
        }
    }

    /**
     * Starts from the shared NetworkClient's OkHttpClient via newBuilder, so its other settings
     * carry over, and applies getTimeoutSeconds to all three timeouts.
     */
    protected OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = NetworkClient.getInstance().getClient().newBuilder();
        builder.connectTimeout(getTimeoutSeconds(), TimeUnit.SECONDS);
        builder.writeTimeout(getTimeoutSeconds(), TimeUnit.SECONDS);
        builder.readTimeout(getTimeoutSeconds(), TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Runs before process on every attempt; an empty target URL or name throws
     * IllegalArgumentException, which shouldRetry does not exclude from retrying.
     */
    private void validate() {
        if (TextUtils.isEmpty(getTask().getTargetUrl())) {
            throw new IllegalArgumentException("TargetUrl" + " can not be a null value!!");
        }
        if (TextUtils.isEmpty(getTask().getName())) {
            throw new IllegalArgumentException(
                    "name can not be a null value!");
        }
    }

    /**
     * These four types end the task at once; every other exception, NetException included, may be
     * retried.
     */
    protected boolean shouldRetry(Exception e) {
        return !(e instanceof FileAlreadyExistsException ||
                e instanceof FileNotExistsException ||
                e instanceof ServerReturnException ||
                e instanceof FileNotFoundException);
    }

    protected abstract void writeChunk(byte[] buffer, NetTask task) throws Exception;

    protected abstract long getFileSize();

    protected int getBufferSize() {
        return BUFFER_SIZE;
    }

    protected abstract void prepare(NetTask task) throws Exception;

    protected abstract int readChunkSize();

    protected abstract byte[] readChunk(NetTask task) throws Exception;

    protected long getInitialOffset() {
        return 0;
    }

    protected int getTimeoutSeconds() {
        return TIMEOUT_SECONDS;
    }

    protected boolean isChunkOk() {
        return true;
    }

    protected boolean isDownloadOk() {
        return true;
    }

    /**
     * Runs validate and process for the current task and handles retries on the same thread. Its
     * own stopped field hides the handler's field of that name; stop sets this one, and
     * waitAndRetry reads it.
     */
    class TaskRunnable implements Runnable {
        private volatile boolean stopped =false;
        private long retryDelayMs = 2*1000;

        /**
         * Marks the task ERROR and reports code 100004 unless the task was already STOPPED, then
         * sets the outer handler's stopped flag.
         */
        private void handleError(Exception e){
            Log.w(TAG, "catchError message:" + e.getMessage());
            if (task.getState() != TaskState.STOPPED) {
                task.setState(TaskState.ERROR);
                if (listener != null) {
                    listener.onError(100004, task, e);
                }
            }
            BaseTaskHandler.this.stopped = true;
        }
        /**
         * An exception ends the run when its type is not retryable, when an error with the same
         * class and message was already seen, when it is the fourth retryable failure, or when the
         * task was stopped; otherwise it is recorded and retried after the delay.
         */
        private void execute(){
            if(stopped){
                return;
            }
            try {
                validate();
                process(task);
            } catch (Exception e) {
                if (!shouldRetry(e)) {
                    handleError(e);
                    return;
                }
                //重复错误，或者最大重试最大次数，不再重试
                if (errorRecorder.contains(e)) {
                    handleError(e);
                    return;
                }
                errorRecorder.put(e);

                retryCount++;
                if (retryCount > MAX_RETRY) {
                    handleError(e);
                    return;
                }

                if (task.getState() == TaskState.STOPPED) {
                    handleError(e);
                    return;
                }
                waitAndRetry();
            }
        }
        @Override
        public void run() {
            execute();
        }

        public void stop() {
            stopped = true;
        }
        /**
         * Sleeps two seconds, then marks the task RETRYING and calls execute again, a recursive
         * call on the same thread, unless this runnable was stopped or the task was cleared; an
         * interrupt only cuts the sleep short.
         */
        private void waitAndRetry(){
            try {
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (stopped || task == null) {
                return;
            }
            task.setState(TaskState.RETRYING);
            execute();
        }
    }

    public static class FileAlreadyExistsException extends Exception {
        public FileAlreadyExistsException() {
            super("file is already exists!!");
        }
    }
    public static class FileNotExistsException extends Exception {
        public FileNotExistsException() {
            super("file does not exist!!");
        }

        public FileNotExistsException(String message) {
            super(message);
        }
    }
    public static class NetException extends Exception {
        public NetException() {
            super("network error!");
        }

        public NetException(String message) {
            super(message);
        }
    }
    public static class ServerReturnException extends Exception {
        public ServerReturnException(String message) {
            super(message);
        }
    }
    /**
     * Treats two different instances as the same failure when their class and message match, for
     * example two NetException("timeout") objects.
     */
    private static class ExceptionRecorder{
        private ArrayList<Exception> errors = new ArrayList<>();
        public ExceptionRecorder() {
        }
        public void clear(){
            if (errors != null && errors.size() > 0) {
                errors.clear();
            }
        }
        /**
         * First tries list equality, then looks for a recorded exception of exactly the same class
         * whose message TextUtils.equals the new one; a null argument or an empty list gives
         * false.
         */
        public boolean contains(Exception e){
            if(e == null){
                return false;
            }
            if (errors == null || errors.size() == 0) {
                return false;
            }
            if (errors.contains(e)){
                return true;
            }

            for (Exception p : errors) {
                if (p.getClass() != e.getClass()) {
                    continue;
                }
                if (TextUtils.equals(p.getMessage(), e.getMessage())) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Skips an exception already in the list by equals, which for these exception classes
         * means the same instance.
         */
        public void put(Exception e) {
            if (!errors.contains(e)) {
                errors.add(e);
            }
        }
        public void remove(Exception e){
            if(errors.contains(e)){
                errors.remove(e);
            }
        }
    }
}
