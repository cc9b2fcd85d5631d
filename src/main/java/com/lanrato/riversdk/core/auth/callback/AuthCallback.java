/*
 * Delivers an auth result of type T, or a failure, an error or a cancellation.
 */
package com.lanrato.riversdk.core.auth.callback;

import java.util.Map;

public interface AuthCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String message);
    void onError(int state, String message, Map<String,String> extra);

    void onCancel();
}
