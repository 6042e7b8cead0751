/*
 * Builds a bottom tab menu whose tabs come from module configuration JSON, first from a locally
 * cached record and then from a network request that replaces that cache. adapterModuleData parses
 * a response into ConfigureUtils' shared module lists and fills titles. It then gives TabLayout a
 * view-building callback and a selection listener, and selects the first tab after 100 ms. A tab
 * selection runs switchModual, then changeChild, which either opens the module as a separate
 * screen or shows its fragment in the frameLayout container, reusing fragments kept in fmap by
 * sign. The content view is inflated and loaded once, then reused on later onCreateView calls.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.UpDateInfoUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//tab模板
public class TabMenuFragment extends BaseSimpleFragment {
    private Bundle bundle;
    private View mContentView;
    /**
     * Stays true until a cached record with non-empty data is parsed; while true, the network
     * request shows the loading layout and a failure shows the retry layout, and once false a
     * failure leaves the cached tabs on screen.
     */
    private boolean mDBIsNull = true; //判断本地缓存是否为空
    private Fragment fragment;
    // 回话栈 用于标记fragment状态
    private HashMap<String, Fragment> fmap = new HashMap<>();
    /**
     * Compared with the new sign in changeChild so that selecting the module already shown does
     * nothing; replaced by the value Util.changeMainFragment returns.
     */
    private String oldSign = null;//记录前一次的sign

    /**
     * Pixel height of the tab bar, from the template key menuHeight (default string "1") passed
     * through Util.toDip and applied in initTabLayout.
     */
    private int menuHeight;
    /**
     * Icon width and height in pixels, used only when the menu style is 2.
     */
    private int menuIconSize;
    private TabLayout tabLayout;

    @Override
    protected View findViewById(int id) {
        // Searches only inside mContentView, so it works only after the view has been inflated,
        // which is why initTabLayout runs after the inflate.
        return mContentView.findViewById(id);
    }

    /**
     * One entry per visible tab, in tab order, so a tab position is an index here; each entry's
     * tag is that module's string map.
     */
    final List<TabData> titles = new ArrayList<>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        menuHeight = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "1"), 1));
        menuIconSize = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuIconSize", "0")));


        // Only the first call inflates the view and starts loading; later calls return the same
        // view without reloading data.
        if (mContentView == null) {
            // 载入view
            mContentView = inflater.inflate(R.layout.main_tab, null);
            //初始化ui，为它设置监听等等
            initBaseViews(mContentView);
            initTabLayout();
            mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the retry layout repeats only the network request.
                    getAppDataFromNet();
                }
            });
            //获取本地缓存数据
            getAppDataFromDB();
            //获取网络数据
            getAppDataFromNet();


        }
        // A view can have only one parent, so the reused view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        tintManager = Util.initBarForLollipop((Activity) mContext, 0, mContentView, sign);
        return mContentView;
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpt.height = menuHeight;
        tabLayout.setLayoutParams(lpt);

        // A nine-patch asset named menu_picture.9 takes precedence; otherwise the configured color
        // is used with the configured alpha.
        Drawable image = ThemeUtil.getNinePatchBitmapFromAssets(mContext, "menu_picture.9");
        if (image != null) {
            tabLayout.setBackgroundDrawable(image);
        } else {
            tabLayout.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff")));
            // Alpha is 255 times the configured fraction, truncated to an int; the default 0.2
            // gives 51.
            tabLayout.getBackground().setAlpha((int) (255 * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundAlpha", "0.2"), 0.2f)));

        }
        View divider = findViewById(R.id.divider);
        RelativeLayout.LayoutParams dividerpar = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        // Divider height comes from menuDividerHeight in dp (default 1); its default color string
        // has a zero alpha byte, so it is transparent unless configured.
        dividerpar.height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuDividerHeight", 1));
        divider.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuDividerColor", "#00ffffff")));

    }

    /**
     * 获取本地缓存数据,主要功能是获得存在fdb中的数据mDBIsNull的值，并将该数据parse为appList
     */
    private void getAppDataFromDB() {
        // Only the first stored record is read; the success path below deletes all records before
        // saving one.
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
        if (appDatas != null && appDatas.size() > 0) {
            DBAppBean bean = appDatas.get(0);
            if (bean != null) {
                String data = bean.getData();
                if (!TextUtils.isEmpty(data)) {
                    mDBIsNull = false;
                    adapterModuleData(data);
                }
            }
        }
    }


    /**
     * 获取网络数据
     */
    private void getAppDataFromNet() {
        // With no connection a toast is shown, but the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }

        // Advertisement endpoint URL with the app's version code, version name, debug flag and the
        // stored AD_IMG preference (empty if unset) appended as query parameters.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + String.valueOf(Util.getVersionCode(mContext)) + "&version=" + Util.getVersionName(mContext) + "&debug=" + Util.getDebug() + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");

        // The loading layout appears only when there are no cached tabs to show meanwhile.
        if (mDBIsNull) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {


                // Only a response that passes validation replaces the cache; deleting all records
                // first keeps one record, which the next getAppDataFromDB reads.
                if (ValidateHelper.isValidData(mActivity, response)) {
                    DBAppBean dbAppBean = new DBAppBean();
                    dbAppBean.setData(response);
                    dbAppBean.setUrl(url);
                    fdb.deleteByWhere(DBAppBean.class, null);
                    fdb.save(dbAppBean);
                    adapterModuleData(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The message depends on whether the connection is down or the request failed
                // while connected.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
                // 没有数据显示重试
                if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    LayoutInflater mInflater;

    /**
     * Called from both the cache path and the network path, so it can run twice; it clears titles
     * each time and rebuilds the tabs from the newest data.
     */
    protected void adapterModuleData(String response) {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        ConfigureUtils.mAppList = JsonUtil.parseModule(response);
        String up_url = JsonUtil.parseUpInfo(response);
        // 判断是否需要升级
        if (!TextUtils.isEmpty(up_url)) {
            // The upgrade dialog appears whenever the parsed upgrade URL is non-empty, including
            // when the data comes from the cache.
            UpDateInfoUtil.showUpgradeDialog(mContext, up_url);
        }

        // An empty or unparsable module list returns here, before module_list or the tabs are
        // touched, so tabs built earlier stay on screen.
        if (ConfigureUtils.mAppList == null || ConfigureUtils.mAppList.size() == 0) {
            return;
        }
        // module_list is recreated empty before every module is passed to putModuleToAppMap, and
        // the list read afterwards is taken from module_list.
        ConfigureUtils.module_list = new ArrayList<Map<String, String>>();
        for (ModuleBean bean : ConfigureUtils.mAppList) {
            ConfigureUtils.putModuleToAppMap(bean);
        }
        List<Map<String, String>> list = ConfigureUtils.module_list;
        titles.clear();
        if (list != null && list.size() > 0) {
            int count = list.size();
            // More than five modules gives the first four plus a synthesized "More" tab, so 7
            // modules give 5 tabs; exactly five modules are all shown, matching setMaxCount(5).
            if (list.size() > 5) {
                count = 4;
                for (int i = 0; i < count; i++) {
                    titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                }
                Map<String, String> map = new HashMap<>();
                map.put("id", "0");
                map.put("name", "更多");
                map.put("english_name", "More");
                map.put("module_type", "more");
                map.put("navBarTitle", "更多");
                map.put("sign", "more");
                titles.add(new TabData("更多", map));
                // The More entry is stored in mAppMap under the key "more" as well, next to the
                // module entries.
                ConfigureUtils.mAppMap.put("more", map);
            } else {
                for (int i = 0; i < count; i++) {
                    titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                }
            }

            tabLayout.setMaxCount(5);
            tabLayout.setShowType(1);
            // A ColorStateList uses the first state set that matches, so selected tabs get
            // menuTextPressColor and all others get menuTextNormalColor.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected}, // selected
                    new int[]{-android.R.attr.state_selected}, // unselected
            };

            int[] color = new int[]{
                    ConfigureUtils.parseAttrColor("menuTextPressColor"),//pressed color
                    ConfigureUtils.parseAttrColor("menuTextNormalColor")
            };
            final ColorStateList colorStateList = new ColorStateList(states, color);
            final int textSize = ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuTextSize", "1"), 1);
            // TabLayout calls this with each TabData to build its tab view; the tag cast back to a
            // map is the module entry stored in titles.
            tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {
                @Override
                public View getView(int position, TabData bean) {

                    Map<String, String> map = (Map<String, String>) bean.getTag();
                    View tabView = mInflater.inflate(R.layout.main_tab_item, null);
                    ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
                    TextView textBig = (TextView) tabView.findViewById(R.id.tv_tab_text_big);
                    TextView text = (TextView) tabView.findViewById(R.id.tv_tab_text);

                    text.setTextColor(colorStateList);
                    textBig.setTextColor(colorStateList);
                    text.setTextSize(textSize);
                    textBig.setTextSize(textSize);


                    String id = ConfigureUtils.getMultiValue(map, "id", "");
                    String name = ConfigureUtils.getMultiValue(map, "name", "");
                    String english_name = ConfigureUtils.getMultiValue(map, "english_name", "");

                    // Style 1 shows the name over the English name, style 2 an icon of
                    // menuIconSize, style 3 a 30 dp icon with the name; any other value leaves the
                    // views as inflated.
                    switch (ConfigureUtils.getMenuStyle()) {
                        case 1:
                            textBig.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            textBig.setText(name);
                            text.setText(english_name);
                            break;
                        case 2:
                            icon.setVisibility(View.VISIBLE);
                            int menuHW = menuIconSize;
                            icon.setLayoutParams(new LinearLayout.LayoutParams(menuHW, menuHW));
                            icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(id));
                            break;
                        case 3:
                            icon.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            text.setText(name);
                            icon.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
                            icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(id));
                            break;
                    }
                    return tabView;
                }
            });

            // Each tab selection is routed to switchModual with the tab's index.
            tabLayout.setPageSelectListener(new OnPageSelectListener() {
                @Override
                public void onPageSelect(int position) {
                    switchModual(position);
                }
            });
            tabLayout.setTags(titles);
            ImageView cursor_underline = (ImageView) tabLayout.getCursorView().findViewById(R.id.cursor);
            cursor_underline.setBackgroundColor(
                    ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "tabmoduleselectcolor", "#ffffff")));
            // The cursor alpha fraction is read with Float.valueOf; the default "1" gives 255.
            cursor_underline.getBackground().setAlpha((int) (255 * Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "tabmoduleselectcolorAlpha", "1"))));
            // The first tab is selected 100 ms later on the thread that created this Handler
            // rather than immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchModual(0);
                }
            }, 100);


        }
    }

    /**
     * 点击底部TabBar跳转到相应的fragment显示
     *
     * @param position int
     */
    public void switchModual(int position) {

        // Records the index for changeChild, then reuses the single bundle field and overwrites
        // its sign with the tab's module sign.
        mPos = position;
        TabData bean = titles.get(position);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("sign", (String) ((Map) bean.getTag()).get("sign"));
        changeChild(bundle);
    }

    /**
     * Opens a module by sign: if its id matches a tab, that tab is shown; otherwise, for example a
     * sixth module hidden behind More, it opens through Go2Util.startExtraModule. An unknown sign
     * does nothing.
     */
    public void switchModual(Bundle bundle) {
        if (bundle != null) {
            sign = bundle.getString("sign");

            Map<String, String> moduleData = ConfigureUtils.getModuleData(sign);
            if (moduleData != null) {
                String id = moduleData.get("id");
                mPos = containsModual(id);

                if (titles.size() > mPos && mPos >= 0) {
                    TabData bean = titles.get(mPos);
                    bundle.putString("sign", (String) ((Map) bean.getTag()).get("sign"));
                    changeChild(bundle);
                } else {
                    Go2Util.startExtraModule(mContext, bundle);
                }
            }
        }
    }

    /**
     * Index of the tab to mark as selected; changeChild passes it to tabLayout.updatePosition.
     */
    private int mPos = 0;

    /**
     * 遍历所有已存在的模块，如果相同，取出其位置
     *
     * @param id String
     * @return int
     */
    public int containsModual(String id) {
        // Linear search by module id that returns the first matching index, or -1 when nothing
        // matches or when a null entry is reached before a match.
        if (titles != null) {
            int j = titles.size();
            for (int i = 0; i < j; i++) {
                TabData tabDate = titles.get(i);
                if (tabDate == null) {
                    return -1;
                }

                Map<String, String> modualData = (Map<String, String>) tabDate.getTag();
                if (modualData != null && modualData.get("id") != null && modualData.get("id").equals(id)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * 切换fragment
     *
     * @param bundle Bundle
     */
    @SuppressLint("CommitTransaction")
    public void changeChild(Bundle bundle) {
        // 进入层级模块
        sign = bundle.getString("sign");

        // tabar_navi defaults to "0"; when it converts to true the module opens as a separate
        // screen and the tab content is left unchanged.
        String tabar_navi = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/tabar_navi", "0");
        if (ConvertUtils.toBoolean(tabar_navi)) {
            bundle.putString("sign", sign);
            Go2Util.startExtraModule(mContext, bundle);
        } else {
            LogUtil.d(oldSign + "  " + sign);
            // Reselecting the module already shown returns before the event log and the tab
            // update.
            if (TextUtils.equals(oldSign, sign)) {
                return;
            }
            // 记录日志
            UmengUtil.onEvent(mContext, sign);
            // The tab is marked as selected before the fragment is looked up, so it stays selected
            // even when the module has no fragment and the toast appears.
            tabLayout.updatePosition(mPos, true);
            // A fragment shown before is reused from fmap by sign; only a missing one is created
            // from the bundle.
            fragment = fmap.get(sign);

            if (fragment == null) {
                fragment = ConfigureUtils.getFragment(bundle);
                if (fragment == null) {
                    CustomToast.showToast(mContext, "该模块未配置", 100);
                    return;
                }
            }

            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            // The child fragment manager hosts the tab fragments; the returned sign becomes
            // oldSign for the next comparison.
            oldSign = Util.changeMainFragment(tran, R.id.frameLayout, fmap, oldSign, sign, fragment, bundle);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection; if the field is missing or access is denied, onDetach throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
