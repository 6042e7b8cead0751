/*
 * Base class for the app's screens. onCreate restarts the app when the config has no app_id.
 * Otherwise it loads module data keyed by the intent's sign, gets the shared helpers, registers a
 * connectivity receiver and adds itself to Variable.ACTIVITY_LIST; onDestroy undoes these steps.
 * dispatchTouchEvent turns near-horizontal swipes into right2Left and left2Right calls, and
 * left2Right goes back by default. The show* methods switch between the loading, failure and
 * content layouts that initBaseViews finds, and onActivityResult routes results that carry a
 * fragment index to that fragment and its children.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends FragmentActivity {
    public static final int LOAD_DATA_SUCCESS = 0;
    public static final int LOAD_DATA_FAILED = 1;
    /**
     * Module key taken from the "extra" bundle; it is an empty string when there is no bundle, and
     * that empty key is what ConfigureUtils.getModuleData receives.
     */
    protected String sign;
    protected Bundle bundle;
    /**
     * Null when getModuleData finds no module for sign; api_data is then null as well.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;

    protected Activity mActivity;
    protected LinearLayout mRequestLayout;
    protected LinearLayout mLoadingFailureLayout;


    protected FinalDb fdb;
    /**
     * 是否响应从右向左的滑动手势
     */
    protected boolean mCanR2L = true;
    /**
     * 是否响应从左向右的滑动手势（回退），每次按下时重置为true
     */
    protected boolean mCanL2R = true;

    protected Context mContext;

    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService = null;

    /**
     * Updated only by netChangeListener, so it stays null until that method first runs and can be
     * null again when no network is active.
     */
    protected NetworkInfo networkInfo;

    /**
     * Calls netChangeListener on each connectivity change; registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                netChangeListener();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing app_id is taken to mean the configuration is not loaded, so the app restarts.
        // The rest of setup is then skipped, leaving fields such as mDataRequestUtil null;
        // onDestroy checks that field for null.
        if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "app_id", ""))) {
            Util.restartApplication(BaseActivity.this);
        } else {
            super.onCreate(savedInstanceState);
            mContext = this;
            mActivity = this;
            getModuleData();
            // A WIDTH of 0 is read as screen properties not yet initialised.
            if (Variable.WIDTH == 0) {
                ScreenUtil.initScreenProperties(this);
            }
            fdb = Util.getFinalDb();

            mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
            mDataRequestUtil = DataRequestUtil.getInstance(mContext);
            // 注册广播
            registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            // Removed again in onDestroy; MainApplication's clear-all receiver walks this list.
            Variable.ACTIVITY_LIST.add(this);//记录当前打开的Activity, 用于清除全部二级页面
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so HAS_NEW_FONT must already be set from the application's
        // configuration read. When it is true, Calligraphy wraps the context so the default font
        // applies.
        super.attachBaseContext(Variable.HAS_NEW_FONT ? CalligraphyContextWrapper.wrap(newBase) : newBase);
    }

    /**
     * 获取模块内容
     */
    protected void getModuleData() {
        bundle = getIntent().getBundleExtra("extra");
        sign = bundle != null ? bundle.getString("sign") : "";
        module_data = ConfigureUtils.getModuleData(sign);
        // The module's "api" entry is converted into its own map; api_data stays null when there
        // is no module data.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
    }


    /**
     * Must be called after a layout containing request_layout and loading_failure_layout is set,
     * because the show* methods dereference both views.
     */
    public void initBaseViews() {
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goBack so subclasses can change what back does. The method
        // returns false for every key and never calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
        }
        return false;
    }

    /**
     * Starts the activity for a result with the right slide-in and left slide-out animation.
     */
    public void startActivityForResult2(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void startActivityNoAnim(Intent it) {
        super.startActivity(it);
    }

    /**
     * Default back action, used by onKeyDown and left2Right; overriding it changes both.
     */
    public void goBack() {
        finish();
    }

    /**
     * startActivity的时候右滑入 fadeout
     */
    public void startActivitySR_FO(Intent it) {
        super.startActivity(it);
        overridePendingTransition(R.anim.slide_in_right, R.anim.anim_fade_out);
    }

    /**
     * 底部滑入
     */
    public void startActivityB2T(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_null);
    }

    /**
     * 底部滑出
     */
    public void goBackT2B() {
        finish();
        overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
    }

    /**
     * fadeIn右滑出
     */
    public void goBackFI_SR() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Finishes any activity that starts after the application's exit flag was set.
        if (BaseApplication.getInstance().isExitApp()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc is only a request, and the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests before teardown; the null check covers the case where onCreate
        // skipped setup.
        if (mDataRequestUtil != null) {
            mDataRequestUtil.cancel();
        }
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        Variable.ACTIVITY_LIST.remove(this);
        mSharedPreferenceService = null;
        fdb = null;
    }

    public void showToast(String tip, int type) {
        CustomToast.showToast(mContext, tip, 0, type);
    }

    public void showToast(String tip, int time, int type) {
        CustomToast.showToast(mContext, tip, time, type);
    }

    public void showToast(int tipId, int type) {
        CustomToast.showToast(mContext, tipId, 0, type);
    }

    public void showToast(int tipId, int time, int type) {
        CustomToast.showToast(mContext, tipId, time, type);
    }


    /**
     * 向左滑动的方法
     */
    public void right2Left() {
        LogUtil.d("right2Left");
    }

    /**
     * 向右滑动的方法
     */
    public void left2Right() {
        LogUtil.d("left2Right");
        goBack();
    }


    /**
     * Down and up positions of the current gesture, written by dispatchTouchEvent; they are
     * instance fields, so only one gesture is tracked at a time.
     */
    int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // mCanL2R is reset on every press, so a subclass that clears it blocks only the
                // current gesture; mCanR2L is never reset here.
                mCanL2R = true;
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                int absy = Math.abs(y1 - y2);
                int absx = Math.abs(x1 - x2);
                double angle = Math.toRadians(15);

                // A swipe counts when horizontal travel exceeds LEFT_RIGHT_DISTANCE and the slope
                // is under tan 15°, about 0.268. Example: from (300,500) to (100,540), absx is 200
                // and absy is 40, a ratio of 0.2, so right2Left fires if 200 passes the distance.
                // A rise of 60 gives 0.3, which is no swipe. The distance check also keeps absx
                // above zero before the division whenever LEFT_RIGHT_DISTANCE is not negative.
                if (absx > Variable.LEFT_RIGHT_DISTANCE) {
                    double tan = (double) absy / absx;
                    if (tan < Math.tan(angle)) {
                        if (x1 > x2) {//向左
                            if (mCanR2L) {
                                right2Left();
                            }
                        } else {//向右
                            if (mCanL2R) {
                                left2Right();
                            }
                        }
                    }
                }
                break;
        }
        boolean res = false;

        // The event is always passed on, even after a swipe callback has run; an exception from
        // the view tree is printed and the event is reported as unhandled.
        try {
            res = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Plain FragmentActivity dispatch, with no swipe detection and no exception catch.
     */
    public boolean myDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 网络发生变化监听
     */
    protected void netChangeListener() {
        // getActiveNetworkInfo returns null when no network is active, so networkInfo can become
        // null after a disconnect.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Builds a 45dp square icon with 7dp padding on each side, which leaves 31dp for the image.
     */
    public View getActionView(int drawable_resource_id) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(drawable_resource_id);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(45), Util.toDip(45));
        int p = Util.toDip(7);
        iv.setPadding(p, p, p, p);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * 显示内容界面
     */
    protected void showContentView(boolean isNeedFadeAnim, View mContentLayout) {
        // Each layout changes only when it is in the opposite state, so fades run only on views
        // that actually change; a null mContentLayout is skipped.
        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mRequestLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mRequestLayout.setVisibility(View.GONE);
        }
        if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        if (mContentLayout != null && mContentLayout.getVisibility() == View.GONE) {
            if (isNeedFadeAnim) {
                mContentLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示请求界面
     */
    protected void showProgressView(boolean isNeedFadeAnim, View mContentLayout) {
        // The reverse of showContentView: shows the loading layout and hides the failure and
        // content layouts; a null content view is skipped.
        if (mRequestLayout.getVisibility() == View.GONE) {
            if (isNeedFadeAnim) {
                mRequestLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            mRequestLayout.setVisibility(View.VISIBLE);
        }
        if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mLoadingFailureLayout.setVisibility(View.GONE);
        }

        if (mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mContentLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败界面
     */
    protected void showLoadingFailureContainer(boolean isNeedFadeAnim, View mContentLayout) {

        // Shows the failure layout. Unlike the other two methods, this one uses mContentLayout
        // without a null check, so callers must pass a view.
        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mRequestLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mRequestLayout.setVisibility(View.GONE);
        }
        if (mLoadingFailureLayout.getVisibility() == View.GONE) {
            if (isNeedFadeAnim) {
                mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
        if (mContentLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mContentLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果分发给发起请求的Fragment及其子Fragment
        FragmentManager fm = getSupportFragmentManager();
        // Requests started from a support Fragment carry that fragment's index plus one in the
        // high 16 bits and its own code in the low 16. Example: 0x00020005 gives index 2, minus
        // one selects fragment 1, which receives code 5. An index of 0 means the activity itself
        // started the request, and nothing is dispatched here.
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            // The fragment list can be null or shorter than the index; in either case the result
            // is dropped.
            if (fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag != null) {
                handleResult(frag, requestCode, resultCode, data);
            }
            return;
        }
    }

    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // The mask restores the fragment's own 16-bit code. The full requestCode is passed down to
        // children, so each child also receives the masked value.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }


}
