// Stand-in for Firebase Auth (not served by Maven Central): a sign-in service with its accounts in
// memory for the process. Results come as completed Tasks, whose listeners run on the main thread.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> usersByGoogleToken = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class, FirebaseAuth::new);
    }

    public FirebaseApp getApp() {
        return FirebaseApp.getInstance();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** Creates the account and signs it in, unless the address already has one. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // This stub does not check the address format or the password strength; Firebase fails a
        // malformed address and a password under six characters.
        if (usersByEmail.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        currentUser = new FirebaseUser(newUid(email), email);
        usersByEmail.put(email, currentUser);
        passwords.put(email, password);
        return Tasks.forResult(new AuthResult(true));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!usersByEmail.containsKey(email)) {
            return Tasks.forException(new Exception(NO_USER));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        currentUser = usersByEmail.get(email);
        return Tasks.forResult(new AuthResult(false));
    }

    /** Signs in the account of a Google ID token; the first time a token is seen, the account is new. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any string passes as a token here, and each distinct one makes a new account; Firebase
        // verifies the token and keys the account by the Google user.
        FirebaseUser user = usersByGoogleToken.get(credential.idToken);
        boolean newUser = user == null;
        if (newUser) {
            user = new FirebaseUser(newUid(credential.idToken), emailOfToken(credential.idToken));
            usersByGoogleToken.put(credential.idToken, user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(newUser));
    }

    /** No mail leaves the process; the task fails for an address without an account. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!usersByEmail.containsKey(email)) {
            return Tasks.forException(new Exception(NO_USER));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** A 28-character uid made from the account's address or token, so the backend stand-in's data can name it. */
    private String newUid(String basis) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(basis.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(UID_CHARS.charAt((hash[i] & 0xff) % UID_CHARS.length()));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "email" claim when the ID token is a JWT, as Google's are; else null. */
    private static String emailOfToken(String idToken) {
        try {
            String payload = new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            return new JSONObject(payload).optString("email", null);
        } catch (Exception e) {
            return null;
        }
    }
}
