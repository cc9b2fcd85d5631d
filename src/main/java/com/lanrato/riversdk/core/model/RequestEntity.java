/*
 * Pooled string map of request parameters. obtain takes a pooled instance or creates one, then
 * copies the Bundle's non-null values as strings. recycle empties the instance and returns it to a
 * shared pool capped at ten. An instance must not be used after recycle, because a later obtain
 * can hand it to another caller.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络请求参数体，可复用：obtain 取出，请求结束后 recycle 放回
 */
public class RequestEntity extends HashMap<String, String> {

    private static final int MAX_POOL_SIZE = 10;
    private static final List<RequestEntity> POOL = new ArrayList<>();

    public static RequestEntity obtain(Bundle params) {
        RequestEntity entity = null;
        synchronized (POOL) {
            if (!POOL.isEmpty()) {
                // This takes the last element, so the list never shifts. The pool lock is released
                // before the Bundle is copied.
                entity = POOL.remove(POOL.size() - 1);
            }
        }
        if (entity == null) {
            entity = new RequestEntity();
        }
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Null Bundle values are skipped. A non-null value is stored through
                // String.valueOf, so an Integer 5 becomes "5".
                if (value != null) {
                    entity.put(key, String.valueOf(value));
                }
            }
        }
        return entity;
    }

    public void recycle() {
        // The map is cleared before pooling, so the next obtain starts with no leftover keys from
        // this request.
        clear();
        synchronized (POOL) {
            // Once ten entities are pooled, further recycled ones are not kept and are left to
            // garbage collection.
            if (POOL.size() < MAX_POOL_SIZE) {
                POOL.add(this);
            }
        }
    }
}
