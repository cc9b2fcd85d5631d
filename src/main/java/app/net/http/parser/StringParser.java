/*
 * A ResponseParser whose parseBody reads the whole response body into a String, decoded with the
 * charset from the content type.
 */
package app.net.http.parser;

import java.io.IOException;

import app.http.parser.ResponseParser;
import okhttp3.Response;

/**
 * 把响应体解析为字符串
 */
public class StringParser extends ResponseParser<String> {

    @Override
    protected String parseBody(Response response) throws IOException {
        return response.body().string();
    }
}
