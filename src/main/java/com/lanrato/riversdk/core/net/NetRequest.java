/*
 * Holds one network request's settings (URL, method code, params, priority, retry limits, progress
 * flag, file name and path, a soft-held Context and a result callback) and reuses instances
 * through a small static pool. obtain takes an idle instance from the pool or creates one, then
 * marks it in use. release wipes most fields and offers the instance back, keeping at most five.
 * The pool deque is guarded by one static lock, while the inUse flag is volatile so other threads
 * see its latest value. A released object may be handed to the next obtain, so callers must not
 * touch it after calling release.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.model.RequestEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求数据类
 */
public class NetRequest<T> {
    /**
     * Source-retained int constants for the request method; requestMethod holds one of these, and
     * isValid accepts only the range METHOD_1 to METHOD_6.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMethod {
        int METHOD_1 = 1;
        int METHOD_2 = 2;
        int METHOD_3 = 3;
        int METHOD_4 = 4;//默认
        int METHOD_5 = 5;
        int METHOD_6 = 6;
    }

    /**
     * Source-retained priority levels; new and released requests use PRIORITY_1, and
     * shouldShowProgress raises it to PRIORITY_4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority{
        int PRIORITY_1 = 1;//默认
        int PRIORITY_2 = 2;
        int PRIORITY_3 = 3;
        int PRIORITY_4 = 4;
    }
    public DataCallback<T> callback;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Soft reference, so the request does not keep a Context strongly reachable; getContext
     * returns null once it is cleared or was never set.
     */
    private SoftReference<Context> contextRef;
    private String url;
    private int requestMethod = RequestMethod.METHOD_4;

    public int getRequestMethod() {
        return requestMethod;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    private int priority = Priority.PRIORITY_1;
    /**
     * Atomic, so incrementRetryTimes and canRetry can be called from different threads without
     * losing counts.
     */
    private AtomicInteger retryTimes = new AtomicInteger(0);
    /**
     * Zero means no retries are allowed; see canRetry.
     */
    private int maxRetryTimes = 0;
    private boolean showProgress = false;
    private String fileName;
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public int getRetryTimes() {
        return retryTimes.get();
    }

    public void incrementRetryTimes() {
        retryTimes.incrementAndGet();
    }

    public int getPriority() {
        return priority;
    }

    private Map<String, String> requestParams;

    public NetRequest(){

    }
    /**
     * Wraps the context in a SoftReference and stores requestType as the method code; the params
     * map is kept by reference, not copied.
     */
    public NetRequest(Context context, String url, int requestType, Map<String, String> requestParams, DataCallback<T> callback) {
        this.contextRef = new SoftReference<Context>(context);
        this.url = url;
        this.requestMethod = requestType;
        this.requestParams = requestParams;
        this.callback = callback;
    }

    /**
     * Has a side effect: when progress is requested and the context is an Activity that
     * ActivityUtils reports alive, priority is forced to PRIORITY_4; otherwise the flag is
     * switched off, so later calls return false until setShowProgress(true) is called again.
     */
    public boolean shouldShowProgress(){
        if(showProgress){
            if((getContext() instanceof Activity) && ActivityUtils.isActivityAlive(getContext())){
                priority = Priority.PRIORITY_4;
            }else{
                showProgress = false;
            }
        }
        return showProgress;
    }
    /**
     * True only when the URL is non-empty and the method code lies in 1..6; for example, method 0
     * or 7, or a null URL, gives false.
     */
    public boolean isValid(){
        return !(
                !StringUtils.isNotEmpty(url)
                        || !(requestMethod >= RequestMethod.METHOD_1 && requestMethod <= RequestMethod.METHOD_6)
        );
    }
    /**
     * With maxRetryTimes 3, counts 0, 1 and 2 allow a retry and 3 does not; a limit of 0 or below
     * returns false whatever the count.
     */
    public boolean canRetry() {
        if(maxRetryTimes > 0){
            return retryTimes.get()<maxRetryTimes;
        }
        return false;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    @Override
    public String toString() {
        return "NetRequestMessage{" +
                "contextWF=" + contextRef +
                ", callback=" + callback +
                ", url=" + url +
                ", requestMethod=" + requestMethod +
                ", priority=" + priority +
                ", retryTimes=" + retryTimes +
                ", maxRetryTimes=" + maxRetryTimes +
                ", showProgress=" + showProgress +
                ", fileName=" + fileName +
                ", filePath=" + filePath +
                ", flags=" + inUse +
                '}';
    }
    /**
     * Does nothing unless the request is in use, so a second release of the same object is a
     * no-op. Fields are reset before the object is offered to the pool, and inUse is cleared last;
     * fileName, filePath and requestMethod keep their values.
     */
    public void release(){
        if(!inUse){
            return;
        }
        priority = Priority.PRIORITY_1;
        callback = null;
        if(contextRef != null){
            contextRef.clear();
            contextRef = null;
        }
        maxRetryTimes = 0;
        retryTimes.set(0);
        showProgress = false;
        url = null;
        // A RequestEntity params map is handed to its own recycle method; any other map is emptied
        // in place, which also empties it for any caller still holding that map.
        if (this.requestParams instanceof RequestEntity) {
            ((RequestEntity) this.requestParams).recycle();
        } else if (this.requestParams != null) {
            this.requestParams.clear();
        }
        this.requestParams = null;
        synchronized (POOL_LOCK) {
            // Once five instances are pooled, this one is simply not added and is left to the
            // garbage collector.
            if (POOL.size() < MAX_POOL_SIZE) {
                POOL.add(this);
            }
        }

        inUse = false;
    }

    public void setContext(Context context) {
        this.contextRef = new SoftReference<Context>(context);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public DataCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 是否正在使用
     */
    private volatile boolean inUse;

    public boolean isInUse() {
        return inUse;
    }

    public void markInUse() {
        this.inUse = true;
    }
    /**
     * Upper bound on idle instances kept in POOL.
     */
    private static final int MAX_POOL_SIZE = 5;



    /**
     * Returns a raw NetRequest whose fields the caller sets; it is already marked in use, so a
     * later release will offer it back to the pool.
     */
    public static NetRequest obtain() {
        synchronized (POOL_LOCK) {
            NetRequest message = pollFromPool();
            // 创建一个新的对象
            if (message == null) {
                message = new NetRequest();
            }
            message.markInUse();
            return message;
        }
    }

    /**
     * Takes entries from the head until one is found that is not marked in use; entries still
     * marked in use are removed from the pool rather than put back. Returns null once the deque is
     * empty.
     */
    private static NetRequest pollFromPool() {
        synchronized (POOL_LOCK) {
            for (;;) {
                if (POOL.isEmpty()) {
                    return null;
                }
                NetRequest message = POOL.poll();
                if (message != null && !message.isInUse()) {
                    return message;
                }
                // 如果是正在使用的，则忽略，再拿下一个，直有不在使用中的为止或者集合为空
            }
        }
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Single lock for all pool access; obtain and pollFromPool both take it, which works because
     * Java monitors are reentrant.
     */
    private static final Object POOL_LOCK = new Object();
    private static final Deque<NetRequest> POOL = new ArrayDeque<>(8);

}
