/*
 * Fills fields marked @InjectByName with views. Each field name is looked up as an id resource of
 * the app package, and the matching view is found with findViewById on a root view. The Activity
 * overload searches the window's decor view, so it finds views only once the layout has been set.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按字段名注入控件：把目标类中标注了 @InjectByName 的字段，赋值为布局里 id 名与字段名相同的 View。
 */
public class Injection {

    /**
     * 从 Activity 当前的布局中查找，须在 setContentView 之后调用
     */
    public static void init(Activity activity) {
        init(activity, activity.getWindow().getDecorView());
    }

    /**
     * 从 rootView 中查找
     */
    public static void init(Object target, View rootView) {
        Context context = rootView.getContext();
        // getDeclaredFields returns only the fields declared on the target's own class; annotated
        // fields in superclasses are not filled.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(InjectByName.class)) {
                continue;
            }
            int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            // getIdentifier returns 0 when no id resource has that name, and such fields are left
            // untouched.
            if (id == 0) {
                continue;
            }
            try {
                field.setAccessible(true);
                // If the id exists but is not in this view tree, findViewById returns null and the
                // field is set to null. A view whose type does not match the field throws
                // IllegalArgumentException, which this catch does not handle.
                field.set(target, rootView.findViewById(id));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
