// Stand-in for Firebase Realtime Database (not served by Maven Central): a path in the in-memory
// tree. Writes apply at once and return a completed Task, whose listeners run on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        // This stub accepts '.', '#', '$', '[' and ']' in paths; Firebase throws for them.
        return new DatabaseReference(FirebaseDatabase.normalize(path + "/" + pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, ClassMapper.toTree(value));
        return Tasks.forResult(null);
    }
}
