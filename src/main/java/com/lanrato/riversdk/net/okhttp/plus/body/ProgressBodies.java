/*
 * Wraps okhttp bodies so that transferred bytes can be reported. Downloads use a network
 * interceptor that replaces the response body with one whose source counts bytes read. Uploads use
 * a RequestBody whose writeTo sends bytes through a counting sink. Both report Progress(current,
 * total), comparing the running count with the declared length, and send no reports when the
 * length is unknown.
 */
package com.lanrato.riversdk.net.okhttp.plus.body;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.IOException;

import app.net.http.listener.DownloadListener;
import app.net.http.progress.ParserCallback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 上报进度的请求体/响应体
 */
public class ProgressBodies {

    /** 下载：返回在响应体读取时上报进度的 client */
    public static OkHttpClient withDownloadProgress(OkHttpClient client, final DownloadListener listener) {
        // newBuilder leaves the given client unchanged; only the returned client reports progress.
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // A network interceptor runs for each network request, so a redirect calls onStart
                // and restarts counting.
                listener.onStart();
                Response response = chain.proceed(chain.request());
                final ResponseBody body = response.body();
                final long total = body.contentLength();
                ForwardingSource source = new ForwardingSource(body.source()) {
                    // The count belongs to this response only and starts at zero.
                    long current;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // contentLength is -1 when the length is unknown, and then no progress is
                        // sent. A read of -1 marks the end of the stream and is not counted.
                        if (read > 0 && total > 0) {
                            current += read;
                            listener.onProgress(new Progress(current, total));
                        }
                        return read;
                    }
                };
                // The replacement body keeps the original type and length. Bytes are counted only
                // as the caller reads the body, on the thread doing the reading.
                return response.newBuilder()
                        .body(ResponseBody.create(body.contentType(), total, Okio.buffer(source)))
                        .build();
            }
        }).build();
    }

    /** 上传：写出请求体时上报进度 */
    public static RequestBody withUploadProgress(final RequestBody body, final ParserCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // total is -1 when the wrapped body's length is unknown, which suppresses every
                // report.
                final long total = contentLength();
                // A new counting sink is created on each writeTo call, so a body written twice
                // reports from zero each time. The buffer passes bytes down in segments, so
                // progress arrives in chunks.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long current;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        // For a 20000-byte body, reports might read 8192, 16384 and then 20000
                        // after the flush.
                        current += byteCount;
                        if (total > 0) {
                            callback.onProgress(new Progress(current, total));
                        }
                    }
                });
                body.writeTo(counting);
                // The flush pushes the last partial segment through the counting sink. Without it,
                // the final bytes and the report that reaches total would stay in the buffer.
                counting.flush();
            }
        };
    }
}
