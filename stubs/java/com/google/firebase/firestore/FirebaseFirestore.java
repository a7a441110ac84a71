// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore): one in-process
// document store shared by the whole app, kept in memory only. Documents live under their full
// paths ("communities/c1/members/u1") as plain Java values: String, Long, Double, Boolean,
// Timestamp, null, List and Map (ints are stored as Long, floats as Double, Dates as Timestamp,
// other objects as maps of their getters and public fields). A write applies at once; its Task
// completes, and snapshot listeners hear of it, on the main thread's Looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private static final List<Registration<?>> listeners = new ArrayList<>();
    private static final Random random = new Random();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * Stand-in only (the real API has no such method): forgets every document and every snapshot
     * listener, so that each test starts with an empty store.
     */
    public static synchronized void resetStandIn() {
        documents.clear();
        for (Registration<?> r : listeners) r.removed = true;
        listeners.clear();
    }

    static synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** Paths of the documents directly in the collection, in id order. */
    static synchronized List<String> children(String collectionPath) {
        String prefix = collectionPath + "/";
        List<String> paths = new ArrayList<>();
        for (String path : documents.tailMap(prefix).keySet()) {
            if (!path.startsWith(prefix)) break;
            if (path.indexOf('/', prefix.length()) < 0) paths.add(path);
        }
        return paths;
    }

    /** Stores the document's fields (null deletes it) and has every listener check for a change. */
    static void write(String path, Map<String, Object> fields) {
        List<Registration<?>> toCheck;
        synchronized (FirebaseFirestore.class) {
            if (fields == null) documents.remove(path); else documents.put(path, fields);
            toCheck = new ArrayList<>(listeners);
        }
        for (Registration<?> r : toCheck) post(r::check);
    }

    static <T> Task<T> task(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error == null) source.setResult(result); else source.setException(error);
        });
        return source.getTask();
    }

    /** Calls listener with the current snapshot now and again whenever the snapshot changes. */
    static <T> ListenerRegistration listen(Supplier<T> snapshot, EventListener<T> listener) {
        Registration<T> r = new Registration<>(snapshot, listener);
        synchronized (FirebaseFirestore.class) {
            listeners.add(r);
        }
        post(r::check);
        return r;
    }

    static synchronized String newId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A fresh copy of v in the stored form; FieldValue markers pass through for resolve(). */
    static Object encode(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object e : (Collection<?>) v) list.add(encode(e));
            return list;
        }
        if (v instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return map;
        }
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double
                || v instanceof Timestamp || v instanceof FieldValue) return v;
        // Any other object is stored as the map of its properties: getX() / boolean isX() give "x".
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) map.put(f.getName(), encode(f.get(v)));
            }
            for (Method m : v.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) continue;
                boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
                String property = n.length() > 3 && n.startsWith("get") ? n.substring(3)
                        : n.length() > 2 && n.startsWith("is") && bool ? n.substring(2) : null;
                if (property != null) {
                    map.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), encode(m.invoke(v)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + v.getClass().getName(), e);
        }
        return map;
    }

    /** The value a field takes when value (encoded) is written over old. */
    static Object resolve(Object old, Object value) {
        if (!(value instanceof FieldValue)) return value;
        FieldValue f = (FieldValue) value;
        switch (f.kind) {
            case "serverTimestamp":
                return Timestamp.now();
            case "increment":
                long by = (Long) f.operands[0];
                if (old instanceof Long) return (Long) old + by;
                if (old instanceof Number) return ((Number) old).doubleValue() + by;
                return by;
            default:
                List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object operand : f.operands) {
                    Object e = encode(operand);
                    if (f.kind.equals("arrayRemove")) list.removeIf(x -> compare(x, e) == 0);
                    else if (list.stream().noneMatch(x -> compare(x, e) == 0)) list.add(e);
                }
                return list;
        }
    }

    /** Orders stored values: null, booleans, numbers, timestamps, strings, arrays, maps. */
    static int compare(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Timestamp) return ((Timestamp) a).compareTo((Timestamp) b);
        if (a instanceof String) {
            // By code point (the order of UTF-8 bytes), so "\uf8ff" sorts after every letter.
            String s = (String) a, t = (String) b;
            int i = 0, j = 0;
            while (i < s.length() && j < t.length()) {
                int x = s.codePointAt(i), y = t.codePointAt(j);
                if (x != y) return Integer.compare(x, y);
                i += Character.charCount(x);
                j += Character.charCount(y);
            }
            return Boolean.compare(i < s.length(), j < t.length());
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        return a == null || a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Timestamp ? 3
                : v instanceof String ? 4 : v instanceof List ? 5 : 6;
    }

    private static final class Registration<T> implements ListenerRegistration {
        private final Supplier<T> snapshot;
        private final EventListener<T> listener;
        private boolean delivered;
        private T last;
        boolean removed;

        Registration(Supplier<T> snapshot, EventListener<T> listener) {
            this.snapshot = snapshot;
            this.listener = listener;
        }

        void check() {
            if (removed) return;
            T now = snapshot.get();
            if (delivered && now.equals(last)) return;
            delivered = true;
            last = now;
            listener.onEvent(now, null);
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.class) {
                listeners.remove(this);
            }
        }
    }
}
