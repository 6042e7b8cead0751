/*
 * Builds a home screen whose modules appear as tabs across the top of a swipeable pager. When the
 * view is first created, it shows app configuration cached in the local database and then asks the
 * network for fresh configuration. Each valid response replaces the cache and rebuilds the tabs.
 * adapterModuleData turns the module list into two parallel lists of tab titles and page
 * fragments. They must stay index-aligned, because switchModual uses one position for both. Other
 * screens jump to a module by sign through switchModualBySign, which opens the module on its own
 * when it has no tab.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.UpDateInfoUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.android.factory.views.tab.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function：[功能] 顶部是TabNavigator
 */
public class TopTabMenuFragment extends BaseSimpleFragment {
    /**
     * Pager view holding the top tab bar and the module pages; created once, together with
     * mContentView.
     */
    private FragmentPagerView dataView;
    private TabLayout tabLayout;
    /**
     * Tab entries, each tagged with its module's string map; entry i belongs to page
     * fralist.get(i), and adapterModuleData rebuilds both together.
     */
    private List<TabData> titles = new ArrayList<>();
    private List<Fragment> fralist = new ArrayList<>();
    /**
     * Scratch bundle, replaced for every fragment lookup in adapterModuleData.
     */
    private Bundle bundle;
    private LayoutInflater mInflater;
    private int menuBackgroundColor;
    /**
     * Background alpha in the 0–255 range, scaled by getConfigData from a configured fraction.
     */
    private int menuBackgroundAlpha;
    private ImageView leftsetting;


    /**
     * Stays true until the cache yields a non-empty payload; while it is true, the network request
     * shows the loading and failure layouts, and once cached content is shown those layouts stay
     * hidden.
     */
    private boolean mDBIsNull = true;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before initTopLayout, which reads the menu colour and alpha set here.
        getConfigData();
        mInflater = inflater;

