// Stand-in for the Firebase Realtime Database's DatabaseReference (not available here): a path in the
// in-process FirebaseDatabase stand-in; writing replaces what was under the path.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // The path text is joined as given, whereas the Firebase SDK throws on '.', '#', '$', '['
        // or ']'.
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Task.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
