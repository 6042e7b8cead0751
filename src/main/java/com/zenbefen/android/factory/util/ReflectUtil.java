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
            return (Fragment) c.newInstance();
        } catch (Exception e) {
            LogUtil.e("ReflectUtil 无法创建 " + className + ": " + e);
            return null;
        }
    }

    /**
     * 按完整类名用给定参数的构造方法建对象，再在它上面调用 methodName（可以是静态方法，如 getInstance），
     * 返回该方法的结果（没有结果时返回建出的对象）。类不存在或调用失败时返回 null
     */
    public static Object invokeByConstructor(String className, Class[] constructorTypes, Object[] constructorArgs,
                                             String methodName, Class[] methodTypes, Object[] methodArgs) {
        Class<?> c = getClass(className);
        if (c == null) {
            return null;
        }
        try {
            Object obj = c.getConstructor(constructorTypes).newInstance(constructorArgs);
            Object result = c.getMethod(methodName, methodTypes).invoke(obj, methodArgs);
            return result != null ? result : obj;
        } catch (Exception e) {
            LogUtil.e("ReflectUtil 无法调用 " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
