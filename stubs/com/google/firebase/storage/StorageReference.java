// Stand-in for Cloud Storage for Firebase (not served by Maven Central): the name of an object
// kept in memory. Its download URL is made up from the name; nothing is served there.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(storage, path, bytes.clone());
    }

    public Task<Uri> getDownloadUrl() {
        synchronized (storage.objects) {
            if (!storage.objects.containsKey(path)) {
                return Tasks.forException(new Exception("Object does not exist at location."));
            }
        }
        // Completes at once, while Storage's Task waits for the server to answer.
        return Tasks.forResult(Uri.parse("https://storage.example/o/" + Uri.encode(path)));
    }
}
