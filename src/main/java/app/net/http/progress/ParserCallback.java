/*
 * A BaseCallback that adds UI notifications for upload progress. onStart posts onUIStart and
 * onProgress posts onUIProgress. Both okhttp entry points delegate to BaseCallback first and then
 * post onUIFinish. As a result, finish is posted after BaseCallback has posted its success or
 * failure.
 */
package app.net.http.progress;

import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.IOException;

import app.http.parser.ResponseParser;
import app.net.http.callback.BaseCallback;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 带上传进度的回调：onUIStart/onUIProgress/onUIFinish 在主线程执行
 */
public abstract class ParserCallback<T> extends BaseCallback<T> {

    public ParserCallback(ResponseParser<T> parser) {
        super(parser);
    }

    public void onUIStart() {
    }

    public void onUIProgress(Progress progress) {
    }

    public void onUIFinish() {
    }

    /**
     * Replaces the base no-op. Because DownloadFactory.enqueue calls this on the caller's thread,
     * onUIStart is posted rather than run inline.
     */
    @Override
    public void onStart() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIStart();
            }
        });
    }

    /** 上传进度，由请求体写出时调用 */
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
        super.onFailure(call, e);
        finish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // super.onResponse posts either success or failure and closes the response, then finish is
        // posted for both paths.
        super.onResponse(call, response);
        finish();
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
