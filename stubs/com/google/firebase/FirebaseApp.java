// Stand-in for Firebase's app object (Firebase Auth and Realtime Database are not served by Maven
// Central): the one default app of the process, which FirebaseAuth.getApp() gives.
package com.google.firebase;

public class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    @Override
    public String toString() {
        return "FirebaseApp{name=[DEFAULT]}";
    }
}
