// Stand-in for Firebase Cloud Messaging (its client needs Google's push servers and Play services):
// gives this install's registration token, made once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {


    /**
     * A new token for each process, while FCM keeps one token across launches.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.getInstance().get(FirebaseMessaging.class, FirebaseMessaging::new);
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
