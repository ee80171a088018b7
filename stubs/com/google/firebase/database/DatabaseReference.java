// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): a path in the
// in-memory tree of FirebaseDatabase; writes and listeners act at once, on the calling thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * "a/b" goes two levels down.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * Replaces what is at this path: a Map gives named children, a List children "0", "1", ...,
     * null removes it, anything else is stored as a leaf.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /**
     * Calls the listener now with the current data, and again after every write at, above or
     * below this path.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }
}
