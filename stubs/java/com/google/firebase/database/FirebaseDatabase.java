/* Stand-in for Firebase Realtime Database (not served by the registries): values come from a local
 * properties file named by the system property "firebase.database". */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
