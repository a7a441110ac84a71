// Stand-in for com.google.firebase.firestore.FieldValue (Cloud Firestore): markers for set() and
// update() that the store resolves against the field's current value when it writes
// (FirebaseFirestore.resolve).
package com.google.firebase.firestore;

public final class FieldValue {
    final String kind;
    final Object[] operands;

    private FieldValue(String kind, Object... operands) {
        this.kind = kind;
        this.operands = operands;
    }

    /** The time of the write. */
    public static FieldValue serverTimestamp() {
        return new FieldValue("serverTimestamp");
    }

    /** Adds l to a number field; a missing or non-number field becomes l. */
    public static FieldValue increment(long l) {
        return new FieldValue("increment", l);
    }

    /** Appends each element the array does not hold yet; a missing or non-array field becomes an array. */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue("arrayUnion", elements);
    }

    /** Removes every copy of each element; a missing or non-array field becomes an empty array. */
    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue("arrayRemove", elements);
    }
}
