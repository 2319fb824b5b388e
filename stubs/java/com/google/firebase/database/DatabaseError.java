/* Stand-in for Firebase Realtime Database (not served by the registries): values come from a local
 * properties file named by the system property "firebase.database". */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
