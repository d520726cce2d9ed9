/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a location in the
 * in-process tree. Answers come on the main thread, as the real client's do.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        ArrayList<String> keys = new ArrayList<String>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        this.path = keys.toArray(new String[0]);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", path) + "/" + pathString);
    }

    /** Writes the object's values at this location; null removes what is there. */
    public void setValue(Object value) {
        database.set(path, value == null ? null : new Gson().toJsonTree(value));
    }

    /** Delivers one snapshot of what is at this location now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(database.get(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
