// Stand-in for the Firebase Realtime Database server: one tree in memory for the run, starting with
// database.json. As the real service does, it calls listeners on the main thread after the call that
// caused them: a value listener when added and after each change at, below or above its path; a
// single-value listener once. A write that leaves a value as it was raises no event.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    // Maps of maps; a write copies the maps on its path, so a snapshot never changes.
    private Object root;
    final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            try {
                // Starts from database.json in the working directory, once per process; the real
                // database loads its data from the Firebase server instead.
                instance.root = fromJson(new JSONObject(new String(
                        Files.readAllBytes(Paths.get("database.json")), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("database.json cannot be read", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Arrays.asList(path.split("/")));
    }

    void listen(List<String> path, ValueEventListener listener, boolean keep) {
        if (keep) {
            listeners.put(listener, path);
        }
        post(path, listener);
    }

    void write(List<String> path, Object value) {
        if (Objects.equals(read(path), value)) {
            return;
        }
        // Stores the object as given, whereas Firebase turns whole numbers into Long and maps
        // plain objects to their fields before storing.
        root = put(root, path, 0, value);
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            List<String> listened = entry.getValue();
            int shared = Math.min(listened.size(), path.size());
            if (listened.subList(0, shared).equals(path.subList(0, shared))) {
                post(listened, entry.getKey());
            }
        }
    }

    private void post(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object read(List<String> path) {
        Object node = root;
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map
                ? new LinkedHashMap<>((Map<String, Object>) node) : new LinkedHashMap<String, Object>();
        Object child = put(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            copy.remove(path.get(depth));
        } else {
            copy.put(path.get(depth), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }
}
