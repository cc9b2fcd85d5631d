// Stand-in for the Firebase Realtime Database (com.google.firebase.database, not available here): keeps what is
// written, by path, in this process.
package com.google.firebase.database;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Writing below a path that holds a value leaves that value stored here, while Firebase
     * replaces it with the new child.
     */
    void write(String path, Object value) {
        Iterator<String> keys = values.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals(path) || key.startsWith(path + "/")) {
                keys.remove();
            }
        }
        if (value != null) {
            values.put(path, value);
        }
    }
}
