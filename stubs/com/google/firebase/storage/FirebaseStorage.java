// Stand-in for Cloud Storage for Firebase (not served by Maven Central): objects kept in memory
// for the process, by name.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {


    final Map<String, byte[]> objects = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return FirebaseApp.getInstance().get(FirebaseStorage.class, FirebaseStorage::new);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
