// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore): the documents
// directly under one path of the in-process store, queried as a whole.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Objects;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    /** A new document with a random 20-character id; nothing is stored until it is written. */
    public DocumentReference document() {
        return document(FirebaseFirestore.newId());
    }

    public DocumentReference document(String documentPath) {
        Objects.requireNonNull(documentPath, "Provided document path must not be null.");
        return new DocumentReference(path + "/" + documentPath);
    }

    /** Stores data as a new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference document = document();
        document.set(data);
        return FirebaseFirestore.task(document, null);
    }
}
