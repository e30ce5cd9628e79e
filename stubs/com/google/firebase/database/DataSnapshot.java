// Stand-in for the Realtime Database's snapshot: the value at a path when it was taken; a missing child's value is null.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /**
     * Returns the value as written, so an int stays Integer; Firebase gives whole numbers back as
     * Long.
     */
    public Object getValue() {
        return value;
    }
}
