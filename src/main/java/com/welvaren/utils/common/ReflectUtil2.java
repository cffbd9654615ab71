package com.welvaren.utils.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil2 {
    public static double getStaticDouble(String str, String str2, double d) {
        try {
            // A field that is not a Double when boxed, such as a float, fails the cast and returns
            // d.
            return ((Double) getFieldOr(str, str2, Double.valueOf(d))).doubleValue();
        } catch (Exception e) {
            return d;
        }
    }

    public static int getStaticInt(String str, String str2, int i) {
        try {
            // Only an int field passes the cast; a long or short field falls back to i.
            return ((Integer) getFieldOr(str, str2, i)).intValue();
        } catch (Exception e) {
            return i;
        }
    }

    public static Object getStaticField(ClassLoader classLoader, String str, String str2, Object obj) {
        return getField(classLoader, str, null, null, str2, true, obj);
    }

    public static Object getField(ClassLoader classLoader, String str, Class<?>[] clsArr, Object[] objArr, String str2, boolean z, Object obj) {
        // Constructor arguments must match the parameter types in count, or the default is
        // returned without loading the class.
        boolean z3 = clsArr != null && clsArr.length > 0;
        boolean z4 = !z3 || (objArr != null && objArr.length == clsArr.length);
        Object obj2;
        if (z4 && !StringUtil2.isEmpty(str) && !StringUtil2.isEmpty(str2)) {
            try {
                Class<?> cls;
                if (classLoader != null) {
                    cls = Class.forName(str, true, classLoader);
                } else {
                    cls = Class.forName(str);
                }
                Object newInstance = null;
                // The constructor is looked up even when z is true, so a missing constructor still
                // fails the call.
                if (clsArr != null && clsArr.length > 0) {
                    Constructor<?> constructor = cls.getConstructor(clsArr);
                    if (!z) {
                        newInstance = constructor.newInstance(objArr);
                    }
                } else if (!z) {
                    newInstance = cls.newInstance();
                }
                // getDeclaredField sees only fields declared on this class, not inherited ones.
                // When z is true the field is read with a null target, so an instance field throws
                // and the default is returned.
                Field declaredField = cls.getDeclaredField(str2);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                obj2 = declaredField.get(newInstance);
            } catch (Exception unused) {
                obj2 = obj;
            }
        } else {
            obj2 = obj;
        }
        // A field that holds null also yields obj, so null and failure cannot be told apart.
        return obj2 != null ? obj2 : obj;
    }

    public static Object invokeMethod(ClassLoader classLoader, String str, Class<?>[] clsArr, Object[] objArr, String str2, boolean z, Object obj, Class<?>[] clsArr2, Object... objArr2) {
        boolean z4 = clsArr != null && clsArr.length > 0;
        boolean z5 = !z4 || (objArr != null && objArr.length == clsArr.length);
        boolean z3 = clsArr2 != null && clsArr2.length > 0;
        boolean z6 = !z3 || (objArr2 != null && objArr2.length == clsArr2.length);
        Object obj2;
        if (z5 && z6 && !StringUtil2.isEmpty(str) && !StringUtil2.isEmpty(str2)) {
            try {
                Class<?> cls;
                if (classLoader != null) {
                    cls = Class.forName(str, true, classLoader);
                } else {
                    cls = Class.forName(str);
                }
                Object newInstance = null;
                if (clsArr != null && clsArr.length > 0) {
                    Constructor<?> constructor = cls.getConstructor(clsArr);
                    if (!z) {
                        newInstance = constructor.newInstance(objArr);
                    }
                } else if (!z) {
                    newInstance = cls.newInstance();
                }
                Method declaredMethod;
                if (z3) {
                    declaredMethod = cls.getDeclaredMethod(str2, clsArr2);
                } else {
                    declaredMethod = cls.getDeclaredMethod(str2);
                }
                if (!declaredMethod.isAccessible()) {
                    declaredMethod.setAccessible(true);
                }
                // With no instance, the Class object is passed as the receiver. That works only
                // for static methods; an instance method throws and obj is returned.
                if (newInstance != null) {
                    if (z3) {
                        obj2 = declaredMethod.invoke(newInstance, objArr2);
                    } else {
                        obj2 = declaredMethod.invoke(newInstance);
                    }
                } else if (z3) {
                    obj2 = declaredMethod.invoke(cls, objArr2);
                } else {
                    obj2 = declaredMethod.invoke(cls);
                }
            } catch (Exception unused) {
                obj2 = obj;
            }
        } else {
            obj2 = obj;
        }
        return obj2 != null ? obj2 : obj;
    }

    public static Object callMethod(String str, String str2, Object obj, Class<?>[] clsArr, Object... objArr) {
        return invokeMethod(null, str, null, null, str2, true, obj, clsArr, objArr);
    }

    /**
     * The class is built with its no-arg constructor and str2 is called on it. str3 is looked up
     * on the same class, so the result of str2 must be an instance of it. Any failure keeps obj.
     */
    public static Object getChainedValue(String str, String str2, String str3, Object obj) {
        try {
            Class<?> cls = Class.forName(str);
            Object newInstance = cls.newInstance();
            Object obj2 = cls.getMethod(str2).invoke(newInstance);
            obj = cls.getMethod(str3).invoke(obj2);
        } catch (Exception unused) {
        }
        return obj;
    }

    public static Object callMethodWithLoader(String str, Class<?>[] clsArr, Object[] objArr, String str2, boolean z, Object obj, Class<?>[] clsArr2, Object... objArr2) {
        return invokeMethod(null, str, clsArr, objArr, str2, z, obj, clsArr2, objArr2);
    }

    public static String getStaticString(String str, String str2, String str3) {
        try {
            return (String) getFieldOr(str, str2, str3);
        } catch (Exception e) {
            return str3;
        }
    }

    /**
     * Failures are printed and swallowed; the caller is never told whether the write happened.
     */
    public static void setStaticField(String str, String str2, Object obj) {
        if (!StringUtil2.isEmpty(str)) {
            if (!StringUtil2.isEmpty(str2)) {
                try {
                    Field declaredField = Class.forName(str).getDeclaredField(str2);
                    declaredField.setAccessible(true);
                    declaredField.set(null, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean getStaticBoolean(String str, String str2, boolean z) {
        try {
            return ((Boolean) getFieldOr(str, str2, Boolean.valueOf(z))).booleanValue();
        } catch (Exception e) {
            return z;
        }
    }

    public static Object getFieldOr(String str, String str2, Object obj) {
        return getField(null, str, null, null, str2, true, obj);
    }

    /**
     * Despite its name, this calls a no-argument static method str2 and returns its result, or
     * obj.
     */
    public static Object getFieldOrNew(String str, String str2, Object obj) {
        return invokeMethod(null, str, null, null, str2, true, obj, new Class[0], new Object[0]);
    }
}
