/*
 * Base for typed HTTP response parsers: parse stores the OkHttp response's status code, then hands
 * body decoding to the subclass's parseBody.
 */
package app.http.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * A base response parser.
 *
 */
public abstract class ResponseParser<T> {

    protected int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    protected abstract T parseBody(Response response) throws IOException;

    public T parse(Response mResponse) throws IOException {
        statusCode = mResponse.code();
        return parseBody(mResponse);
    }

}
