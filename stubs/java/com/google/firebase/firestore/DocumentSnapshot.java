// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore): a document of the
// in-process store as it was when read, or its absence. toObject fills a model through its no-arg
// constructor and setters (setX for field "x"), else a field of that name.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final String path;
    final Map<String, Object> data; // null when there is no document

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * This stub looks up field names literally in contains, get and the typed getters, while the
     * Firestore SDK reads a dotted name as a path into nested maps.
     */
    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.encode(data.get(field));
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Long getLong(String field) {
        Number n = typed(field, Number.class);
        return n == null ? null : n.longValue();
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Timestamp getTimestamp(String field) {
        return typed(field, Timestamp.class);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : valueType.cast(decode(data, valueType));
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    private static Object decode(Object value, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (value == null || raw == Object.class) return value;
        // A stored Long beyond the int range wraps here, while the Firestore SDK's mapper throws
        // when the number does not fit.
        if (raw == int.class || raw == Integer.class) return number(value).intValue();
        if (raw == long.class || raw == Long.class) return number(value).longValue();
        if (raw == double.class || raw == Double.class) return number(value).doubleValue();
        if (raw == float.class || raw == Float.class) return number(value).floatValue();
        if (raw == boolean.class) raw = Boolean.class;
        if (raw == Date.class && value instanceof Timestamp) return ((Timestamp) value).toDate();
        if (raw.isAssignableFrom(ArrayList.class) && value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object e : (List<?>) value) list.add(decode(e, typeArgument(type, 0)));
            return list;
        }
        if (raw.isAssignableFrom(LinkedHashMap.class) && value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put((String) e.getKey(), decode(e.getValue(), typeArgument(type, 1)));
            return map;
        }
        if (raw.isInstance(value)) return value;
        if (value instanceof Map) return bean((Map<?, ?>) value, raw);
        throw new RuntimeException("Could not deserialize " + value.getClass().getName() + " to " + raw.getName());
    }

    private static Object bean(Map<?, ?> fields, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : fields.entrySet()) {
                String name = (String) e.getKey();
                Object value = e.getValue();
                String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                Method setter = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setterName) && m.getParameterCount() == 1) setter = m;
                }
                if (setter != null) {
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, decode(value, setter.getGenericParameterTypes()[0]));
                    }
                    continue;
                }
                // Private and inherited fields are set here through setAccessible, while the
                // Firestore SDK's mapper fills only public fields.
                for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                    Field f = null;
                    try {
                        f = c.getDeclaredField(name);
                    } catch (NoSuchFieldException ignored) {
                    }
                    if (f == null || Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    if (value != null || !f.getType().isPrimitive()) f.set(bean, decode(value, f.getGenericType()));
                    break;
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object to " + type.getName(), e);
        }
    }

    private static Number number(Object value) {
        if (value instanceof Number) return (Number) value;
        throw new RuntimeException("Could not deserialize " + value.getClass().getName() + " to a number");
    }

    private static Type typeArgument(Type type, int i) {
        if (!(type instanceof ParameterizedType)) return Object.class;
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        return i < arguments.length ? arguments[i] : Object.class;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && path.equals(((DocumentSnapshot) o).path)
                && Objects.equals(data, ((DocumentSnapshot) o).data);
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + Objects.hashCode(data);
    }
}
