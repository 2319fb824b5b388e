/* Stand-in for Firebase Realtime Database (not served by the registries): values come from a local
 * properties file named by the system property "firebase.database". */
package com.google.firebase.database;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(path.isEmpty() ? key : path + "/" + key);
    }

    /** Reads the store once: the value at this path, or a snapshot that doesn't exist; onCancelled if the store can't be read. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Properties store = new Properties();
        try (Reader reader = new FileReader(System.getProperty("firebase.database", ""))) {
            store.load(reader);
        } catch (IOException e) {
            listener.onCancelled(new DatabaseError(e.toString()));
            return;
        }
        listener.onDataChange(new DataSnapshot(store.getProperty(path)));
    }
}