        // The view and the data loading happen only on the first call; later calls return the
        // retained view, with its pager and tabs intact.
        if (mContentView == null) {
            mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
            initBaseViews(mContentView);

            // The pager is inserted at index 0, so it is drawn before, and beneath, the views
            // already in the inflated layout.
            dataView = new FragmentPagerView(mContext, R.layout.main_top_tab, module_data, actionBar);
            dataView.setEnablePager(true);
            ((ViewGroup) mContentView).addView(dataView, 0);

            initTopLayout();

            // Tapping the failure layout retries only the network request; the cache is not read
            // again.
            mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAppDataFromNet();
                }
            });

            // Order matters: the cache read sets mDBIsNull before getAppDataFromNet decides
            // whether to show the loading layout.
            getAppDataFromDB();
            getAppDataFromNet();
        }
        // The retained view may still be attached to an earlier container, and a view that already
        // has a parent cannot be added again.
        ViewGroup viewGroup = (ViewGroup) mContentView.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(mContentView);
        }
        tintManager = Util.initBarForLollipop((Activity) mContext, 0, mContentView, sign);   //5.0以上沉浸式
        return mContentView;
    }


    private void initTopLayout() {
        // The button forwards clicks to the host's rightClick, so mContext must implement
        // HomeEvent or the click throws ClassCastException.
        leftsetting = (ImageView) dataView.getTabPagerView().findViewById(R.id.leftsetting);
        leftsetting.setBackgroundColor(menuBackgroundColor);
        leftsetting.getBackground().setAlpha(menuBackgroundAlpha);
        leftsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeEvent) mContext).rightClick();
            }
        });

        tabLayout = dataView.getTagLayout();
        tabLayout.setShowType(1);
        tabLayout.setExtraWidthPixels(Util.toDip(40));//设置tab布局左右的预留空间
        // The cast requires the tab bar to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpt.height = Util.toDip(45);
        tabLayout.setLayoutParams(lpt);

        // A nine-patch image from assets takes precedence; without it, the configured colour and
        // alpha are used.
        Drawable image = ThemeUtil.getNinePatchBitmapFromAssets(mContext, "menu_picture.9");

        if (image != null) {
            tabLayout.setBackgroundDrawable(image);
        } else {
            tabLayout.setBackgroundColor(menuBackgroundColor);
            tabLayout.getBackground().setAlpha(menuBackgroundAlpha);
        }
    }

    private void getConfigData() {
        menuBackgroundColor = ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff"));

        // The fraction is multiplied by 255 and truncated, so "0.5" gives 127, and a missing or
        // unparsable value falls back to 0.2, giving 51.
        menuBackgroundAlpha = (int) (255 * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundAlpha", "0.2"), 0.2f));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Only the first stored row is read; a missing row or empty payload leaves mDBIsNull true.
     */
    private void getAppDataFromDB() {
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

    private void getAppDataFromNet() {
        // Being offline only shows a toast; the request is still sent, and its error listener
        // updates the layouts.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }

        // The advertisement URL carries the version code, version name, debug flag and the stored
        // AD_IMG preference, which is empty if unset.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement") + "&version_code=" + String.valueOf(Util.getVersionCode(mContext)) + "&version=" + Util.getVersionName(mContext) + "&debug=" + Util.getDebug() + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");

        if (mDBIsNull) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only valid responses are cached; deleting every row before saving keeps a single
                // row, which getAppDataFromDB reads back as the first.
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
                // The toast tells an offline device apart from a failed connection; the layouts
                // change only when nothing cached is on screen.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }

                if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called with cached data and again with network data, so the upgrade dialog can appear for
     * either source.
     */
    protected void adapterModuleData(String response) {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        // The shared static list is overwritten even when parsing gives null or nothing; in that
        // case the existing tabs stay as they were.
        ConfigureUtils.mAppList = JsonUtil.parseModule(response);
        String up_url = JsonUtil.parseUpInfo(response);
        if (!TextUtils.isEmpty(up_url)) {
            UpDateInfoUtil.showUpgradeDialog(mContext, up_url);
        }

        if (ConfigureUtils.mAppList != null && ConfigureUtils.mAppList.size() != 0) {
            // The list is reset before putModuleToAppMap runs, and the list read below is whatever
            // those calls put into it.
            ConfigureUtils.module_list = new ArrayList<>();
            for (ModuleBean bean : ConfigureUtils.mAppList) {
                ConfigureUtils.putModuleToAppMap(bean);
            }

            List<Map<String, String>> list = ConfigureUtils.module_list;
            // Clearing both lists before refilling them keeps them aligned when cached data is
            // followed by network data.
            titles.clear();
            fralist.clear();
            if (list != null && list.size() > 0) {
                int count = list.size();

                // With more than five modules, only the first four become tabs, followed by a More
                // tab: seven modules give modules 0–3 plus More. With exactly five, the else
                // branch shows all five.
                if (list.size() > 5) {
                    count = 4;

                    for (int i = 0; i < count; i++) {
                        bundle = new Bundle();
                        bundle.putString("sign", list.get(i).get("sign"));
                        Fragment fra = ConfigureUtils.getFragment(bundle);
                        // A module without a fragment gets neither a tab nor a page, so every
                        // later tab keeps its own page.
                        if (fra != null) {
                            titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                            fralist.add(fra);
                        }
                    }
                    // This map describes the More module, with id "0" and sign "more"; adding it
                    // to mAppMap lets sign lookups find it, and containsModual matches id "0" to
                    // this tab.
                    Map<String, String> map = new HashMap<>();
                    map.put("id", "0");
                    map.put("name", "更多");
                    map.put("english_name", "More");
                    map.put("module_type", "more");
                    map.put("navBarTitle", "更多");
                    map.put("sign", "more");

                    // The more tab's page is the more module's fragment, so tab positions and
                    // pager pages line up.
                    titles.add(new TabData("更多", map));
                    bundle = new Bundle();
                    bundle.putString("sign", "more");
                    fralist.add(ConfigureUtils.getFragment(bundle));
                    ConfigureUtils.mAppMap.put("more", map);
                } else {

                    // Up to five modules, each with a fragment, get a tab in list order.
                    for (int i = 0; i < count; i++) {
                        bundle = new Bundle();
                        bundle.putString("sign", list.get(i).get("sign"));
                        Fragment fra = ConfigureUtils.getFragment(bundle);
                        if (fra != null) {
                            titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                            fralist.add(fra);
                        }
                    }
                }

                // ColorStateList uses the first state that matches, and each state lines up with
                // the colour at the same index: the press colour when selected, the normal colour
                // otherwise.
                int[][] states;
                states = new int[][]{new int[]{android.R.attr.state_selected}, // 选中
                        new int[]{-android.R.attr.state_selected}, // 默认
                };
                int[] color = {ConfigureUtils.parseAttrColor("menuTextPressColor"), ConfigureUtils.parseAttrColor("menuTextNormalColor")};

                final ColorStateList colorStateList = new ColorStateList(states, color);
                // Text size comes from menuTextSize, defaulting to 1 when missing or unparsable,
                // and is passed to setTextSize as scaled pixels.
                final int textSize = ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuTextSize", "1"), 1);

                tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {
                    @Override
                    @SuppressLint("InflateParams")
                    public View getView(int position, TabData bean) {
                        Map<String, String> map = (Map<String, String>) bean.getTag();

                        View tabView = mInflater.inflate(R.layout.main_top_tab_item, null);
                        ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
                        TextView text = (TextView) tabView.findViewById(R.id.tv_tab_text);
                        text.setTextColor(colorStateList);
                        text.setTextSize(textSize);
                        icon.setVisibility(View.VISIBLE);
                        text.setVisibility(View.VISIBLE);

                        // The module id picks the icon selector and the name is the label; a
                        // missing key yields an empty string.
                        String id = ConfigureUtils.getMultiValue(map, "id", "");
                        String name = ConfigureUtils.getMultiValue(map, "name", "");
                        text.setText(name);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30));
                        icon.setLayoutParams(lp);
                        icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(id));

                        return tabView;
                    }
                });

                // Selecting a tab goes through switchModual, so the pager moves and the analytics
                // event is sent.
                tabLayout.setPageSelectListener(new OnPageSelectListener() {

                    @Override
                    public void onPageSelect(int position) {
                        switchModual(position);
                    }
                });

                tabLayout.setTags(titles);

                // The cursor underline takes tabmoduleselectcolor; the default is fully
                // transparent, which hides it.
                ImageView cursor_underline = (ImageView) tabLayout.getCursorView().findViewById(R.id.cursor);
                cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "tabmoduleselectcolor", "#00000000"));

                // Pages are handed over in the same order as titles; the child fragment manager is
                // used because the pages are nested inside this fragment.
                dataView.setViews(fralist, getChildFragmentManager());

                // The first tab is selected 100 ms later through a handler on the current thread's
                // looper, which also logs its event.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        switchModual(0);
                    }
                }, 100);
            }

        }
    }


    /**
     * Last selected position, written by switchModual and switchModualBySign.
     */
    private int mPos = 0;

    /**
     * Position must be within titles, or get throws IndexOutOfBoundsException; the module's sign
     * is reported through UmengUtil.onEvent.
     */
    public void switchModual(int position) {
        mPos = position;
        TabData bean = titles.get(position);
        dataView.getViewPager().setCurrentItem(position);
        UmengUtil.onEvent(mContext, ((Map<String, String>) bean.getTag()).get("sign"));
    }

    public void switchModualBySign(Bundle bundle) {
        if (bundle != null) {
            // The inherited sign field is updated even when the module is then not found.
            sign = bundle.getString("sign");
            // 没有这个模块（如空 sign）时不切换，同 TabMenuFragment.switchModual
            if (ConfigureUtils.getModuleData(sign) == null) {
                return;
            }
            // The module's id is matched to a tab; -1 means it has no tab, for example a module
            // placed after the four shown beside More, and it is then opened separately with the
            // same bundle.
            mPos = containsModual((String) ConfigureUtils.getModuleData(sign).get("id"));
            if (titles.size() > mPos && mPos >= 0) {
                switchModual(mPos);
            } else {
                Go2Util.startExtraModule(mContext, bundle);
            }
        }
    }

    /**
     * Linear search that returns the first tab whose module id equals id, or -1 if there is none;
     * the More tab answers to id "0".
     */
    public int containsModual(String id) {
        for (int i = 0; i < titles.size(); i++) {
            if (((Map<String, String>) titles.get(i).getTag()).get("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
