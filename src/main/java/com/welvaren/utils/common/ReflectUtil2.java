package com.welvaren.utils.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil2 {
    public static double getStaticDouble(String className, String fieldName, double defValue) {
        try {
            // A field that is not a Double when boxed, such as a float, fails the cast and returns
            // defValue.
            return ((Double) getFieldOr(className, fieldName, Double.valueOf(defValue))).doubleValue();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getStaticInt(String className, String fieldName, int defValue) {
        try {
            // Only an int field passes the cast; a long or short field falls back to defValue.
            return ((Integer) getFieldOr(className, fieldName, defValue)).intValue();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static Object getStaticField(ClassLoader classLoader, String className, String fieldName, Object defValue) {
        return getField(classLoader, className, null, null, fieldName, true, defValue);
    }

    public static Object getField(ClassLoader classLoader, String className, Class<?>[] constructorTypes, Object[] constructorArgs, String fieldName, boolean isStatic, Object defValue) {
        // Constructor arguments must match the parameter types in count, or the default is
        // returned without loading the class.
        boolean hasConstructorTypes = constructorTypes != null && constructorTypes.length > 0;
        boolean constructorArgsMatch = !hasConstructorTypes || (constructorArgs != null && constructorArgs.length == constructorTypes.length);
        Object result;
        if (constructorArgsMatch && !StringUtil2.isEmpty(className) && !StringUtil2.isEmpty(fieldName)) {
            try {
                Class<?> cls;
                if (classLoader != null) {
                    cls = Class.forName(className, true, classLoader);
                } else {
                    cls = Class.forName(className);
                }
                Object instance = null;
                // The constructor is looked up even when isStatic is true, so a missing constructor still
                // fails the call.
                if (constructorTypes != null && constructorTypes.length > 0) {
                    Constructor<?> constructor = cls.getConstructor(constructorTypes);
                    if (!isStatic) {
                        instance = constructor.newInstance(constructorArgs);
                    }
                } else if (!isStatic) {
                    instance = cls.newInstance();
                }
                // getDeclaredField sees only fields declared on this class, not inherited ones.
                // When isStatic is true the field is read with a null target, so an instance field throws
                // and the default is returned.
                Field field = cls.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                result = field.get(instance);
            } catch (Exception unused) {
                result = defValue;
            }
        } else {
            result = defValue;
        }
        // A field that holds null also yields defValue, so null and failure cannot be told apart.
        return result != null ? result : defValue;
    }

    public static Object invokeMethod(ClassLoader classLoader, String className, Class<?>[] constructorTypes, Object[] constructorArgs, String methodName, boolean isStatic, Object defValue, Class<?>[] paramTypes, Object... args) {
        boolean hasConstructorTypes = constructorTypes != null && constructorTypes.length > 0;
        boolean constructorArgsMatch = !hasConstructorTypes || (constructorArgs != null && constructorArgs.length == constructorTypes.length);
        boolean hasParamTypes = paramTypes != null && paramTypes.length > 0;
        boolean paramArgsMatch = !hasParamTypes || (args != null && args.length == paramTypes.length);
        Object result;
        if (constructorArgsMatch && paramArgsMatch && !StringUtil2.isEmpty(className) && !StringUtil2.isEmpty(methodName)) {
            try {
                Class<?> cls;
                if (classLoader != null) {
                    cls = Class.forName(className, true, classLoader);
                } else {
                    cls = Class.forName(className);
                }
                Object instance = null;
                if (constructorTypes != null && constructorTypes.length > 0) {
                    Constructor<?> constructor = cls.getConstructor(constructorTypes);
                    if (!isStatic) {
                        instance = constructor.newInstance(constructorArgs);
                    }
                } else if (!isStatic) {
                    instance = cls.newInstance();
                }
                Method method;
                if (hasParamTypes) {
                    method = cls.getDeclaredMethod(methodName, paramTypes);
                } else {
                    method = cls.getDeclaredMethod(methodName);
                }
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                // With no instance, the Class object is passed as the receiver. That works only
                // for static methods; an instance method throws and defValue is returned.
                if (instance != null) {
                    if (hasParamTypes) {
                        result = method.invoke(instance, args);
                    } else {
                        result = method.invoke(instance);
                    }
                } else if (hasParamTypes) {
                    result = method.invoke(cls, args);
                } else {
                    result = method.invoke(cls);
                }
            } catch (Exception unused) {
                result = defValue;
            }
        } else {
            result = defValue;
        }
        return result != null ? result : defValue;
    }

    public static Object callMethod(String className, String methodName, Object defValue, Class<?>[] paramTypes, Object... args) {
        return invokeMethod(null, className, null, null, methodName, true, defValue, paramTypes, args);
    }

    /**
     * The class is built with its no-arg constructor and instanceMethodName is called on it. methodName is looked up
     * on the same class, so the result of instanceMethodName must be an instance of it. Any failure keeps value.
     */
    public static Object getChainedValue(String className, String instanceMethodName, String methodName, Object value) {
        try {
            Class<?> cls = Class.forName(className);
            Object holder = cls.newInstance();
            Object instance = cls.getMethod(instanceMethodName).invoke(holder);
            value = cls.getMethod(methodName).invoke(instance);
        } catch (Exception unused) {
        }
        return value;
    }

    public static Object callMethodWithLoader(String className, Class<?>[] constructorTypes, Object[] constructorArgs, String methodName, boolean isStatic, Object defValue, Class<?>[] paramTypes, Object... args) {
        return invokeMethod(null, className, constructorTypes, constructorArgs, methodName, isStatic, defValue, paramTypes, args);
    }

    public static String getStaticString(String className, String fieldName, String defValue) {
        try {
            return (String) getFieldOr(className, fieldName, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Failures are printed and swallowed; the caller is never told whether the write happened.
     */
    public static void setStaticField(String className, String fieldName, Object value) {
        if (!StringUtil2.isEmpty(className)) {
            if (!StringUtil2.isEmpty(fieldName)) {
                try {
                    Field field = Class.forName(className).getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(null, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean getStaticBoolean(String className, String fieldName, boolean defValue) {
        try {
            return ((Boolean) getFieldOr(className, fieldName, Boolean.valueOf(defValue))).booleanValue();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static Object getFieldOr(String className, String fieldName, Object defValue) {
        return getField(null, className, null, null, fieldName, true, defValue);
    }

    /**
     * Calls a no-argument static method methodName and returns its result, or defValue.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object defValue) {
        return invokeMethod(null, className, null, null, methodName, true, defValue, new Class[0], new Object[0]);
    }
}
