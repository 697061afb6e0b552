// Stand-in for Firebase Auth (not served by Maven Central): the result of a sign-in.
package com.google.firebase.auth;

public class AuthResult {

    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(boolean newUser) {
        additionalUserInfo = new AdditionalUserInfo(newUser);
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
