/*
 * Builds a multipart form POST from the inherited url and params plus a list of (field name, file)
 * pairs. When the callback is a ParserCallback, the body is wrapped so that callback receives
 * upload progress. The url, tag and addFile methods return this, so calls can be chained.
 * buildRequest reads the files collected by addFile, so every file must be added before the
 * request is built.
 */
package app.net.http.factory;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.http.callback.BaseCallback;
import app.net.http.progress.ParserCallback;
import com.lanrato.riversdk.net.okhttp.plus.body.ProgressBodies;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * multipart 上传：表单参数加文件(字段名, 文件)，ParserCallback 可收到上传进度
 */
public class StreamFactory<T> extends UploadFactory<T> {
    /**
     * Files are sent in the order they were added. Pairs that share a field name each become their
     * own part.
     */
    private final List<Pair<String, File>> files = new ArrayList<>();

    public StreamFactory(OkHttpClient client) {
        super(client);
    }

    @Override
    public StreamFactory<T> url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public StreamFactory<T> tag(Object tag) {
        super.tag(tag);
        return this;
    }

    public StreamFactory<T> addFile(Pair<String, File> file) {
        files.add(file);
        return this;
    }

    @Override
    protected Request buildRequest(BaseCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string rather than passed through as null.
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        for (Pair<String, File> file : files) {
            // Each file part takes the file's own name as its filename and the generic
            // octet-stream type, whatever the extension.
            body.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), file.second));
        }
        RequestBody requestBody = body.build();
        // Only a ParserCallback gets progress. Any other callback is sent the plain multipart
        // body.
        if (callback instanceof ParserCallback) {
            requestBody = ProgressBodies.withUploadProgress(requestBody, (ParserCallback) callback);
        }
        return builder.url(url).post(requestBody).build();
    }
}
