// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Cloud Firestore): the
// error a failed Task carries (the stand-in raises it for update() of a missing document).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
