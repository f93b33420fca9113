package com.garvirex.utils;

import java.lang.reflect.Method;

public class MethodUtils {

    /**
     * The method declared on the object's own class, or null when there is none.
     */
    public static Method getDeclaredMethodNoException(Object obj, String name, Class<?>... parameterTypes) {
        try {
            return obj.getClass().getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Null when the method is null; what the method throws is rethrown unchecked.
     */
    public static Object invoke(Object obj, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(obj, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
