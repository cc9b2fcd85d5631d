/*
 * Writes log lines to daily files under the app's cache directory, using one dedicated background
 * thread. Until start has done its setup on that thread, log buffers each line. After that, each
 * line is handed as a pooled message to a per-thread looper, and loop drains its queue without
 * end, writing clock time, level, tag and message to RiverLog_yyyy_MM_dd.log. File access goes
 * through one static writer that is opened lazily and closed soon after by a main-thread callback.
 * Creating a new day's file first prunes logs by size and age and then writes a device header.
 * Failed writes are requeued ahead of newer lines.
 */
package com.lanrato.riversdk.common.log.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.common.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RiverLogger {
    private static final String LOG_DIR_NAME = "river_logs";
    /**
     * Set by setContext, start or resume. While it is null, getLogDir stays empty, writeHeader
     * skips the version lookup and log does not auto-start.
     */
    private static Context appContext;

    /**
     * Becomes true on the log thread only after logHandler has been assigned. Any thread that sees
     * true through this volatile therefore also sees a handler.
     */
    private static volatile boolean initialized;
    private static volatile LogHandler logHandler;

    /**
     * A single named thread. start submits its setup task here, and because loop does not return
     * once entered, any later task queued here waits behind it.
     */
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "RiverSDKLogThread");
        }
    });

    /**
     * Each instance owns one message queue for the thread that ran prepare. All other state is
     * static and is touched by the log thread and by callbacks posted to the main thread.
     */
    public static class LogLooper {
        private static final String TAG = "LogLooper";

        // ThreadLocal that stores the log looper for each thread.
        final static ThreadLocal<LogLooper> threadLooper = new ThreadLocal<>();

        // Use main thread's Handler as log thread's delayed task delivery.
        private static Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        /**
         * The writer shared for the current file. When it is null, the next openWriter call
         * reopens the file in append mode.
         */
        private static BufferedWriter writer = null;
        /**
         * Milliseconds after opening before closeWriter is posted, so one opened writer serves the
         * lines written in roughly that window.
         */
        private static int flushIntervalMs = 10;
        final MessageQueue2 messageQueue; // log thread message queue.

        /**
         * True once prepareFile has succeeded for the current file. getFileName clears it on a day
         * change so that openWriter prepares the new file.
         */
        private static boolean fileReady = false;

        /**
         * 70 * 1024 * 1024 = 73,400,320 bytes. deleteOversizedLogs keeps deleting while the
         * directory size is above this.
         */
        private static final long MAX_LOG_DIR_BYTES = 70 * 1024 * 1024;
        private static final String LOG_FILE_PREFIX = "RiverLog";
        public static final String LOG_FILE_SUFFIX = ".log";
        /**
         * With 7, a file dated exactly seven days before the current day is deleted, and one dated
         * six days before is kept.
         */
        private static final int RETAIN_DAYS = 7;

        private static String fileName;
        /**
         * Caches text in the form "yyyy_MM_dd HH:mm:ss ", which is 20 characters. dayText is its
         * first 10 characters, and clockText starts after the space at index 10 and keeps the
         * trailing space.
         */
        private static String timeText;
        private static String dayText;
        private static String clockText;

        /**
         * A single instant shared by every line until resetTimeCache clears it, so lines written
         * within that window carry the same timestamp.
         */
        private static Date cachedDate;
        /**
         * Reused for each line to avoid a new builder per message. It is cleared at the start of
         * formatAndWrite.
         */
        private static StringBuilder lineBuilder;
        private static SimpleDateFormat timeFormat;

        private static Date getCachedDate() {
            if (cachedDate == null) {
                cachedDate = new Date();
            }
            return cachedDate;
        }

        /**
         * Cut from the cached time text, so it always agrees with the instant that clockText uses.
         */
        private static String getDayText() {
            if (StringUtils.isEmpty(dayText)) {
                dayText = getTimeText().substring(0, 10);
            }
            return dayText;
        }

        /**
         * Computing fresh clock text posts resetTimeCache to the main thread one second later.
         * Time, day and clock are reused for about a second of lines and are recomputed on the
         * first call after the reset.
         */
        private static String getClockText() {
            if (StringUtils.isEmpty(clockText)) {
                clockText = getTimeText().substring(11);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetTimeCache();
                    }
                }, 1000);
            }
            return clockText;
        }

        /**
         * When the day changes, the name changes and fileReady is cleared so the new day's file
         * gets prepared. On the first call fileName is still empty, so fileReady keeps the value
         * that prepare set.
         */
        private static String getFileName() {
            String name = getLogDir() + LOG_FILE_PREFIX + "_" + getDayText() + LOG_FILE_SUFFIX;
            if (!name.equals(fileName)) {
                if (!StringUtils.isEmpty(fileName)) {
                    fileReady = false;
                }
                fileName = name;
            }
            return fileName;
        }

        private static String getTimeText() {
            if (StringUtils.isEmpty(timeText)) {
                timeText = getTimeFormat().format(getCachedDate());
            }
            return timeText;
        }

        private static SimpleDateFormat getTimeFormat() {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss ", Locale.getDefault());
            }
            return timeFormat;
        }

        /**
         * Clears every cached time piece together so the next getTimeText takes a new Date.
         * timeFormat and fileName are kept.
         */
        private static void resetTimeCache() {
            timeText = null;
            cachedDate = null;
            dayText = null;
            clockText = null;
        }

        private LogLooper() {
            messageQueue = new MessageQueue2();
        }

        /**
         * Returns at once when no writer is open. Otherwise it flushes and closes on a
         * TaskExecutor thread, reading the static writer at run time, and clears it only if close
         * does not throw, so the next openWriter opens a new one.
         */
        private static void closeWriter() {
            if (writer == null) {
                return;
            }
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            writer.close();
                            writer = null;
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }

        /**
         * On an IOException a copy of msg goes to the pending list, because loop recycles the
         * original right after this returns. next hands the copy out before newer lines. Header
         * writes pass null and are not retried, and only the thread that ran prepare has a looper
         * to requeue on.
         */
        private static void writeToFile(LogMessage msg, String filePath, String content) {
            try {
                BufferedWriter w = openWriter(filePath);
                if (w != null) {
                    w.write(content);
                }
            } catch (IOException e) {
                Log.w(TAG, "write to file failed!!!msg=" + e.getMessage());
                Log.d(TAG, "write to file failed!!!content=" + content);
                Log.d(TAG, "start recover enqueue msg!!!!");
                if (msg != null) {
                    LogLooper me = mainLogLooper();
                    if (me == null) {
                        Log.w(TAG, "No Looper; LogLooper.prepare() wasn't called on this thread.");
                        return;
                    }
                    me.messageQueue.enqueuePending(LogMessage.obtain(msg));
                    Log.d(TAG, "recover enqueue msg success!!!!");
                }
            }
        }

        /**
         * True for an existing directory or one that mkdirs creates. False for null, for an
         * existing non-directory, or when creation fails.
         */
        private static boolean ensureDir(File dir) {
            return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
        }

        /**
         * Repeatedly deletes the file returned by findEarliestLogFile while FileUtil.getSize
         * reports more than MAX_LOG_DIR_BYTES. It stops if no file is returned or a delete fails,
         * so an undeletable file cannot cause an endless loop.
         */
        private static void deleteOversizedLogs(String newFilePath) {
            File dir = new File(newFilePath).getParentFile();
            long size = FileUtil.getSize(dir);
            while (size > MAX_LOG_DIR_BYTES) {
                File f = findEarliestLogFile(dir.getAbsolutePath());
                if (f == null) {
                    break;
                }
                if (!f.delete()) {
                    Log.w(LogHelper.LOG_TAG, "deleteExtraLogs delete " + f + " failed!");
                    break;
                }
                size = FileUtil.getSize(dir);
            }
        }

        /**
         * Only names matching RiverLog_yyyy_MM_dd are checked. expiredTime is currentDay minus
         * 86,400,000 × 7 = 604,800,000 ms, and any file whose parsed date is at or before that is
         * deleted. A ParseException ends the loop and leaves the remaining files unchecked.
         */
        private static void deleteExpiredLogs(String newFilePath, String currentDay) {
            File dir = new File(newFilePath).getParentFile();
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(final File dir, final String name) {
                    return isLogFileName(name);
                }
            });
            if (files == null || files.length <= 0) {
                return;
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                Date currDate = df.parse(currentDay);
                long expiredTime = currDate.getTime() - 86400000L * RETAIN_DAYS;
                for (final File f : files) {
                    String dateString = f.getName();
                    dateString = extractDate(dateString);
                    Date date = df.parse(dateString);
                    if (date.getTime() <= expiredTime) {
                        boolean deletedOk = f.delete();
                        if (!deletedOk) {
                            Log.w(LogHelper.LOG_TAG, "LogHelper delete " + f + " failed!");
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the first yyyy_MM_dd run found in the name. An empty result makes the caller's
         * parse throw.
         */
        private static String extractDate(String name) {
            Pattern pattern = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}");
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                return matcher.group();
            }
            return "";
        }

        /**
         * Accepts RiverLog_ followed by a yyyy_MM_dd date and anything after it, so the .log
         * suffix and any other tail match.
         */
        private static boolean isLogFileName(String filename) {
            return filename.matches("^" + LOG_FILE_PREFIX + "_" + "[0-9]{4}_[0-9]{2}_[0-9]{2}.*$");
        }

        /**
         * An existing regular file returns true with no pruning and no header. Pruning runs before
         * createNewFile, so the new empty file can never be chosen for deletion. The header is
         * written only into a file created here.
         */
        private static boolean prepareFile(String filePath, String currentDay) {
            File newFile = new File(filePath);
            if (newFile.exists()) {
                return newFile.isFile();
            }
            if (!ensureDir(newFile.getParentFile())) {
                return false;
            }
            try {
                deleteOversizedLogs(filePath);
                deleteExpiredLogs(filePath, currentDay);

                final boolean createOk = newFile.createNewFile();
                if (createOk) {
                    writeHeader(filePath, currentDay);
                }
                return createOk;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * 把当前程序运行时的基本信息写进文件头部
         */
        private static void writeHeader(String filePath, String dateText) {
            // These defaults remain when appContext is null or a lookup throws. The local timeText
            // shadows the static cache and holds only the time zone text, or "None" on failure.
            String appVersion = "0.0";
            String appVersionCode = "0";
            String timeText;
            try {
                if (appContext != null) {
                    appVersionCode = AppInfoUtil.getVersionCode(appContext);
                    appVersion = AppInfoUtil.getVersionName(appContext);
                }
                timeText = DeviceInfo.getTimeZone();
            } catch (Exception e) {
                e.printStackTrace();
                timeText = "None";
            }
            StringBuilder builder = new StringBuilder();
            builder.append("************* RiverSDKLog Head ****************\n")
                    .append("Date of Log        : ").append(dateText).append(" ")
                    .append(timeText).append("\n")
                    .append("Device Manufacturer: ").append(android.os.Build.MANUFACTURER).append("\n")
                    .append("Device Model       : ").append(android.os.Build.MODEL).append("\n")
                    .append("Android Version    : ").append(android.os.Build.VERSION.RELEASE).append("\n")
                    .append("Android SDK        : ").append(android.os.Build.VERSION.SDK_INT).append("\n")
                    .append("App VersionName    : ").append(appVersion).append("\n")
                    .append("App VersionCode    : ").append(appVersionCode).append("\n")
                    .append("************* RiverSDKLog Head ****************\n\n");
            // Passing null means a failed header write is logged but not requeued.
            writeToFile(null, filePath, builder.toString());
        }

        /**
         * When no log directory is known yet, the message is dropped. level is 1-based, so level 1
         * reads LOGLEVEL[0]. A line reads clock text, level label, "/", tag, ":", message and the
         * separator, and is written to the current day's file.
         */
        private static void formatAndWrite(LogMessage logMessage) {
            if (StringUtils.isEmpty(getLogDir())) {
                return;
            }
            if (lineBuilder == null) {
                lineBuilder = new StringBuilder(256);
            } else {
                lineBuilder.delete(0, lineBuilder.length());
            }
            lineBuilder.append(getClockText());
            lineBuilder.append(LogHelper.LOGLEVEL[(logMessage.level - 1)]);
            lineBuilder.append("/").append(logMessage.tag).append(":").append(logMessage.msg).append(LogHelper.LINE_SEPARATOR);
            writeToFile(logMessage, getFileName(), lineBuilder.toString());
        }

        /**
         * Returns the calling thread's looper, not a global one. It is null on any thread that did
         * not run prepare.
         */
        public static LogLooper mainLogLooper() {
            return threadLooper.get();
        }

        /**
         * Creates at most one looper per thread and prepares today's file. A failure is only
         * logged, and because fileReady stays false, openWriter tries preparation again on the
         * next write.
         */
        public static void prepare() {
            if (threadLooper.get() != null) {
                Log.w(TAG, "Only one LogLooper may be created per log thread");
                return;
            }
            threadLooper.set(new LogLooper());
            String filePath = getLogDir() + LOG_FILE_PREFIX + "_" + getDayText() + LOG_FILE_SUFFIX;
            fileReady = prepareFile(filePath, getDayText());
            if (!fileReady) {
                Log.w(LogHelper.LOG_TAG, "LogHelper create " + filePath + " failed!");
            }
        }

        /**
         * Blocks for the next message, with requeued ones first. It runs the message's callback if
         * present, otherwise writes it, then returns it to the pool. It returns only when the
         * calling thread has no looper.
         */
        public static void loop() {
            LogLooper me = mainLogLooper();
            if (me == null) {
                Log.w(TAG, "No Looper; LogLooper.prepare() wasn't called on this thread.");
                return;
            }
            MessageQueue2 queue = me.messageQueue;
            for (; ; ) {
                LogMessage msg = queue.next(); // might block
                if (msg.callback != null) {
                    msg.callback.run();
                } else {
                    formatAndWrite(msg);
                }
                msg.recycle();
            }
        }

        /**
         * Opens the writer lazily in append mode as UTF-8, preparing the file first when needed,
         * and schedules closeWriter after flushIntervalMs. A burst of lines therefore reuses one
         * writer, which is then flushed and closed.
         */
        private static BufferedWriter openWriter(String path) {
            if (writer == null) {
                try {
                    if (!fileReady) {
                        fileReady = prepareFile(path, getDayText());
                        // prepareFile can create the file and write its header through a nested
                        // openWriter call that already opened the writer. That writer is reused
                        // here so a second one is not opened.
                        if (writer != null) {
                            return writer;
                        }
                    }
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8"));
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeWriter();
                        }
                    }, flushIntervalMs);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file cannot be opened, the writer is closed and this thread's queue
                    // is quit, so later sends are refused until resume. With an unsupported
                    // encoding the writer stays null and nothing is written.
                    closeWriter();
                    mainLogLooper().quit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return writer;
        }

        public boolean isQuit() {
            return messageQueue.isQuit();
        }

        /**
         * Stops the message queue and recycles all queued messages.
         */
        public void quit() {
            messageQueue.quit();
        }

        /**
         * Lets the queue accept messages again. Messages cleared by quit are not restored.
         */
        public void resume() {
            messageQueue.resume();
        }
    }

    /**
     * A pooled message carrying either a log line (level, tag, msg) or a callback. Free messages
     * form a linked list of at most 50 entries guarded by poolLock. FLAG_IN_USE marks a queued
     * message so the same instance cannot be enqueued twice.
     */
    private static final class LogMessage {
        static final int FLAG_IN_USE = 1 << 0;
        int flags;

        private static final Object poolLock = new Object();
        private static LogMessage sPool;
        private static int poolSize = 0;
        LogMessage nextInPool;
        private static final int MAX_POOL_SIZE = 50;

        public int level;
        public Object data;
        public Runnable callback;
        public String tag;
        public String msg;

        /**
         * Pops the head of the free list and clears flags, or allocates a new message when the
         * pool is empty.
         */
        public static LogMessage obtain() {
            synchronized (poolLock) {
                if (sPool != null) {
                    LogMessage m = sPool;
                    sPool = m.nextInPool;
                    m.nextInPool = null;
                    m.flags = 0; // clear in-use flag
                    poolSize--;
                    return m;
                }
            }
            return new LogMessage();
        }

        /**
         * Copies level, tag, msg and data but not callback or flags. The copy can therefore be
         * enqueued while orig is still marked in use.
         */
        public static LogMessage obtain(LogMessage orig) {
            LogMessage msg = obtain();
            msg.level = orig.level;
            msg.tag = orig.tag;
            msg.msg = orig.msg;
            msg.data = orig.data;
            return msg;
        }

        boolean isInUse() {
            return ((flags & FLAG_IN_USE) == FLAG_IN_USE);
        }

        void markInUse() {
            flags |= FLAG_IN_USE;
        }

        /**
         * Clears the payload, then pushes onto the free list only while fewer than 50 are pooled.
         * flags is left set here and is cleared by obtain on reuse.
         */
        void recycle() {
            data = null;
            level = 0;
            msg = null;
            tag = null;
            callback = null;
            synchronized (poolLock) {
                if (poolSize < MAX_POOL_SIZE) {
                    nextInPool = sPool;
                    sPool = this;
                    poolSize++;
                }
            }
        }

        @Override
        public String toString() {
            return "LogMessage{" +
                    "level=" + level +
                    ", tag='" + tag + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * Sends into one looper's queue. The no-argument constructor reads the calling thread's
     * looper, so it only works on the thread that ran prepare, which is where start calls it.
     */
    private static class LogHandler {
        final LogLooper looper;
        final MessageQueue2 queue;

        public LogHandler() {
            looper = LogLooper.mainLogLooper();
            queue = looper.messageQueue;
        }

        public LogHandler(LogLooper logLooper) {
            looper = logLooper;
            queue = logLooper.messageQueue;
        }

        /**
         * A null callback returns false without taking from the pool. Otherwise loop runs the
         * Runnable on the log thread instead of writing a line.
         */
        public final boolean postCallback(Runnable callback) {
            if (callback == null) {
                return false;
            }
            LogMessage msg = LogMessage.obtain();
            msg.callback = callback;
            return queue.enqueue(msg);
        }

        public final boolean sendMessage(int level, String tag, String msg) {
            LogMessage logMessage = LogMessage.obtain();
            logMessage.level = level;
            logMessage.tag = tag;
            logMessage.msg = msg;
            return sendMessage(logMessage);
        }

        /**
         * A null message is ignored. This covers a poll from pendingMessages after another thread
         * has already emptied it.
         */
        public final boolean sendMessage(LogMessage message) {
            if (message == null) {
                return false;
            }
            return queue.enqueue(message);
        }
    }

    /**
     * Log message queue backed by a {@link LinkedBlockingQueue} plus a pending list.
     * Messages added with {@link #enqueuePending(LogMessage)} are handed out first (FIFO),
     * before the {@link LinkedBlockingQueue} is queried.
     */
    private static class MessageQueue2 {
        private static final String TAG = "LogMessageQueue";
        final LinkedBlockingQueue<LogMessage> blockingQueue;
        /**
         * Holds messages requeued after failed writes. next drains it before blockingQueue, so a
         * retried line comes ahead of newer ones.
         */
        final LinkedList<LogMessage> pendingList;
        /**
         * Set by quit and cleared by resume. While it is set, both enqueue methods recycle the
         * message and reject it.
         */
        private boolean quitting;

        public MessageQueue2() {
            blockingQueue = new LinkedBlockingQueue<>();
            pendingList = new LinkedList<>();
        }

        /**
         * Recycles every queued message, pending ones first, so they go back to the pool
         * unwritten.
         */
        private void clearMessages() {
            while (!pendingList.isEmpty()) {
                pendingList.poll().recycle();
            }
            while (!blockingQueue.isEmpty()) {
                blockingQueue.poll().recycle();
            }
        }

        /**
         * While quitting, it logs a warning, recycles the message and returns false. A message
         * already in use is rejected without recycling because the queue still owns it. Otherwise
         * the message is marked in use and offered to a queue whose capacity is Integer.MAX_VALUE.
         */
        boolean enqueue(LogMessage logMessage) {
            if (quitting) {
                String msg = "sending message to a Handler on a dead thread";
                IllegalStateException e = new IllegalStateException(msg);
                Log.w(TAG, e.getMessage(), e);
                logMessage.recycle();
                return false;
            } else if (logMessage.isInUse()) {
                Log.w(TAG, logMessage + " This message is already in use.");
                return false;
            }
            logMessage.markInUse();
            return blockingQueue.offer(logMessage);
        }

        boolean enqueuePending(final LogMessage logMessage) {
            if (quitting) {
                String msg = "sending message to a Handler on a dead thread";
                IllegalStateException e = new IllegalStateException(msg);
                Log.w(TAG, e.getMessage(), e);
                logMessage.recycle();
                return false;
            } else if (logMessage.isInUse()) {
                Log.w(TAG, logMessage + " This message is already in use.");
                return false;
            }
            logMessage.markInUse();
            return pendingList.offer(logMessage);
        }

        /**
         * Only when no requeued message waits does it block on take. An interrupt or other
         * exception returns an empty pooled message with no callback instead of throwing.
         */
        LogMessage next() {
            try {
                if (pendingList.isEmpty()) {
                    return blockingQueue.take();
                } else {
                    return pendingList.poll();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return LogMessage.obtain();
            }
        }

        /**
         * A second call returns without clearing again.
         */
        void quit() {
            synchronized (this) {
                if (quitting) {
                    return;
                }
                quitting = true;
                clearMessages();
            }
        }

        public boolean isQuit() {
            return quitting;
        }

        /**
         * Looks only at blockingQueue, ignoring the pending list; count does the same.
         */
        public boolean isEmpty() {
            return blockingQueue.size() == 0;
        }

        public int count() {
            return blockingQueue.size();
        }

        public void resume() {
            quitting = false;
        }
    }

    /**
     * Creates the handler only when it is still null and the calling thread has its own looper,
     * under double-checked locking on handlerLock with the volatile field. On other threads it
     * returns logHandler as it stands, which is null before start has assigned it.
     */
    private static LogHandler getHandler() {
        if (logHandler == null && LogLooper.mainLogLooper() != null) {
            synchronized (handlerLock) {
                if (logHandler == null) {
                    logHandler = new LogHandler(LogLooper.mainLogLooper());
                }
            }
        }
        return logHandler;
    }

    /**
     * Resolves and caches the river_logs cache path, with a trailing separator, once a context
     * exists. Until then it returns the empty cached value, and formatAndWrite drops lines.
     */
    public static String getLogDir() {
        if (StringUtils.isEmpty(cachedLogDir) && appContext != null) {
            cachedLogDir = FileUtil.getCacheDirectory(appContext, LOG_DIR_NAME).getAbsolutePath() + File.separator;
        }
        return cachedLogDir;
    }

    /**
     * Resolves the same way for any cache subdirectory, without caching. Returns empty before a
     * context is set.
     */
    public static String getLogDirPath(String cacheDir) {
        if (appContext == null) {
            return "";
        }
        return FileUtil.getCacheDirectory(appContext, cacheDir).getAbsolutePath() + File.separator;
    }

    public static String getExternalLogDir(String externalCacheDir) {
        if (appContext == null) {
            return "";
        }
        return appContext.getExternalFilesDir(externalCacheDir).getAbsolutePath() + File.separator;
    }


    private static String cachedLogDir = "";
    /**
     * Guards lazy handler creation and the one-time auto-start in log.
     */
    private static final Object handlerLock = new Object();
    /**
     * Set as soon as start is called, before the log thread is ready, so log does not trigger
     * start again while lines are still being buffered.
     */
    private static volatile boolean startRequested;


    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns false when no handler exists yet. A callback posted before start has finished is
     * dropped, not buffered.
     */
    public static boolean post(Runnable r) {
        LogHandler handler = getHandler();
        return handler != null && handler.postCallback(r);
    }


    /**
     * Buffers lines logged before initialized. They are plain new instances, not taken from the
     * pool, and are moved into the looper queue by start and by every later log call.
     */
    private static final ConcurrentLinkedQueue<LogMessage> pendingMessages = new ConcurrentLinkedQueue<>();

    /**
     * Starts from the first listed entry and returns the last non-directory entry whose name
     * compares, ignoring case, at or after that first entry's name. If no entry does, it returns
     * the first entry itself. It returns null for a missing or empty directory.
     */
    public static File findLatestLogFile(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File result = files[0];
        String earliestName = result.getName();
        for (int i = 1; i < files.length; i++) {
            File f = files[i];
            if (!f.isDirectory() && earliestName.compareToIgnoreCase(f.getName()) <= 0) {
                result = f;
            }
        }
        return result;
    }


    /**
     * Starts from the first listed entry and returns the last non-directory entry whose name
     * compares, ignoring case, before that first entry's name. If none does, it returns the first
     * entry, which may itself be a directory.
     */
    public static File findEarliestLogFile(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File result = files[0];
        String earliestName = result.getName();
        for (int i = 1; i < files.length; i++) {
            File f = files[i];
            if (!f.isDirectory() && earliestName.compareToIgnoreCase(f.getName()) > 0) {
                result = f;
            }
        }
        return result;
    }

    /**
     * Does nothing before start completes. When the queue was quit, for example after openWriter
     * failed, it refreshes the context and lets the queue accept messages again. loop never
     * stopped, so nothing else needs restarting.
     */
    public static void resume(Context context) {
        if (context == null || !initialized) {
            return;
        }
        LogLooper me = logHandler.looper;
        if (me.isQuit()) {
            appContext = context.getApplicationContext();
            me.resume();
        }
    }

    /**
     * appContext and startRequested are set before the task is queued, so log neither starts twice
     * nor loses the directory. On the log thread, setup assigns logHandler before initialized,
     * then moves buffered lines into the queue and enters loop, which keeps that executor thread.
     */
    public static void start(Context context) {
        appContext = context.getApplicationContext();
        startRequested = true;
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogLooper.prepare();
                logHandler = new LogHandler();
                initialized = true;
                while (!pendingMessages.isEmpty()) {
                    logHandler.sendMessage(pendingMessages.poll());
                }

                LogLooper.loop();
            }
        });
    }

    /**
     * Once initialized, it first drains lines still buffered so they are sent ahead of this one.
     * Before that, it starts logging once if a context exists and buffers the line. With no
     * context, lines wait in the buffer until start is called.
     */
    public static void log(int level, String tag, String msg) {
        if (initialized) {
            while (!pendingMessages.isEmpty()) {
                logHandler.sendMessage(pendingMessages.poll());
            }
            getHandler().sendMessage(level, tag, msg);
        } else {
            synchronized (handlerLock) {
                if (!startRequested && appContext != null) {
                    start(appContext);
                }
            }
            // A plain instance is used because it sits in the buffer, not in a looper queue. It
            // becomes marked in use only when sendMessage enqueues it.
            LogMessage message = new LogMessage();
            message.level = level;
            message.tag = tag;
            message.msg = msg;
            pendingMessages.offer(message);
        }
    }
}
