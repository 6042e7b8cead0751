package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 测试与启动类共用：按启动器 intent 启动应用，并跟随应用启动的界面。
 */
public class AppRunner {
    public interface Condition {
        boolean met(Activity current);
    }

    private Activity current;

    /** 当前界面上有这段文字 */
    public static Condition showing(final String text) {
        return new Condition() {
            @Override
            public boolean met(Activity current) {
                return texts(current.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /** 按启动器的 intent 启动 */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity current() {
        return current;
    }

    /**
     * 让主线程与后台线程运行，跟随新启动的界面，直到条件满足或超时（真实时间）。
     */
    public boolean runUntil(Condition condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (condition.met(current)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private void follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && current != null) {
            next = shadowOf(current).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            start(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 屏幕上可见的文字 */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
        // 菜单一类的普通列表里滚动才看得到的行也算在屏幕上（click 会先滚过去）；
        // 可下拉刷新的内容列表（XListView）只算已摆出的行
        if (view instanceof AbsListView && !(view instanceof com.zenbefen.android.factory.views.xlistview.XListView)
                && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = list.getLastVisiblePosition() + 1; i < list.getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        }
    }

    /** 点击显示该文字的控件（文字本身或可点击的上层） */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            view = scrollTo(root, text);
        }
        while (view != null) {
            if (view.isClickable()) {
                return view.performClick();
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    /** 文字不在屏幕上时，把界面里的列表逐行滚过去找（如"更多"里排在后面的模块） */
    private static View scrollTo(View root, String text) {
        List<AbsListView> lists = new ArrayList<AbsListView>();
        lists(root, lists);
        for (AbsListView list : lists) {
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View view = find(root, text);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    private static void lists(View view, List<AbsListView> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AbsListView) {
            out.add((AbsListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 把界面画到 PNG 文件 */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
