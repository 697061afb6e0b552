// Stand-in for Firebase Realtime Database (not served by Maven Central): an in-memory tree per
// process. Nodes are String, Long, Double, Boolean or a non-empty map of child key to node; maps
// are copied on write, never changed, so snapshots already handed out stay as they were.
// Listeners are called on the main thread, as Firebase calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {


    /** Firebase's child order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static long pushSequence;

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    /** The tree and its listeners belong to the process's app: a new app starts with an empty tree. */
    public static synchronized FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDatabase.class, () -> {
            root = null;
            registrations.clear();
            return new FirebaseDatabase();
        });
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** The path without empty segments, as "a/b" ("" for the root). */
    static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (result.length() > 0) result.append('/');
            result.append(segment);
        }
        return result.toString();
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object childOf(Object node, String path) {
        for (String segment : segments(normalize(path))) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    static synchronized Object read(String path) {
        return childOf(root, path);
    }

    /** Puts the node (null removes) at the path and tells every listener whose view changed. */
    static synchronized void write(String path, Object node) {
        root = put(root, segments(path), 0, ServerValue.resolve(childOf(root, path), node));
        for (Registration registration : registrations) {
            registration.update();
        }
    }

    private static Object put(Object parent, String[] segments, int index, Object node) {
        if (index == segments.length) return node;
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (parent instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) parent).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = put(map.get(segments[index]), segments, index + 1, node);
        if (child == null) {
            map.remove(segments[index]);
        } else {
            map.put(segments[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    static synchronized void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration registration = new Registration(query, valueListener, childListener);
        registrations.add(registration);
        registration.update();
    }

    static synchronized void unlisten(ValueEventListener listener) {
        // Only value listeners are matched here, so child listeners stay registered; Firebase can
        // remove both.
        registrations.removeIf(registration -> registration.valueListener == listener);
    }

    /** Unique keys that sort by creation time: 8 characters of milliseconds, then 12 of a sequence. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            pushSequence++;
        } else {
            lastPushTime = now;
            pushSequence = RANDOM.nextLong() >>> 4;
        }
        return encode(now, 8) + encode(pushSequence, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value & 63));
            value >>>= 6;
        }
        return new String(chars);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A listener with the view of its query that it was last told about. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        boolean started;
        Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void update() {
            Object now = query.view();
            if (started && Objects.equals(now, last)) return;
            if (valueListener != null) {
                DataSnapshot snapshot = new DataSnapshot(query.key(), now);
                post(() -> valueListener.onDataChange(snapshot));
            }
            if (childListener != null) {
                Map<String, Object> before = children(last), after = children(now);
                for (Map.Entry<String, Object> entry : before.entrySet()) {
                    if (!after.containsKey(entry.getKey())) {
                        DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                        post(() -> childListener.onChildRemoved(snapshot));
                    }
                }
                String previous = null;
                // onChildMoved is never called here, though Firebase calls it when a child's place
                // in the order changes.
                for (Map.Entry<String, Object> entry : after.entrySet()) {
                    Object old = before.get(entry.getKey());
                    DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    String previousKey = previous;
                    if (old == null) {
                        post(() -> childListener.onChildAdded(snapshot, previousKey));
                    } else if (!old.equals(entry.getValue())) {
                        post(() -> childListener.onChildChanged(snapshot, previousKey));
                    }
                    previous = entry.getKey();
                }
            }
            started = true;
            last = now;
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
        }
    }
}
