// Stand-in for Firebase Auth (not served by Maven Central): makes the credential of a Google sign-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped here; Firebase's credential keeps it.
        return new AuthCredential(idToken);
    }
}
