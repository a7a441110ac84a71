// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore): the document at
// one path of the in-process store (FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * This stub does no null or path check on collectionPath, unlike the Firestore SDK.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    /** Replaces the whole document with data (a Map or an object read by its getters). */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) FirebaseFirestore.encode(data)).entrySet()) {
            fields.put(e.getKey(), FirebaseFirestore.resolve(null, e.getValue()));
        }
        FirebaseFirestore.write(path, fields);
        return FirebaseFirestore.task(null, null);
    }

    /** Changes the given fields (field, value, field, value, ...) of an existing document; fails if there is none. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> old = FirebaseFirestore.read(path);
        if (old == null) {
            return FirebaseFirestore.task(null, new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        Map<String, Object> fields = new LinkedHashMap<>(old);
        fields.put(field, FirebaseFirestore.resolve(old.get(field), FirebaseFirestore.encode(value)));
        // A trailing field with no value is silently dropped here, and a dotted name is stored as
        // one literal key, while the Firestore SDK throws on an odd count and reads dots as a
        // nested field path.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            String name = (String) moreFieldsAndValues[i];
            fields.put(name, FirebaseFirestore.resolve(old.get(name), FirebaseFirestore.encode(moreFieldsAndValues[i + 1])));
        }
        FirebaseFirestore.write(path, fields);
        return FirebaseFirestore.task(null, null);
    }

    public Task<Void> delete() {
        FirebaseFirestore.write(path, null);
        return FirebaseFirestore.task(null, null);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.task(snapshot(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.listen(this::snapshot, listener);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path, FirebaseFirestore.read(path));
    }
}
