/*
 * Looks up classes by fully qualified name and uses reflection to create Fragments or invoke
 * methods. Every failure is logged and returned as null instead of being thrown.
 */
package com.zenbefen.android.factory.util;

import android.support.v4.app.Fragment;

/**
 * 按类名反射取类或建 Fragment。模块界面都是按名字拼出来的（见 Go2Util、ConfigureUtils），
 * 找不到对应的类时返回 null，由调用方走各自的兜底逻辑（例如打开模块本身或外链页）。
 */
public class ReflectUtil {

    /**
     * 按完整类名取类，类不存在时返回 null
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.d("ReflectUtil 找不到类: " + className);
            return null;
        }
    }

    /**
     * 按完整类名新建 Fragment（无参构造），类不存在或无法实例化时返回 null
     */
    public static Fragment getFragment(String className) {
        Class<?> c = getClass(className);
        if (c == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. A class that is not a
            // Fragment fails the cast with ClassCastException, which the catch below turns into
            // null.
            return (Fragment) c.newInstance();
        } catch (Exception e) {
            LogUtil.e("ReflectUtil 无法创建 " + className + ": " + e);
            return null;
        }
    }

    /**
     * 按类名调用一个方法：方法是静态的（如 getInstance）直接调，否则先用给定的构造方法建对象再调；
     * 没有给方法名时返回新建的对象。类或方法不存在、调用出错时返回 null
     */
    public static Object invokeByConstructor(String className, Class<?>[] constructorTypes, Object[] constructorArgs,
                                             String methodName, Class<?>[] methodTypes, Object[] methodArgs) {
        Class<?> c = getClass(className);
        if (c == null) {
            return null;
        }
        try {
            if (methodName == null || methodName.length() == 0) {
                // With no method name, the newly constructed object itself is returned.
                return c.getConstructor(constructorTypes).newInstance(constructorArgs);
            }
            // getMethod finds only public methods, including inherited ones, whose parameter types
            // exactly match methodTypes.
            java.lang.reflect.Method method = c.getMethod(methodName, methodTypes);
            Object target = null;
            // Static methods are invoked with a null target, so no object is built and the
            // constructor arguments go unused.
            if (!java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                target = c.getConstructor(constructorTypes).newInstance(constructorArgs);
            }
            // Returns the method's own result; a void method also yields null, which looks the
            // same as a failure.
            return method.invoke(target, methodArgs);
        } catch (Exception e) {
            LogUtil.e("ReflectUtil 无法调用 " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
