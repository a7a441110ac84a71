// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore): filters, order, cursors and
// limit over the documents of one collection of the in-process store. Each call returns a new
// Query. Without orderBy, documents come in id order; orderBy leaves out documents lacking that
// field and breaks ties by id.
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final List<Object[]> filters = new ArrayList<>(); // {field, "==" or "array-contains", value}
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    private List<Object> startAt, endAt;
    private DocumentSnapshot startAfter;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.orderDirections.addAll(orderDirections);
        q.limit = limit;
        q.startAt = startAt;
        q.endAt = endAt;
        q.startAfter = startAfter;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, "==", FirebaseFirestore.encode(value)});
        return q;
    }

    public Query whereArrayContains(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, "array-contains", FirebaseFirestore.encode(value)});
        return q;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    /**
     * A negative limit here means no limit and zero gives no documents, whereas Cloud Firestore
     * throws IllegalArgumentException for any limit that is not positive.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    /** Starts at the first document whose orderBy values are at or past these. */
    public Query startAt(Object... fieldValues) {
        Query q = copy();
        // Cloud Firestore throws when a cursor has more values than there are orderBy clauses, but
        // this stub accepts them: an extra value is compared against the document id, and any
        // further values are ignored.
        q.startAt = cursor(fieldValues);
        return q;
    }

    /** Ends at the last document whose orderBy values are at or before these. */
    public Query endAt(Object... fieldValues) {
        Query q = copy();
        q.endAt = cursor(fieldValues);
        return q;
    }

    /** Starts just after the given document's place in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = copy();
        q.startAfter = snapshot;
        return q;
    }

    /**
     * The query is evaluated at once, when get() is called, against the in-process store, rather
     * than fetched asynchronously from a server.
     */
    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.task(run(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(this::run, listener);
    }

    /** As addSnapshotListener(listener), removed when the activity stops. */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        ListenerRegistration registration = addSnapshotListener(listener);
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStopped(Activity a) {
                registration.remove();
                activity.unregisterActivityLifecycleCallbacks(this);
            }
            @Override public void onActivityCreated(Activity a, Bundle state) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        return registration;
    }

    private static List<Object> cursor(Object[] fieldValues) {
        List<Object> values = new ArrayList<>();
        for (Object v : fieldValues) values.add(FirebaseFirestore.encode(v));
        return values;
    }

    private QuerySnapshot run() {
        List<DocumentSnapshot> matches = new ArrayList<>();
        for (String p : FirebaseFirestore.children(path)) {
            DocumentSnapshot d = new DocumentSnapshot(p, FirebaseFirestore.read(p));
            if (matches(d.data)) matches.add(d);
        }
        matches.sort((a, b) -> compare(key(a), key(b)));
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot d : matches) {
            List<Object> key = key(d);
            if (startAt != null && compare(key, startAt) < 0) continue;
            if (startAfter != null && compare(key, key(startAfter)) <= 0) continue;
            if (endAt != null && compare(key, endAt) > 0) continue;
            if (limit >= 0 && result.size() >= limit) break;
            result.add(d);
        }
        return new QuerySnapshot(result);
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            Object value = data.get((String) f[0]);
            if (!data.containsKey((String) f[0])) return false;
            if (f[1].equals("==") ? FirebaseFirestore.compare(value, f[2]) != 0
                    : !(value instanceof List) || ((List<?>) value).stream().noneMatch(e -> FirebaseFirestore.compare(e, f[2]) == 0)) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!data.containsKey(field)) return false;
        }
        return true;
    }

    /** The document's orderBy values followed by its id. */
    private List<Object> key(DocumentSnapshot d) {
        List<Object> key = new ArrayList<>();
        for (String field : orderFields) key.add(d.data == null ? null : d.data.get(field));
        key.add(d.getId());
        return key;
    }

    /** Compares keys (a cursor may be shorter) in this query's directions; the id follows the last one. */
    private int compare(List<Object> a, List<Object> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int c = FirebaseFirestore.compare(a.get(i), b.get(i));
            int last = orderDirections.size() - 1;
            Direction direction = i <= last ? orderDirections.get(i) : last >= 0 ? orderDirections.get(last) : Direction.ASCENDING;
            if (c != 0) return direction == Direction.DESCENDING ? -c : c;
        }
        return 0;
    }
}
