// Stand-in for Firebase Realtime Database (not served by Maven Central): a location of the
// in-memory tree with the ordering, bounds and limits the app uses.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final String path;
    private String orderChild;
    private boolean orderKey;
    private String start;
    private String equal;
    private int first;
    private int last;

    Query(String path) {
        this.path = path;
    }

    /**
     * This stub lets orderByChild and orderByKey be combined or repeated, while Firebase throws
     * when a second orderBy call is made on a query.
     */
    public Query orderByChild(String childPath) {
        Query query = copy();
        query.orderChild = childPath;
        return query;
    }

    public Query orderByKey() {
        Query query = copy();
        query.orderKey = true;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.equal = value;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        query.start = value;
        return query;
    }

    /**
     * A limit of zero or less means no limit in this stub, and both limits can be set at once;
     * Firebase throws for a limit that is not positive and for setting a limit twice.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.first = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.last = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, null);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(key(), view());
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(this, null, listener);
        return listener;
    }

    private Query copy() {
        Query query = new Query(path);
        query.orderChild = orderChild;
        query.orderKey = orderKey;
        query.start = start;
        query.equal = equal;
        query.first = first;
        query.last = last;
        return query;
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** What this query sees now: the node at the path, or its children picked and ordered as asked. */
    @SuppressWarnings("unchecked")
    Object view() {
        Object node = FirebaseDatabase.read(path);
        if (!(node instanceof Map) || (orderChild == null && start == null && equal == null && first == 0 && last == 0)) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderChild != null) {
            entries.sort((a, b) -> {
                int result = compareValues(FirebaseDatabase.childOf(a.getValue(), orderChild), FirebaseDatabase.childOf(b.getValue(), orderChild));
                return result != 0 ? result : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        entries.removeIf(entry -> start != null && compareToBound(entry, start) < 0
                || equal != null && compareToBound(entry, equal) != 0);
        if (first > 0 && entries.size() > first) entries = entries.subList(0, first);
        if (last > 0 && entries.size() > last) entries = entries.subList(entries.size() - last, entries.size());
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            view.put(entry.getKey(), entry.getValue());
        }
        return view.isEmpty() ? null : view;
    }

    private int compareToBound(Map.Entry<String, Object> entry, String bound) {
        return orderChild != null ? compareValues(FirebaseDatabase.childOf(entry.getValue(), orderChild), bound)
                : FirebaseDatabase.KEY_ORDER.compare(entry.getKey(), bound);
    }

    /** Firebase's value order: null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        return value instanceof String ? 4 : 5;
    }
}
