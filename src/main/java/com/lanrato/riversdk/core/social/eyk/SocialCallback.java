package com.lanrato.riversdk.core.social.eyk;

import java.util.Map;

/**
 * the callback of social series operations
 * see {@link com.lanrato.riversdk.core.social.pur.SocialAction} for details
 *
 * @param <T> result type
 */
public interface SocialCallback<T> {

    /**
     * invoked when the operation succeeds
     *
     * @param result data
     */
    void onSuccess(T result);

    /**
     * invoked when the operation is cancelled
     */
    void onCancel();

    /**
     * invoked when the operation fails
     *
     * @param errorCode error code
     * @param msg       message
     */
    void onFailure(int errorCode, String msg);

    /**
     * invoked when the operation ends with an error
     *
     * @param errorCode error code
     * @param msg       message
     * @param resultMap the extra info about the error
     */
    void onError(int errorCode, String msg, Map<String, Object> resultMap);


}
