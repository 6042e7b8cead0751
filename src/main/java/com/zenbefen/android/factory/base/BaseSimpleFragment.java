/*
 * Base fragment for configurable modules: on creation it reads the module's sign and tab index
 * from its arguments, looks up that module's configuration and API map, and registers a
 * connectivity receiver that onDestroy unregisters. Subclasses call initBaseViews after inflating,
 * then call loadData, which delivers each result to their own Handler as a LOAD_DATA_SUCCESS or
 * LOAD_DATA_FAILED message. They then switch among the loading, failure and content views with the
 * show methods. When the module config turns on the shortcut button, initActionBar adds it and
 * prefetches the shortcut list, which a menu click shows in a full-screen popup. goBack either
 * finishes the activity or asks it to go home, depending on the template.
 */
package com.zenbefen.android.factory.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBarFragment;
import com.zenbefen.android.factory.adapter.ShortCutAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSimpleFragment extends HogeActionBarFragment implements ModuleBackEvent {

    /**
     * Message codes that loadData puts in msg.what; the handler a subclass passes in switches on
     * them.
     */
    public static final int LOAD_DATA_SUCCESS = 0;
    public static final int LOAD_DATA_FAILED = 1;


    /**
     * Configuration of this module, looked up by sign; it stays null when there are no arguments
     * or the lookup finds nothing, and api_data comes from its "api" entry.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;

    protected View mContentView;
    protected ImageView shortcut;
    protected LinearLayout mRequestLayout;
    protected LinearLayout mLoadingFailureLayout;
    protected PopupWindow popupWindow;
    /**
     * Shortcut entries parsed from the shortcut API or its cached copy; null until one of those
     * succeeds, and createShortCut will not open the popup while it is null or empty.
     */
    protected ArrayList<ModuleBean> shortMouleList;

    protected final int MENU_SHORTCUT = 2;//捷径
    protected final int MENU_SHARE = 3;//分享
    protected final int MENU_COMMENTS = 4;//评论数

    protected NetworkInfo networkInfo;
    protected boolean mCanR2L = true, mCanL2R = true;
    protected DataRequestUtil mDataRequestUtil;
    protected FinalDb fdb;
    protected SharedPreferenceService mSharedPreferenceService = null;


    protected Handler mHandler = new Handler();

    /**
     * Tab index taken from the "index" argument string; 0 means the default tab.
     */
    protected int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An empty app_id in the configuration restarts the app and skips every step below,
        // including receiver registration.
        if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "app_id", ""))) {
            Util.restartApplication(getActivity());
            return;
        }
        // Runs before super.onCreate, so sign and module_data are already set when the parent's
        // creation logic runs.
        getModuleData();
        super.onCreate(savedInstanceState);
        // Screen metrics are measured only once, while Variable.WIDTH is still 0.
        if (Variable.WIDTH == 0) {
            ScreenUtil.initScreenProperties(mContext);
        }
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        // Registered on the host activity; onDestroy must unregister it on that same activity.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * Must be called with a view that contains request_layout and loading_failure_layout before
     * any show method is used, because those methods dereference both fields.
     */
    public void initBaseViews(View view) {
        mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
    }


    @SuppressLint("NewApi")
    public void setDynamicBundle(Bundle bundle) {
        // The "index" value must be a decimal string: "2" sets index to 2 and calls
        // dynamicChangeTab, while "0" or a missing key leaves the tab as it is.
        index = Integer.valueOf(bundle.getString("index", "0"));
        if (index != 0) {
            dynamicChangeTab();
        }
    }

    /**
     * Empty by default; subclasses override it to switch to the tab given by index.
     */
    protected void dynamicChangeTab() {

    }


    @SuppressLint("NewApi")
    protected void getModuleData() {
        // Without arguments, sign, module_data and api_data keep their previous values, which are
        // null on a new instance.
        if (getArguments() != null) {
            sign = getArguments().getString("sign");
            try {
                // An index string that cannot be parsed is ignored here, and index keeps its prior
                // value.
                index = Integer.valueOf(getArguments().getString("index", "0"));
            } catch (Exception e) {
            }
            module_data = ConfigureUtils.getModuleData(sign);
            api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
            // JsonUtil gets the module map only when at least one share title, brief or link
            // attribute is non-empty; for example, a module with only shareSetLink set still
            // passes its map, and otherwise null is stored.
            JsonUtil.setModuleData(!TextUtils.isEmpty(ConfigureUtils.getMultiValue
                    (module_data, "attrs/shareSetTitle", ""))
                    || !TextUtils.isEmpty(ConfigureUtils.getMultiValue
                    (module_data, "attrs/shareSetBrief", ""))
                    || !TextUtils.isEmpty(ConfigureUtils.getMultiValue
                    (module_data, "attrs/shareSetLink", "")) ? module_data : null);
        }
    }

    @Override
    protected void initActionBar() {

        // The button is created only when navBarShortCut converts to true, and the shortcut list
        // is fetched at once so it is usually ready by the first tap; the menu is added before
        // super.initActionBar runs.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/navBarShortCut", ""))) {
            shortcut = new ImageView(mContext);
            shortcut.setImageResource(R.drawable.nav_icon_shortcut);
            actionBar.addMenu(MENU_SHORTCUT, shortcut);
            getShortCutData();
        }

        super.initActionBar();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {

            case MENU_SHORTCUT:
                // Checks the same flag as initActionBar, since the shortcut view exists only when
                // that flag was true.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/navBarShortCut", ""))) {
                    createShortCut();
                }
                break;

            default:
                break;
        }

    }


    /**
     * Returns a 45dp square icon with 7dp padding on every side, which leaves 31dp for the
     * drawable.
     */
    public View getActionView(int drawableId) {
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(drawableId);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(45), Util.toDip(45));
        int p = Util.toDip(7);
        iv.setPadding(p, p, p, p);
        iv.setLayoutParams(lp);
        return iv;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (TextUtils.equals(act, ConnectivityManager.CONNECTIVITY_ACTION)) {
                netChangeListener();
            }
        }
    };

    /**
     * Refreshes networkInfo from ConnectivityManager, which can be null when no network is active;
     * when the fragment is detached or its activity is finishing, the previous value is kept.
     */
    protected void netChangeListener() {
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            ConnectivityManager manager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = manager.getActiveNetworkInfo();
        }
    }

    /**
     * The last argument is a display flag handed to CustomToast; this overload passes 0.
     */
    public void showToast(String content) {
        CustomToast.showToast(mContext, content, Toast.LENGTH_SHORT, 0);
    }

    public void showToast(String content, int flag) {
        CustomToast.showToast(mContext, content, Toast.LENGTH_SHORT, flag);
    }

    public void showToast(String content, int length, int flag) {
        CustomToast.showToast(mContext, content, length, flag);
    }

    public void showToast(int resourceId, int flag) {
        CustomToast.showToast(mContext, resourceId, Toast.LENGTH_SHORT, flag);
    }

    public void showToast(int resourceId, int length, int flag) {
        CustomToast.showToast(mContext, resourceId, length, flag);
    }


    /**
     * 显示内容
     *
     * @MethodName: showContentView
     */
    protected void showContentView(boolean isNeedFadeAnim, View mContentLayout) {
        // Hides the loading and failure layouts and shows the content; each view is animated only
        // when its visibility actually changes, so repeated calls do not replay fades, and a null
        // content view is skipped.
        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mRequestLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mRequestLayout.setVisibility(View.GONE);
        }
        if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        if (mContentLayout != null && mContentLayout.getVisibility() == View.GONE) {
            if (isNeedFadeAnim) {
                mContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载条
     *
     * @MethodName: showProgressView
     */
    protected void showProgressView(boolean isNeedFadeAnim, View mContentLayout) {
        // Shows the loading layout and hides the failure layout and the content, following the
        // same only-on-change rule for animation.
        if (mRequestLayout.getVisibility() == View.GONE) {
            if (isNeedFadeAnim) {
                mRequestLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            mRequestLayout.setVisibility(View.VISIBLE);
        }
        if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        if (mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败
     *
     * @MethodName: showLoadingFailureContainer
     */
    protected void showLoadingFailureContainer(boolean isNeedFadeAnim, View mContentLayout) {
        // Shows the failure layout and hides the others; unlike the two methods above,
        // mContentLayout must be non-null here because it is not checked.
        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mRequestLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mRequestLayout.setVisibility(View.GONE);
        }
        if (mLoadingFailureLayout.getVisibility() == View.GONE) {
            if (isNeedFadeAnim) {
                mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
        if (mContentLayout.getVisibility() == View.VISIBLE) {
            if (isNeedFadeAnim) {
                mContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            mContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the fragment is torn down.
        if (mDataRequestUtil != null) {
            mDataRequestUtil.cancel();
        }
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);

    }


    public void right2Left() {
    }

    /**
     * A left-to-right swipe leaves the module through goBack, while right2Left does nothing by
     * default.
     */
    public void left2Right() {
        goBack();
    }

    /**
     * 加载数据
     *
     * @param url
     * @param handler
     * @param delayMillis
     */
    public void loadData(final String url, final Handler handler, final long delayMillis) {
        // When offline, this only shows a toast; the request is still issued.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 101);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // Only responses that pass the validity check are cached under the url and
                // forwarded; any other response produces no message at all. The message carries
                // the response as obj and the url in its data bundle.
                if (ValidateHelper.isHogeValidData(mActivity, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    Message msg = handler.obtainMessage(BaseSimpleFragment.LOAD_DATA_SUCCESS, response);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    msg.setData(bundle);
                    // A positive delay posts the message later; zero or a negative delay delivers
                    // it right away.
                    if (delayMillis > 0) {
                        handler.sendMessageDelayed(msg, delayMillis);
                    } else {
                        msg.sendToTarget();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Hides only the loading layout; whether to show the failure view is left to the
                // handler.
                if (mRequestLayout != null) {
                    mRequestLayout.setVisibility(View.GONE);
                }
                // The error toast appears only when connected, because the offline case was
                // already reported before the request.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 101);
                }
                Message msg = handler.obtainMessage(BaseSimpleFragment.LOAD_DATA_FAILED, error);
                if (delayMillis > 0) {
                    handler.sendMessageDelayed(msg, delayMillis);
                } else {
                    msg.sendToTarget();
                }
            }
        });
    }

    public void createShortCut() {
        // With no entries, the user gets a toast and the list is fetched again, so a later tap can
        // succeed.
        if (shortMouleList == null || shortMouleList.size() == 0) {
            showToast("\u6ca1\u6709\u76f8\u5173\u6570\u636e", 101);
            getShortCutData();
            return;
        }
        // The button toggles: a tap while the popup is open closes it.
        if (popupWindow != null) {
            dismissPopWindow();
        } else {
            shortcut.startAnimation(getRotateAnim(0f, 45f));
            View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.shortcut_grid_layout, null, false);
            ListView listView = (ListView) popupWindow_view.findViewById(R.id.list_layout);
            ShortCutAdapter shortAdapter = new ShortCutAdapter(mContext, shortMouleList, new ShortCutAdapter.OnShortCutClickListener() {

                @Override
                public void onShortCutClick(View view) {
                    dismissPopWindow();
                }
            });
            listView.setAdapter(shortAdapter);
            // -1 is MATCH_PARENT for both width and height, and focusable is true so the popup
            // view receives the back key handled below.
            popupWindow = new PopupWindow(popupWindow_view, -1, -1, true);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.showAsDropDown(actionBar);
            popupWindow_view.setFocusable(true);
            popupWindow_view.setFocusableInTouchMode(true);
            // Touches that reach the popup's root view dismiss it; returning false leaves the
            // event unconsumed.
            popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    dismissPopWindow();
                    return false;
                }
            });
            // Back closes the popup and consumes the key, so the host does not also handle it.
            popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissPopWindow();
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Rotates the icon back to 0° and clears popupWindow, so the next createShortCut builds a new
     * popup.
     */
    private void dismissPopWindow() {
        shortcut.startAnimation(getRotateAnim(45.0f, 0.0f));
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * Requests the "shortcut" API URL; on success it parses the "module" field and caches the raw
     * response under that URL, and on error it rebuilds the list from the cached copy. In both
     * cases the list is replaced only when "module" is non-empty.
     */
    public void getShortCutData() {
        final String url = ConfigureUtils.getUrl(api_data, "shortcut");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        String moduleData = JsonUtil.parseJsonBykey(new JSONObject(response), "module");
                        if (!TextUtils.isEmpty(moduleData)) {
                            shortMouleList = (ArrayList<ModuleBean>) JsonUtil.getModuleData(moduleData, mContext);
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Reads the copy saved by the last successful fetch; when nothing is cached, the
                // list stays unchanged.
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    try {
                        String moduleData = JsonUtil.parseJsonBykey(new JSONObject(bean.getData()), "module");
                        if (!TextUtils.isEmpty(moduleData)) {
                            shortMouleList = (ArrayList<ModuleBean>) JsonUtil.getModuleData(moduleData, mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rotates about the view's centre over 300ms, and setFillAfter keeps the end angle, so the
     * icon stays at 45° while the popup is open.
     */
    private RotateAnimation getRotateAnim(Float f1, Float f2) {
        RotateAnimation animation = new RotateAnimation(f1, f2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setStartOffset(0L);
        return animation;
    }

    /**
     * 模块的返回按钮触发的事件，默认回到首页，不会去往上一级页面
     */
    @Override
    public void goBack() {
        // MainUI.valueOf throws IllegalArgumentException for a template name it does not know. In
        // the tabbed template, modules in the "more" group finish the activity; every other case
        // asks the activity, which must implement HomeEvent, to go home.
        MainUI mainUI = MainUI.valueOf(ConfigureUtils.template_map.get("temp_name"));
        switch (mainUI) {
            case tabbed:
                if (ConfigureUtils.isMoreModule(sign)) {
                    getActivity().finish();
                } else {
                    HomeEvent mHomeEvent = (HomeEvent) getActivity();
                    mHomeEvent.toHome();
                }
                break;
            default:
                HomeEvent mHomeEvent = (HomeEvent) getActivity();
                mHomeEvent.toHome();
                break;
        }
    }

    /**
     * 嵌套的子fragment由最外层fragment发起startActivityForResult
     *
     * @param intent
     * @param requestCode
     */
    public void startActivityForResultByChild(Intent intent, int requestCode) {
        // Routes the request through the outermost fragment, so that fragment receives the result;
        // a fragment that is not nested uses itself.
        if (getRootFragment() != null) {
            getRootFragment().startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Climbs the parent chain to the topmost fragment, or returns null when this fragment has no
     * parent.
     */
    private Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return null;
        }
        Fragment parentFragment = fragment.getParentFragment();
        while (parentFragment != null) {
            fragment = parentFragment;
            parentFragment = fragment.getParentFragment();
        }
        return fragment;
    }
}
