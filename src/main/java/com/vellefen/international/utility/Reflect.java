/*
 * Finds a public method of the object's class by name, argument count and argument types, then
 * invokes it. call scans getMethods, uses accepts (with box) to check each argument, and runs the
 * first method that fits; a bad call, no match or a throwing method all become ReflectException.
 */
package com.vellefen.international.utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method of an object by its name (the web pages' bridge names the method it
 * wants): Reflect.on(obj).call("name", args…). Failures come as {@link ReflectException}.
 */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /** The result of the public method of that name taking these arguments. */
    public Object call(String name, Object... args) throws ReflectException {
        if (object == null || name == null) throw new ReflectException("nothing to call " + name + " on", null);
        // A null varargs array counts as no arguments, so it matches a method without parameters.
        Object[] a = args == null ? new Object[0] : args;
        // getMethods includes inherited public methods in no set order, so when two overloads fit,
        // whichever is seen first runs.
        for (Method m : object.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != a.length) continue;
            if (!accepts(m.getParameterTypes(), a)) continue;
            try {
                return m.invoke(object, a);
            } catch (IllegalAccessException e) {
                throw new ReflectException(name, e);
            } catch (InvocationTargetException e) {
                // Passes on the method's own exception as the cause, not the reflection wrapper.
                throw new ReflectException(name, e.getCause());
            }
        }
        throw new ReflectException("no public method " + name + " for these arguments", null);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                // A null argument fits any reference parameter but never a primitive one, which
                // invoke could not unbox.
                if (types[i].isPrimitive()) return false;
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        // Parameters cannot be void, so only char is left here.
        return Character.class;
    }
}
