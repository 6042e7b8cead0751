/*
 * Drives an app under Robolectric the way the system would, keeping a stack of Screen records
 * whose controllers it moves through lifecycle states. launch resets static state and starts the
 * launcher activity through start. runUntil then repeatedly idles the main looper and calls
 * follow, which pops finished screens and starts any newly requested intent, until a Condition
 * holds. settle then lets pending Volley requests and their delayed follow-ups run. The static
 * helpers texts, click and screenshot read or act on a view tree, and click scrolls lists when the
 * text is not laid out yet.
 */
package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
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
import org.robolectric.shadow.api.Shadow;

/**
 * 测试与启动类共用：按启动器 intent 启动应用，并像 Android 一样跟随应用启动的界面：
 * 新界面盖住的界面暂停（不透明时也停止）；上面的界面结束后销毁，下面的界面收到结果并恢复；
 * launchMode 为 singleTop / singleTask 的界面已在运行时，intent 交给它的 onNewIntent。
 */
public class AppRunner {
    /**
     * Evaluated against the topmost activity after each idle step of runUntil.
     */
    public interface Condition {
        boolean met(Activity current);
    }

    /**
     * Null until launch starts the first activity; start, pop and recreate keep it pointing at the
     * top screen's activity.
     */
    private Activity current;
    /** 栈里的一个界面：由谁启动，startActivityForResult 的目标（fragment 的 who 或 null）与 requestCode（startActivity 为 -1） */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity starter;
        String target;
        int requestCode = -1;
        /**
         * Set when an opaque activity covered this screen; resume uses it to run onRestart/onStart
         * first, and pop uses it to avoid stopping twice.
         */
        boolean stopped;
    }

    /** 界面栈，最后一个在最上面 */
    private final List<Screen> stack = new ArrayList<Screen>();

    /** 像新启动的进程：清掉上一个测试留下的单例（请求队列、偏好设置），它们还连着上一个测试的应用 */
    public AppRunner() {
        // The old queue is cancelled and stopped before the fields are cleared, because once
        // mInstance is null requestQueue() can no longer reach it.
        try {
            com.android.volley.RequestQueue requests = requestQueue();
            if (requests != null) {
                // 上一个测试还没答复的请求不再交回主线程
                requests.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        // Matches every request, so the whole queue is cancelled.
                        return true;
                    }
                });
                requests.stop();
            }
            // The singleton fields are private static, hence reflection; nulling them makes the
            // app build fresh instances bound to this test's application.
            java.lang.reflect.Field instance = com.zenbefen.android.factory.util.DataRequestUtil.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            instance = com.zenbefen.android.factory.util.file.SharedPreferenceService.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 当前界面上有这段文字 */
    public static Condition showing(final String text) {
        return new Condition() {
            @Override
            public boolean met(Activity current) {
                // The match is exact against trimmed visible texts: showing("Login") does not
                // match a view reading "Login now".
                return texts(current.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /**
     * 按启动器的 intent 启动；再次调用像重新启动应用，之前的界面都不再跟随。
     * 像新启动的进程，记着界面的静态列表也是空的。
     */
    public Activity launch() {
        // Old controllers are dropped without being destroyed; the static activity lists are
        // emptied so app code does not see activities from an earlier launch.
        stack.clear();
        com.zenbefen.android.factory.base.LoginBaseActivity.activities.clear();
        com.zenbefen.android.factory.variable.Variable.ACTIVITY_LIST.clear();
        current = null;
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
        // The deadline is wall-clock time, while each pass advances the looper's virtual clock by
        // 100 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // follow runs before the check so the condition sees an activity started during this
            // pass.
            follow();
            if (condition.met(current)) {
                settle();
                return true;
            }
            // The real pause gives Volley's background threads time to deliver responses to the
            // main looper.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * 条件满足后像用户一样等界面稳定：等已发出的数据请求都答复完，再让答复随后（600 毫秒内）安排的事运行，
     * 例如栏目到了 500 毫秒后选回默认栏目；还有请求就再等。免得紧接着的检查或点击碰上稍后才来的变化。
     */
    private static void settle() throws Exception {
        // One five-second real-time cap covers the whole settle, even if requests keep arriving.
        long end = System.currentTimeMillis() + 5000;
        do {
            // Polls every 10 ms, idling the main looper so delivered responses are handled.
            while (System.currentTimeMillis() < end && requestsPending()) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Then 600 ms of virtual time runs posts delayed by up to that long; the outer loop
            // repeats if they issued new requests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } while (System.currentTimeMillis() < end && requestsPending());
    }

    private static boolean requestsPending() throws ReflectiveOperationException {
        com.android.volley.RequestQueue queue = requestQueue();
        if (queue == null) {
            return false;
        }
        // mCurrentRequests holds requests added to the queue and not yet finished.
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        java.util.Set<?> requests = (java.util.Set<?>) current.get(queue);
        // Locks the set itself so the emptiness check does not race threads adding or removing
        // requests.
        synchronized (requests) {
            return !requests.isEmpty();
        }
    }

    /** 应用的数据请求队列（DataRequestUtil 单例的），还没有单例时为 null */
    private static com.android.volley.RequestQueue requestQueue() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = com.zenbefen.android.factory.util.DataRequestUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Object util = instance.get(null);
        // Null here means the app has not created the singleton since the constructor cleared it.
        if (util == null) {
            return null;
        }
        java.lang.reflect.Field queue = util.getClass().getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        return (com.android.volley.RequestQueue) queue.get(util);
    }

    private void follow() throws Exception {
        // 结束了的界面出栈
        while (!stack.isEmpty() && current.isFinishing()) {
            pop();
        }
        // Intents started from the application context are checked first, then the top activity's;
        // only one intent is started per pass and later ones wait for the next pass.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && current != null) {
            next = shadowOf(current).getNextStartedActivity();
        }
        // Intents without a component are taken off the shadow and ignored.
        if (next != null && next.getComponent() != null) {
            start(next);
        }
    }

    /** 最上面的界面出栈并销毁，结果交给启动它的界面，下面的界面恢复 */
    private void pop() {
        Screen top = stack.remove(stack.size() - 1);
        // A screen already stopped because something opaque covered it is not stopped again.
        if (!top.stopped) {
            top.controller.pause().stop();
        }
        top.controller.destroy();
        if (stack.isEmpty()) {
            return;
        }
        Screen below = stack.get(stack.size() - 1);
        current = below.controller.get();
        // If the screen below is finishing too, no result or resume is given; follow's loop pops
        // it next.
        if (!current.isFinishing()) {
            // A result is delivered only to the exact activity that started the top one with a
            // request code; startActivity recorded -1, so no onActivityResult follows it.
            if (top.starter == current && top.requestCode >= 0) {
                shadowOf(current).internalCallDispatchActivityResult(top.target, top.requestCode,
                        shadowOf(top.controller.get()).getResultCode(), shadowOf(top.controller.get()).getResultIntent());
            }
            resume(below);
        }
    }

    /** 启动 intent 时记下目标与 requestCode（先于界面创建读，界面可能改动自己的 intent） */
    private static void request(Screen screen, Intent intent) throws Exception {
        // The shadow instrumentation recorded target and request code when the activity called
        // startActivity; the intent must be that same started one.
        Object instrumentation = Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        java.lang.reflect.Method get = instrumentation.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
        get.setAccessible(true);
        Object found = get.invoke(instrumentation, intent);
        java.lang.reflect.Field target = found.getClass().getDeclaredField("target");
        java.lang.reflect.Field code = found.getClass().getDeclaredField("requestCode");
        target.setAccessible(true);
        code.setAccessible(true);
        screen.target = (String) target.get(found);
        screen.requestCode = code.getInt(found);
    }

    /** 停止了的界面先 restart（onRestart、onStart），再 onResume */
    private static void resume(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        // Also marks it as the top resumed activity, as the system does for the foreground screen.
        screen.controller.resume().topActivityResumed(true);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // launchMode comes from the manifest entry of the target component.
            int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            // Scans from the top down; singleTop only matches the top screen, singleTask and
            // singleInstance reuse the highest running instance.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen running = stack.get(i);
                boolean top = i == stack.size() - 1;
                if (c.isInstance(running.controller.get()) && !running.controller.get().isFinishing()
                        && ((mode == ActivityInfo.LAUNCH_SINGLE_TOP && top) || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
                    // 已在运行：盖在它上面的界面结束，intent 交给它的 onNewIntent
                    while (stack.size() > i + 1) {
                        // Each covering screen is finished then popped, so pop delivers its result
                        // and resumes the screen below in turn, the reused one included.
                        stack.get(stack.size() - 1).controller.get().finish();
                        pop();
                    }
                    current = running.controller.get();
                    // onNewIntent arrives between onPause and onResume, as on a device.
                    running.controller.pause().newIntent(intent);
                    resume(running);
                    return current;
                }
            }
            Screen screen = new Screen();
            screen.starter = current;
            if (current != null) {
                // Read before setup because the new activity may change its intent; the launcher
                // start has no starter and keeps -1.
                request(screen, intent);
            }
            // 盖住的界面：栈顶还开着的那个
            Screen covered = stack.isEmpty() || current.isFinishing() ? null : stack.get(stack.size() - 1);
            if (covered != null) {
                // The covered screen pauses before the new one is created, matching the system
                // order.
                covered.controller.pause();
            }
            screen.controller = Robolectric.buildActivity(c, intent).setup();
            // Stopping waits until the new activity exists so its theme can be read; translucent
            // or floating ones leave the covered screen only paused.
            if (covered != null && !translucent(screen.controller.get())) {
                covered.controller.stop();
                covered.stopped = true;
            }
            stack.add(screen);
            current = screen.controller.get();
            return current;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 像转动屏幕那样重建最上面的界面 */
    public Activity recreate() {
        // The controller stays the same while the activity instance is replaced, so current is
        // re-read from it.
        Screen top = stack.get(stack.size() - 1);
        top.controller.recreate();
        current = top.controller.get();
        return current;
    }

    /** 透明或浮动（对话框样式）的界面不挡住下面的界面，下面的只暂停不停止 */
    private static boolean translucent(Activity activity) {
        // Attributes absent from the theme read as false; indices follow the array order.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean see = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return see;
    }

    /** 屏幕上可见的文字 */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is checked; a hidden view also hides all of its children.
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
            // Rows after the last visible position are built from the adapter with no recycled
            // view: with 10 rows and the last visible at 5, rows 6 to 9 are added.
            for (int i = list.getLastVisiblePosition() + 1; i < list.getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        }
    }

    /** 点击显示该文字的控件（文字本身或可点击的上层）；这段文字有几处（如轮播标题和列表行）时，点第一处点得动的 */
    public static boolean click(View root, String text) {
        List<View> views = new ArrayList<View>();
        findAll(root, text, views);
        // Lists are scrolled only when no match is already laid out.
        if (views.isEmpty() && scrollTo(root, text) != null) {
            findAll(root, text, views);
        }
        for (View view : views) {
            // Walks up to the nearest clickable ancestor; if its performClick returns false, the
            // next match is tried rather than higher ancestors.
            while (view != null) {
                if (view.isClickable()) {
                    if (view.performClick()) {
                        return true;
                    }
                    break;
                }
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
        }
        return false;
    }

    /** 文字不在屏幕上时，把界面里的列表逐行滚过去找（如"更多"里排在后面的模块） */
    private static View scrollTo(View root, String text) {
        List<AbsListView> lists = new ArrayList<AbsListView>();
        lists(root, lists);
        for (AbsListView list : lists) {
            for (int i = 0; i < list.getCount(); i++) {
                // Selecting each row and idling lays it out; the first list in tree order holding
                // the text ends the search.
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
        // isShown also requires every ancestor to be visible and the view attached to a window.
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
        List<View> views = new ArrayList<View>();
        findAll(view, text, views);
        return views.isEmpty() ? null : views.get(0);
    }

    private static void findAll(View view, String text, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        // Equality after trimming, the same rule texts uses.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), text, out);
            }
        }
    }

    /** 把界面画到 PNG 文件 */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size from its last layout.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
