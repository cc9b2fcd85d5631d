/*
 * Callbacks a task handler makes as a NetTask becomes ready, starts, reports progress and ends by
 * finishing, stopping or failing.
 */
package com.lanrato.riversdk.core.net.chunks;

public interface TaskListener {
    void onError(int errorCode, NetTask task, Exception ex);
    void onFinished(NetTask task);
    void onProgress(long finished, long totalLength);
    void onReady(NetTask task);
    void onStart(NetTask task);
    void onStop(NetTask task);

}
