/*
 * POST form variant of DownloadFactory. It reuses the same url, headers, tag and params, but
 * encodes params into a FormBody instead of the query string.
 */
package app.net.http.factory;

import java.util.Map;

import app.net.http.callback.BaseCallback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * POST 表单请求
 */
public class UploadFactory<T> extends DownloadFactory<T> {

    public UploadFactory(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request buildRequest(BaseCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields, so {k=null} becomes "k=".
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The url string goes straight to the builder; a malformed one throws
        // IllegalArgumentException, which newRequest converts to IOException.
        return builder.url(url).post(form.build()).build();
    }
}
