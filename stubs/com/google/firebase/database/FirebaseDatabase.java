// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): one process-wide
// in-memory tree, no network. Inner nodes are sorted maps (integer keys first, in numeric order), leaves are
// plain values; every write replaces the nodes along its path and tells the listeners at, above or below it.
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asIndex(a), y = asIndex(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private Object root;
    /**
     * Listeners are only ever added here, since the stub has no removeEventListener. In Firebase,
     * a DatabaseReference can drop a listener, so in this stub each one keeps being called on
     * later writes for the life of the process.
     */
    private final List<Map.Entry<List<String>, ValueEventListener>> listeners = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    void write(List<String> path, Object value) {
        root = replace(root, path, 0, toNode(value));
        for (Map.Entry<List<String>, ValueEventListener> l : new ArrayList<>(listeners)) {
            if (startsWith(l.getKey(), path) || startsWith(path, l.getKey())) {
                l.getValue().onDataChange(snapshot(l.getKey()));
            }
        }
    }

    void listen(List<String> path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        listener.onDataChange(snapshot(path));
    }

    private DataSnapshot snapshot(List<String> path) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), read(root, path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    static Object read(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Long asIndex(String key) {
        return key.matches("0|-?[1-9]\\d{0,17}") ? Long.valueOf(key) : null;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /**
     * Map -> named children, List -> children "0", "1", ..., anything else -> a leaf. Empty
     * nodes become null (absent).
     */
    private static Object toNode(Object value) {
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            Map<String, Object> indexed = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                indexed.put(String.valueOf(i), list.get(i));
            }
            value = indexed;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = toNode(e.getValue());
            if (child != null) {
                children.put(String.valueOf(e.getKey()), child);
            }
        }
        return children.isEmpty() ? null : children;
    }

    /**
     * Returns a copy of node with value put at path (copy-on-write, so earlier snapshots keep
     * their data); parents left empty disappear.
     */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = replace(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
