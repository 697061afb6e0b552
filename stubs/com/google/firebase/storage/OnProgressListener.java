// Stand-in for Cloud Storage for Firebase (not served by Maven Central): told how far an upload got.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
