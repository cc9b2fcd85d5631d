package app.net.http.callback;

import java.io.IOException;

import app.http.parser.ResponseParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp 回调：非 2xx 状态与网络异常走 onFailure，成功时用 parser 解析响应体后回调 onSuccess。
 * 回调在网络线程执行。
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
        onFailure((Throwable) e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        T result;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            result = parser.parse(response);
        } catch (IOException e) {
            onFailure((Throwable) e);
            return;
        } finally {
            response.close();
        }
        onSuccess(parser.getStatusCode(), result);
    }
}
