// Stand-in for Cloud Firestore (not served by Maven Central): one document of the in-memory store. update() sets a
// field, a dotted path reaching into nested maps, and returns a completed Task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            Map<String, Object> node = firestore.documents(collection).get(id);
            if (node == null) {
                return Tasks.forException(new Exception("NOT_FOUND: no document to update: " + collection + "/" + id));
            }
            String[] path = field.split("\\.");
            for (int i = 0; i < path.length - 1; i++) {
                Object child = node.get(path[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(path[i], child);
                }
                node = (Map<String, Object>) child;
            }
            node.put(path[path.length - 1], value);
        }
        // Completes at once here; Firestore's update Task completes only after the server accepts
        // the write.
        return Tasks.forResult(null);
    }

    /** The value at a dotted field path of a document's fields, or null. */
    static Object field(Map<String, Object> data, String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return value;
    }
}
