/*
 * Adapts an okhttp Callback into typed success and failure callbacks. onResponse turns a non-2xx
 * status into an IOException, lets the parser build the result, and closes the response either
 * way. Network errors and parse IOExceptions go through postFailure. Both outcomes are posted
 * through TaskExecutor, so subclasses receive onSuccess or onFailure there rather than on the
 * network thread. DownloadFactory.enqueue calls onStart before the call is enqueued.
 */
package app.net.http.callback;

import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.io.IOException;

import app.http.parser.ResponseParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp 回调：非 2xx 状态与网络异常走 onFailure，成功时用 parser 解析响应体后回调 onSuccess。
 * 解析在网络线程执行，回调切回主线程（业务层在回调中更新界面、弹窗）。
 */
public abstract class BaseCallback<T> implements Callback {
    protected final ResponseParser<T> parser;

    public BaseCallback(ResponseParser<T> parser) {
        this.parser = parser;
    }

    /** 请求发出前调用 */
    public void onStart() {
    }

    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Throwable t);

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        final T result;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            result = parser.parse(response);
        } catch (IOException e) {
            postFailure(e);
            return;
        } finally {
            // The response is closed before onSuccess runs, so parse must read everything it needs
            // from the body. The finally also closes it on the error paths.
            response.close();
        }
        // The status code is read from the parser only after parse has run.
        final int code = parser.getStatusCode();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onSuccess(code, result);
            }
        });
    }

    private void postFailure(final Throwable t) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onFailure(t);
            }
        });
    }
}
