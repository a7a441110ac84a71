// Stand-in for com.google.firebase.firestore.ListenerRegistration (Cloud Firestore): what
// addSnapshotListener returns; remove() stops further events.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
