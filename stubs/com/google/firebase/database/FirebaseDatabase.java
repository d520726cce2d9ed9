/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: only the
 * members the app calls. The database is a tree of values in this process (the server's part),
 * held as Gson JSON; values are written from and read back into the app's classes with Gson.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /** The database's root, under the key "". */
    private final JsonObject tree = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The location at a slash-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The value at the path, or null where nothing is stored. */
    synchronized JsonElement get(String[] path) {
        JsonElement node = tree.get("");
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** Stores the value at the path, or removes what is there when value is null. */
    synchronized void set(String[] path, JsonElement value) {
        JsonObject parent = tree;
        String key = "";
        for (String next : path) {
            JsonElement child = parent.get(key);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(key, child);
            }
            parent = child.getAsJsonObject();
            key = next;
        }
        if (value == null) {
            parent.remove(key);
        } else {
            parent.add(key, value);
        }
    }
}
