/*
 * Callback for downloads. onResponse(Call, Response) rejects non-2xx responses with an IOException
 * and otherwise hands the response to the subclass's onResponse(Response) on the network thread.
 * Any exception is routed to onFailure(Exception), also on the network thread. onStart, onProgress
 * and finish post onUIStart, onUIProgress and onUIFinish through TaskExecutor. finish is posted
 * after both failure and success, so onUIFinish follows either outcome.
 */
package app.net.http.listener;

import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载回调：响应交给 onResponse(Response) 处理，失败回调 onFailure(Exception)；
 * onUIStart/onUIProgress/onUIFinish 在主线程执行
 */
public abstract class DownloadListener implements Callback {

    /** 处理下载到的响应(网络线程) */
    protected abstract void onResponse(Response response) throws Exception;

    /**
     * Runs on the okhttp thread, not posted; implementations must switch threads themselves before
     * touching UI.
     */
    public abstract void onFailure(Exception e);

    public void onUIStart() {
    }

    public void onUIProgress(Progress progress) {
    }

    public void onUIFinish() {
    }

    /** 开始下载，由下载拦截器调用 */
    public void onStart() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIStart();
            }
        });
    }

    /** 下载进度，由响应体读取时调用 */
    public void onProgress(final Progress progress) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure((Exception) e);
        finish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The finally closes the response and posts finish even when the subclass throws, after
        // onFailure has run.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            onResponse(response);
        } catch (Exception e) {
            onFailure(e);
        } finally {
            response.close();
            finish();
        }
    }

    private void finish() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIFinish();
            }
        });
    }
}
