// Stand-in for Firebase Realtime Database (not served by Maven Central): the error type of the
// listener callbacks. The in-memory tree has no security rules and no network, so none is raised.
package com.google.firebase.database;

/**
 * Empty here; Firebase's DatabaseError carries a code and a message.
 */
public class DatabaseError {
}
