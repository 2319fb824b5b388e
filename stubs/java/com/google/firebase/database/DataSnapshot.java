/* Stand-in for Firebase Realtime Database (not served by the registries): values come from a local
 * properties file named by the system property "firebase.database". */
package com.google.firebase.database;

public class DataSnapshot {
    private final String value;

    DataSnapshot(String value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
