/* Stand-in for Firebase Realtime Database (not served by the registries): values come from a local
 * properties file named by the system property "firebase.database". */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
