// Stand-in for Firebase's app object (Firebase Auth and Realtime Database are not served by Maven
// Central): the one default app of the process, which FirebaseAuth.getApp() gives. The process is
// the running Application: Firebase's state (signed-in user, in-memory tree, ...) lives with it, so a
// new Application (a new process) starts from nothing.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {

    private static FirebaseApp current;
    private final Object application;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Object application) {
        this.application = application;
    }

    /**
     * This makes the app when none exists, while Firebase throws unless initializeApp ran first.
     */
    public static synchronized FirebaseApp getInstance() {
        Object application = currentApplication();
        if (current == null || current.application != application) current = new FirebaseApp(application);
        return current;
    }

    /** The app's instance of a Firebase service (FirebaseAuth, FirebaseDatabase, ...), made on first use. */
    public synchronized <T> T get(Class<T> type, Supplier<T> create) {
        return type.cast(components.computeIfAbsent(type, t -> create.get()));
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "FirebaseApp{name=[DEFAULT]}";
    }
}
