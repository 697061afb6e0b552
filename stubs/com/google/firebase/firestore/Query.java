// Stand-in for Cloud Firestore (not served by Maven Central): a query over one collection's documents, filtered by
// equality on fields; results come as completed Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Object[]> filters = new ArrayList<>();

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = new Query(firestore, collection);
        query.filters.addAll(filters);
        query.filters.add(new Object[]{field, value});
        return query;
    }

    /**
     * The Task here is already complete and read from memory, unlike Firestore's server query;
     * matching uses Objects.equals, so Long 1 and Double 1.0 differ.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
                boolean matches = true;
                for (Object[] filter : filters) {
                    matches &= Objects.equals(DocumentReference.field(document.getValue(), (String) filter[0]), filter[1]);
                }
                if (matches) found.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
