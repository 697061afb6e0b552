// Stand-in for Firebase Realtime Database (not served by Maven Central): turns the app's values and
// model objects (public fields, getters and setters) into nodes of the in-memory tree and back.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ClassMapper {

    private ClassMapper() {
    }

    /** The tree node for a value: whole numbers become Long; null, empty maps and empty lists become null. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) <= Long.MAX_VALUE ? (Object) (long) number : (Object) number;
        }
        // Any other Number, such as Short, Byte or BigDecimal, is stored as a Long in this stub,
        // while Firebase's mapper throws for numbers other than int, long, float and double.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        Map<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A key that is not a String fails with a ClassCastException in this stub, while
                // Firebase's mapper throws a DatabaseException for maps with non-string keys.
                putChild(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), list.get(i));
            }
        } else {
            try {
                // This stub does not read annotations such as @Exclude and @PropertyName, so it
                // writes every public field and getter under its own name, unlike Firebase, which
                // skips excluded members and renames annotated ones.
                for (Field field : value.getClass().getFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
                    field.setAccessible(true);
                    putChild(node, field.getName(), field.get(value));
                }
                for (Method method : value.getClass().getMethods()) {
                    String name = property(method, "get", "is");
                    boolean bool = method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class;
                    if (name == null || method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                            || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class
                            || method.getName().startsWith("is") && !bool) continue;
                    method.setAccessible(true);
                    putChild(node, name, method.invoke(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) node.put(key, child);
    }

    /** Maps become HashMaps, or Lists when their keys are indexes with fewer than half missing. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        boolean indexes = true;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = FirebaseDatabase.intKey((String) key);
            if (index == null || index < 0) {
                indexes = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (indexes && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                list.set(Integer.parseInt((String) entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /** The plain value as the given type: boxed numbers, lists, maps, enums or a model object. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (value == null || raw == Object.class) return value;
        if (raw == String.class) return expect(value, String.class);
        if (raw == Boolean.class || raw == boolean.class) return expect(value, Boolean.class);
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number number = (Number) expect(value, Number.class);
            // This stub cuts a long outside the int range down to its low 32 bits, while
            // Firebase's mapper throws for a value outside the 32-bit range.
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
            return number.doubleValue();
        }
        if (raw.isEnum()) return Enum.valueOf((Class) raw, (String) expect(value, String.class));
        if (raw.isAssignableFrom(ArrayList.class)) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) expect(value, List.class)) {
                list.add(convert(element, arguments == null ? Object.class : arguments[0]));
            }
            return list;
        }
        if (value instanceof List) {
            Map<String, Object> indexed = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) indexed.put(String.valueOf(i), list.get(i));
            }
            value = indexed;
        }
        Map<?, ?> map = (Map<?, ?>) expect(value, Map.class);
        if (raw.isAssignableFrom(HashMap.class)) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put((String) entry.getKey(), convert(entry.getValue(), arguments == null ? Object.class : arguments[1]));
            }
            return result;
        }
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                set(object, (String) entry.getKey(), entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize to " + raw.getName(), e);
        }
    }

    /** Through a public setter of the property, else its field, as Firebase's mapper does. */
    private static void set(Object object, String name, Object value) throws ReflectiveOperationException {
        for (Method method : object.getClass().getMethods()) {
            if (method.getParameterCount() == 1 && name.equals(property(method, "set"))) {
                method.setAccessible(true);
                method.invoke(object, convert(value, method.getGenericParameterTypes()[0]));
                return;
            }
        }
        Field field = field(object.getClass(), name);
        if (field != null) {
            field.setAccessible(true);
            field.set(object, convert(value, field.getGenericType()));
        } else {
            Log.w("ClassMapper", "No setter/field for " + name + " found on class " + object.getClass().getName());
        }
    }

    /** The public field of that name, else a field of a property that a public getter exposes. */
    private static Field field(Class<?> type, String name) {
        try {
            return type.getField(name);
        } catch (NoSuchFieldException e) {
            boolean getter = false;
            for (Method method : type.getMethods()) {
                getter |= method.getParameterCount() == 0 && name.equals(property(method, "get", "is"));
            }
            for (Class<?> c = type; getter && c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                }
            }
            return null;
        }
    }

    private static Object expect(Object value, Class<?> type) {
        if (type.isInstance(value)) return value;
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getSimpleName());
    }

    /** The property a getter or setter stands for: the name after the prefix, leading capitals lowered. */
    private static String property(Method method, String... prefixes) {
        String name = method.getName();
        for (String prefix : prefixes) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                char[] chars = name.substring(prefix.length()).toCharArray();
                for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                    chars[i] = Character.toLowerCase(chars[i]);
                }
                return new String(chars);
            }
        }
        return null;
    }
}
