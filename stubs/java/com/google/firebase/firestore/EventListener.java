// Stand-in for com.google.firebase.firestore.EventListener (Cloud Firestore): receives each
// snapshot of a listened document or query. The in-process store never fails, so error is null.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
