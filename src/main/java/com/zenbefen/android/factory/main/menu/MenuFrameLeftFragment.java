/*
 * Builds a side menu of app modules inside a fragment. It fills the menu first from the last
 * response cached in the local database, then from a network request. Both sources pass through
 * adapterModuleData, which parses the response into ConfigureUtils.mAppList, rebuilds the shared
 * ConfigureUtils.module_list and hands it to the inner adapter, then opens the first module unless
 * the welcome flag is set. The adapter puts one, two or three modules in each list row depending
 * on the menu style, and sizes, colours and spaces each row from template values read once when
 * the fragment is constructed. Tapping an item navigates through Go2Util and, when a checked
 * colour is configured, moves the highlight from the previous item to the tapped one.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.UpDateInfoUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 左侧菜单界面
 */
public class MenuFrameLeftFragment extends BaseFragment {

    public static final String NEW_LAB_KEY = "new_module_ids";

    private ListView mListView;
    private RelativeLayout mListLayout;
    private RelativeLayout mMenuHeaderLayout;
    private ImageView mHeaderLogo;//左对齐logo
    private ImageView mHeaderCenterLogo;//居中logo
    private MenuFrameLeftAdapter mAppAdapter;

    /**
     * Stays true until getAppDataFromDB finds a non-empty cached response. While true, the loading
     * and failure views are shown around network requests; once false they stay hidden so the
     * cached menu remains visible.
     */
    private boolean mDBIsNull = true;

    private Bitmap bitmap;
    /**
     * All template values below are read from ConfigureUtils.template_map in field initializers,
     * so they reflect the template when the fragment instance is created, and missing keys fall
     * back to the given defaults. menuGravity 2 centres the list vertically, 3 pushes it to the
     * bottom, and any other value leaves the layout's own gravity.
     */
    private int menuGravity = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuGravity", "0"));
    private int paddingLeft = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingLeft", "0"));//边距，单位dip
    private int paddingTop = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingTop", "0"));//边距，单位dip
    private int paddingRight = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingRight", "0"));//边距，单位dip
    private int paddingBottom = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingBottom", "0"));//边距，单位dip
    private int moduleSeparatorLineColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleSeparatorlineColor", "#dddddd");//分隔线颜色
    private int menuSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuSize", "0"));//大小
    private int moduleSpacing = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleSpacing", "0"));//间距，单位dip
    /**
     * Width divided by this ratio gives the height of items and icons. With the default 1 they are
     * square; with 2, a 100 px wide icon is 50 px tall.
     */
    private float moduleSizePercent = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleSizePercent", "1"));//宽高比例
    private int menuTextSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuTextSize", "0"));//字体大小，单位sp
    private int menuIconSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuIconSize", "0"));//图片大小
    private int menuDividerColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuDividerColor", "#dddddd");//分割线颜色
    private int menuDividerHeight = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuDividerHeight", "0"));//分割线高度
    private int menuItemBgNormalColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuItemBgNormalColor", "#ffffff");//非选中时菜单背景颜色
    private float menuItemBgNormalAlpha = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuItemBgNormalAlpha", "1"));//非选中时菜单背景透明度
    /**
     * An empty value turns off the selected-item highlight entirely, both in
     * setMenuCheckBackground and in the click handler.
     */
    private String menuCheckedColor = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuCheckedColor", "");//点击后菜单背景颜色

    @Override
    @SuppressLint("InlinedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflater is kept in a field because the adapter inflates its row layouts with it
        // later.
        mInflater = inflater;
        mContentView = mInflater.inflate(R.layout.menu_frame_left_layout, null);

        initViews();

        // A bitmap named menu_picture in the assets takes precedence over the configured
        // background colour. It is kept in a field so onDestroy can recycle it.
        bitmap = ThemeUtil.getBitmapFromAssets(mContext, "menu_picture");
        if (bitmap != null) {
            mContentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff"));
        }

        // This sets the container gravity; getView later adds explicit margins for the same two
        // values once a row height is known.
        if (menuGravity == 2) {
            mListLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else if (menuGravity == 3) {
            mListLayout.setGravity(Gravity.BOTTOM);
        }

        // The cached data is applied first so the menu appears immediately. The network request
        // then replaces it when a valid response arrives, and both paths go through
        // adapterModuleData.
        getAppDataFromDB();
        getAppDataFromNet();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, once the fragment that used it as a background is being destroyed.
        ThemeUtil.recycleBitmap(bitmap);
    }

    private void initViews() {
        // initBaseViews runs before mLoadingFailureLayout is used below.
        initBaseViews();
        mListView = (ListView) mContentView.findViewById(R.id.menu_frame_left_listview);
        // The padding values are configured in dip and converted with Util.toDip before being
        // applied to the list.
        mListView.setPadding(Util.toDip(paddingLeft), Util.toDip(paddingTop), Util.toDip(paddingRight), Util.toDip(paddingBottom));

        mListLayout = (RelativeLayout) mContentView.findViewById(R.id.menu_frame_left_listview_layout);
        mMenuHeaderLayout = (RelativeLayout) mContentView.findViewById(R.id.menu_frame_left_header_layout);
        mHeaderLogo = (ImageView) mContentView.findViewById(R.id.menu_frame_left_header_logo);
        mHeaderCenterLogo = (ImageView) mContentView.findViewById(R.id.menu_frame_left_header_center_logo);
        // Tapping the failure view retries the network load; the failure view is shown only when
        // nothing was cached.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAppDataFromNet();
            }
        });

        //显示左侧导航的开关，默认不显示
        if (ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "show_menu_navigate", "0")) == 1) {
            // The header appears only when show_menu_navigate is 1; otherwise it keeps the
            // visibility its layout gives it.
            mMenuHeaderLayout.setVisibility(View.VISIBLE);
            mMenuHeaderLayout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
            //如果是居中的则显示中央LOGO
            String navigate_magin_left = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_left", "0");
            // Only the exact string "center" selects the centred logo. Any other value, including
            // the default "0", shows the left-aligned logo and hides the centred view.
            if (navigate_magin_left.equals("center")) {
                mHeaderCenterLogo.setImageResource(R.drawable.daohanglogo);
                mHeaderLogo.setVisibility(View.GONE);
            } else {
                //否则显示左边LOGO
                mHeaderLogo.setImageResource(R.drawable.daohanglogo);
                mHeaderCenterLogo.setVisibility(View.GONE);
            }
        }
    }

    private void getAppDataFromDB() {
        // Only the first stored row is read. It counts as cached data, and sets mDBIsNull to
        // false, only when its data is non-empty.
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
        if (null != appDatas && appDatas.size() > 0) {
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
        // A missing connection only produces a toast; the request below is still sent, and its
        // error handler reports the failure.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }

        // The request carries the app's version code and name, the debug flag and the stored
        // AD_IMG preference value (empty when none is stored) as query parameters.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + String.valueOf(Util.getVersionCode(getActivity()))
                + "&version=" + Util.getVersionName(getActivity())
                + "&debug=" + Util.getDebug()
                + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");
        // The loading view is shown only when no cached menu is on screen, so a refresh over
        // cached data happens silently.
        if (mDBIsNull) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // Only responses accepted by ValidateHelper are cached and applied to the
                        // menu.
                        if (ValidateHelper.isValidData(getActivity(), response)) {
                            DBAppBean dbAppBean = new DBAppBean();
                            dbAppBean.setData(response);
                            dbAppBean.setUrl(url);
                            // The delete runs with a null condition before the save. Reversing the
                            // order would let the delete remove the fresh row as well, and
                            // getAppDataFromDB would find nothing on the next start.
                            fdb.deleteByWhere(DBAppBean.class, null);
                            fdb.save(dbAppBean);
                            adapterModuleData(response);
                        }
                    }
                }

                , new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The message depends on connectivity at the time of failure: no
                        // connection versus a connection error.
                        if (!Util.isConnected()) {
                            showToast(R.string.no_connection, 100);
                        } else {
                            showToast(R.string.error_connection, 100);
                        }
                        // With cached data on screen, the failure view is not shown, so the older
                        // menu stays usable.
                        if (mDBIsNull) {
                            mRequestLayout.setVisibility(View.GONE);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }

        );

    }

    private void adapterModuleData(String response) {
        // Both status views are hidden before parsing, so they stay hidden even when the response
        // yields no modules and the method returns early.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        // mAppList is static state in ConfigureUtils and is overwritten on every call, so the
        // database pass and the network pass each replace it.
        ConfigureUtils.mAppList = JsonUtil.parseModule(response);
        String up_url = JsonUtil.parseUpInfo(response);
        // A non-empty upgrade URL in the response opens the upgrade dialog; this happens even when
        // no modules are parsed.
        if (!TextUtils.isEmpty(up_url)) {
            UpDateInfoUtil.showUpgradeDialog(mContext, up_url);
        }
        if (ConfigureUtils.mAppList == null || ConfigureUtils.mAppList.size() == 0) {
            return;
        }
        // module_list is replaced by a new empty list before putModuleToAppMap is called for each
        // module. Because this is a new list object, an existing adapter must receive it through
        // setModuleData.
        ConfigureUtils.module_list = new ArrayList<Map<String, String>>();
        for (ModuleBean bean : ConfigureUtils.mAppList) {
            ConfigureUtils.putModuleToAppMap(bean);
        }
        // The first call creates the adapter, which captures module_list in its field initializer.
        // Later calls pass the new list in and refresh the rows.
        if (mAppAdapter != null) {
            mAppAdapter.setModuleData(ConfigureUtils.module_list);
            mAppAdapter.notifyDataSetChanged();
        } else {
            mAppAdapter = new MenuFrameLeftAdapter();
            mListView.setAdapter(mAppAdapter);
        }
        // The first module opens automatically after each load unless isWelcomeClick(true) was
        // called first. Cached data is applied inside onCreateView, so the flag must be set before
        // the view is created to affect that pass.
        if (ConfigureUtils.module_list.size() > 0 && !iswelcome) {
            moduleOnClick(mContext, ConfigureUtils.module_list.get(0));
        }
    }

    private boolean iswelcome = false;

    /**
     * Sets the flag read by adapterModuleData. Nothing in this class resets it, so once true it
     * suppresses the automatic opening for every later load.
     */
    public void isWelcomeClick(boolean iswelcome) {
        this.iswelcome = iswelcome;
    }

    private void moduleOnClick(Context c, Map<String, String> map) {
        // Navigates using the module's "sign" and "webview" entries. The map is either the tapped
        // view's tag or the first module_list entry.
        Go2Util.goTo(c, Go2Util.join(map.get("sign"), "", null), map.get("webview"), "", null);
    }

    /**
     * 单选点击的背景色
     * 在分割线多组模板和带分割线组合模板的高亮效果
     */

    private class MenuFrameLeftAdapter extends BaseAdapter {
        /**
         * True until the first getView call adjusts the list margins, so that adjustment happens
         * only once per adapter.
         */
        private boolean hasSetPar = true;
        /**
         * The item view currently painted with the checked colour, so a later tap can restore its
         * normal background.
         */
        private View oldCheckedView;
        /**
         * Initialised from the shared module_list at construction and replaced only through
         * setModuleData.
         */
        private List<Map<String, String>> list = ConfigureUtils.module_list;
        /**
         * Compared with each item's sign during binding, so a recycled view shows the highlight on
         * the right module.
         */
        private String checkedModuleId;//当前选中模块的sign

        public MenuFrameLeftAdapter() {
            // The first module starts as the selected one, matching the module opened
            // automatically by adapterModuleData.
            if (list != null && list.size() > 0) {
                checkedModuleId = list.get(0).get("sign");
            }
        }

        @Override
        public int getCount() {
            // Rows are the module count divided by modules per row, rounded up. Style 3 puts two
            // modules per row, so 7 modules make 4 rows; style 4 puts three per row, so 7 make 3
            // rows. Other styles give one row per module.
            if (ConfigureUtils.getMenuStyle() == 3) {
                return list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
            } else if (ConfigureUtils.getMenuStyle() == 4) {
                return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are resolved through getLeft, getMiddle and getRight rather than through this
            // method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setModuleData(List<Map<String, String>> moduleList) {
            // Only the list reference changes; checkedModuleId keeps its value, so the highlight
            // follows the same sign in the new data. The caller then calls notifyDataSetChanged,
            // as adapterModuleData does.
            list = moduleList;
        }

        /**
         * Returns the first module of a row: index position*2 for style 3, position*3 for style 4,
         * and position otherwise. For row 2 in style 4 this is index 6.
         */
        public Map<String, String> getLeft(int position) {
            if (ConfigureUtils.getMenuStyle() == 3) {
                //两个的
                return list.get(position * 2);
            } else if (ConfigureUtils.getMenuStyle() == 4) {
                //3个的
                return list.get(position * 3);
            } else {
                //1个的了
                return list.get(position);
            }
        }

        /**
         * getView calls this only for styles 3 and 4. Every style other than 3 uses the
         * three-per-row index, so row 1 in style 4 gives index 4.
         */
        public Map<String, String> getMiddle(int position) {
            if (ConfigureUtils.getMenuStyle() == 3) {
                //两个的
                return list.get(position * 2 + 1);
            } else {
                //3个的
                return list.get(position * 3 + 1);
            }
        }

        /**
         * 右边菜单
         */
        public Map<String, String> getRight(int position) {
            // The third module of a three-per-row row; row 1 gives index 5. getView calls this
            // only for style 4, after checking that the index is inside the list.
            return list.get(position * 3 + 2);
        }

        /**
         * 获取菜单的样式
         */
        public View getViewLayout() {
            View view;
            int id;
            // The separator-line template uses item layout 5 whatever the menu style. Otherwise
            // styles 1 to 3 pick their own layout, and every other style, including 4, uses layout
            // 4.
            if (ConfigureUtils.hasSeparatorline()) {
                id = R.layout.menu_frame_left_list_item_5;
            } else {
                int style = ConfigureUtils.getMenuStyle();
                switch (style) {
                    case 1:
                        id = R.layout.menu_frame_left_list_item_1;
                        break;
                    case 2:
                        id = R.layout.menu_frame_left_list_item_2;
                        break;
                    case 3:
                        id = R.layout.menu_frame_left_list_item_3;
                        break;
                    default:
                        id = R.layout.menu_frame_left_list_item_4;
                        break;
                }
            }
            view = mInflater.inflate(id, null);
            return view;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // initViewHolder runs only when a row view is first inflated. Its sizing and
            // position-based visibility are fixed at creation and not redone when the view is
            // recycled for another position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getViewLayout();
                holder.itemLayout1 = convertView.findViewById(R.id.item_layout1);
                holder.itemLayout2 = convertView.findViewById(R.id.item_layout2);
                holder.itemLayout3 = convertView.findViewById(R.id.item_layout3);
                holder.img1 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img2);
                holder.img3 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img3);
                holder.txt1 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt3);
                holder.space = convertView.findViewById(R.id.frame_line);
                holder.topLine = convertView.findViewById(R.id.item_top_line);
                holder.bottomLine = convertView.findViewById(R.id.item_bottom_line);
                holder.leftLine = convertView.findViewById(R.id.item_left_line);
                holder.leftCenterLine = convertView.findViewById(R.id.item_left_center_line);
                holder.rightCenterLine = convertView.findViewById(R.id.item_right_center_line);
                holder.rightLine = convertView.findViewById(R.id.item_right_line);
                holder.divider = convertView.findViewById(R.id.divider);
                initViewHolder(position, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> bean1 = null;
            // An index past the end of the list throws inside getLeft and is caught here, so the
            // first slot is not rebound.
            try {
                bean1 = getLeft(position);
                if (bean1 != null) {
                    holder.itemLayout1.setVisibility(View.VISIBLE);
                    loadImg(holder.img1, bean1, picwidth, pichight);
                    holder.txt1.setText(bean1.get("name"));
                    // The module map is stored as the tag so the click listener can navigate to it
                    // and read its sign.
                    holder.itemLayout1.setTag(bean1);
                    setMenuCheckBackground(bean1, holder.itemLayout1);
                }
                setItemLayoutClick(holder.itemLayout1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //两个或三个一行的模板才有中间菜单
            if ((ConfigureUtils.getMenuStyle() == 3 && ((position * 2) + 1) < list.size())
                    || (ConfigureUtils.getMenuStyle() == 4 && ((position * 3) + 1) < list.size())) {
                // Reached only for styles 3 and 4 when the middle index lies inside the list.
                Map<String, String> bean2 = null;
                try {
                    bean2 = getMiddle(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean2 != null) {
                    holder.itemLayout2.setVisibility(View.VISIBLE);
                    loadImg(holder.img2, bean2, picwidth, pichight);
                    holder.txt2.setText(bean2.get("name"));
                    holder.itemLayout2.setTag(bean2);
                    setMenuCheckBackground(bean2, holder.itemLayout2);
                }
                setItemLayoutClick(holder.itemLayout2);
            } else if ((ConfigureUtils.getMenuStyle() == 3 && ((position * 2) + 1) >= list.size())
                    || (ConfigureUtils.getMenuStyle() == 4 && ((position * 3) + 1) >= list.size())) {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row. With 5
                // modules in style 3, row 2 has a left item at index 4 but no index 5, so this
                // branch hides the middle slot. For other styles neither branch touches this slot.
                holder.itemLayout2.setVisibility(View.INVISIBLE);
            }

            // Only style 4 has a right slot. It is filled only when index position*3+2 exists.
            if ((ConfigureUtils.getMenuStyle() == 4 && ((position * 3) + 2) < list.size())) {
                Map<String, String> bean3 = null;
                try {
                    bean3 = getRight(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean3 != null) {
                    holder.itemLayout3.setVisibility(View.VISIBLE);
                    loadImg(holder.img3, bean3, picwidth, pichight);
                    holder.txt3.setText(bean3.get("name"));
                    holder.itemLayout3.setTag(bean3);
                    setMenuCheckBackground(bean3, holder.itemLayout3);
                }
                setItemLayoutClick(holder.itemLayout3);
            } else if (ConfigureUtils.getMenuStyle() == 4 && ((position * 3) + 2) >= list.size()) {
                // With 5 modules in style 4, row 1 holds indices 3 and 4; index 5 is past the end,
                // so the right slot is hidden.
                holder.itemLayout3.setVisibility(View.INVISIBLE);
            }


            if (hasSetPar) {
                if (menuGravity == 2 || menuGravity == 3) {
                    // measure(0, 0) passes UNSPECIFIED specs, which gives the row's natural height
                    // before it is laid out.
                    convertView.measure(0, 0);
                    int itemViewHight = convertView.getMeasuredHeight();
                    // The height of the whole list is estimated from this first row: spacing plus
                    // row height, times the row count.
                    int listHight = (moduleSpacing + itemViewHight) * getCount();
                    int layoutHight = mListLayout.getHeight();
                    // If the container has not been laid out yet, its height is 0 and nothing is
                    // adjusted. Because hasSetPar is cleared anyway, the check is not retried.
                    if (listHight < layoutHight) {
                        // Example: a 1000 px container and 4 rows of 150 px with no spacing give
                        // 600 px. Centred gravity then sets top and bottom margins of 200 each;
                        // bottom gravity sets a top margin of 400.
                        int padspace = (int) ((layoutHight - listHight) * 0.5);
                        RelativeLayout.LayoutParams listpar = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                        switch (menuGravity) {

                            case 2:
                                listpar.topMargin = padspace;
                                listpar.bottomMargin = padspace;
                                break;
                            case 3:
                                listpar.topMargin = layoutHight - listHight;
                                break;
                        }

                        mListView.setLayoutParams(listpar);
                    }
                }
                hasSetPar = false;
            }

            return convertView;
        }

        public void initViewHolder(int position, ViewHolder holder) {

            /*外边距*/
            if (holder.space != null) {
                // With no spacing, the frame_line view appears only in the view inflated for
                // position 0. Otherwise it becomes a square whose sides are moduleSpacing
                // converted from dip.
                if (moduleSpacing == 0) {
                    if (position == 0) {
                        holder.space.setVisibility(View.VISIBLE);
                    } else {
                        holder.space.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout.LayoutParams space_lp = (LinearLayout.LayoutParams) holder.space.getLayoutParams();
                    space_lp.height = Util.dip2px(moduleSpacing);
                    space_lp.width = space_lp.height;
                    holder.space.setLayoutParams(space_lp);
                }
            }
            /*带分割线单组模板处理*/
            if (ConfigureUtils.hasSeparatorline()) {
                // Line thickness comes from moduleSeparatorlineWidth in dip (default 1).
                // Horizontal lines span the full width and vertical lines the full height.
                LinearLayout.LayoutParams line_lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "moduleSeparatorlineWidth", "1"))));
                LinearLayout.LayoutParams line_lp2 = new LinearLayout.LayoutParams(Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "moduleSeparatorlineWidth", "1"))), LinearLayout.LayoutParams.MATCH_PARENT);

                holder.topLine.setLayoutParams(line_lp1);
                holder.bottomLine.setLayoutParams(line_lp1);
                holder.leftLine.setLayoutParams(line_lp2);
                holder.leftCenterLine.setLayoutParams(line_lp2);
                holder.rightCenterLine.setLayoutParams(line_lp2);
                holder.rightLine.setLayoutParams(line_lp2);

                holder.topLine.setBackgroundColor(moduleSeparatorLineColor);
                holder.bottomLine.setBackgroundColor(moduleSeparatorLineColor);
                holder.leftLine.setBackgroundColor(moduleSeparatorLineColor);
                holder.leftCenterLine.setBackgroundColor(moduleSeparatorLineColor);
                holder.rightCenterLine.setBackgroundColor(moduleSeparatorLineColor);
                holder.rightLine.setBackgroundColor(moduleSeparatorLineColor);
                //如果是第一个菜单，那么上边框需要显示
                if (position == 0) {
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.topLine.setVisibility(View.GONE);
                }
                //如果边距是0，那么默认都不用显示的
                if (paddingLeft <= 0) {
                    holder.leftLine.setVisibility(View.GONE);
                }
                if (paddingRight <= 0) {
                    holder.rightLine.setVisibility(View.GONE);
                }
                if (paddingTop <= 0) {
                    // This runs after the position check, so a zero or negative top padding hides
                    // the top line even on the first row.
                    holder.topLine.setVisibility(View.GONE);
                }
            }
            //设置菜单大小
            if (ConfigureUtils.getMenuStyle() == 3) {
                // Style 3 shares one params object with weight 1 across its slots. The height is
                // the configured size plus a text band of menuTextSize + 8 converted by
                // Util.toDip.
                LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(Util.parseSize320(menuSize), Util.parseSize320(menuSize) + Util.toDip(menuTextSize + 8), 1);

                holder.itemLayout1.setLayoutParams(line_lp);
                holder.itemLayout2.setLayoutParams(line_lp);
                holder.itemLayout3.setLayoutParams(line_lp);
            } else {

                int width = Util.parseSize320(menuSize);
                // Height follows the width and moduleSizePercent; for example, a width of 100 px
                // with a ratio of 2 gives 50 px. The text band of menuTextSize + 8 dip is added
                // below.
                int hight = (int) (Float.valueOf(width) / moduleSizePercent);

                LinearLayout.LayoutParams lp_item_1 = (LinearLayout.LayoutParams) holder.itemLayout1.getLayoutParams();
                lp_item_1.width = width;
                lp_item_1.height = Util.dip2px(menuTextSize + 8) + hight;
                holder.itemLayout1.setLayoutParams(lp_item_1);

                LinearLayout.LayoutParams lp_item_2 = (LinearLayout.LayoutParams) holder.itemLayout2.getLayoutParams();
                lp_item_2.width = width;
                lp_item_2.height = Util.dip2px(menuTextSize + 8) + hight;
                holder.itemLayout2.setLayoutParams(lp_item_2);

                LinearLayout.LayoutParams lp_item_3 = (LinearLayout.LayoutParams) holder.itemLayout3.getLayoutParams();
                lp_item_3.width = width;
                lp_item_3.height = Util.dip2px(menuTextSize + 8) + hight;
                holder.itemLayout3.setLayoutParams(lp_item_3);

            }
            /*icon菜单大小*/

            picwidth = Util.parseSize320(menuIconSize);
            // Icon size uses the same ratio. A ratio of 0 makes the float division infinite, and
            // the int cast then yields Integer.MAX_VALUE. These values are stored in adapter
            // fields and reused by getView for every row's image load.
            pichight = (int) (Float.valueOf(picwidth) / moduleSizePercent);

            LinearLayout.LayoutParams lp_icon_1 = (LinearLayout.LayoutParams) holder.img1.getLayoutParams();
            lp_icon_1.height = pichight;
            lp_icon_1.width = picwidth;
            holder.img1.setLayoutParams(lp_icon_1);

            LinearLayout.LayoutParams lp_icon_2 = (LinearLayout.LayoutParams) holder.img2.getLayoutParams();
            lp_icon_2.height = pichight;
            lp_icon_2.width = picwidth;
            holder.img2.setLayoutParams(lp_icon_2);

            LinearLayout.LayoutParams lp_icon_3 = (LinearLayout.LayoutParams) holder.img3.getLayoutParams();
            lp_icon_3.height = pichight;
            lp_icon_3.width = picwidth;
            holder.img3.setLayoutParams(lp_icon_3);
            ColorStateList colorStateList = ConfigureUtils.getMenuTextColor();
            holder.txt1.setTextColor(colorStateList);
            holder.txt2.setTextColor(colorStateList);
            holder.txt3.setTextColor(colorStateList);

            // menuTextSize is in sp, the unit TextView.setTextSize(float) uses.
            holder.txt1.setTextSize(menuTextSize);
            holder.txt2.setTextSize(menuTextSize);
            holder.txt3.setTextSize(menuTextSize);

            if (holder.divider != null) {
                holder.divider.setBackgroundColor(menuDividerColor);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                // The divider height is applied directly as a pixel value.
                lp.height = menuDividerHeight;
                holder.divider.setLayoutParams(lp);
            }
        }

        /**
         * Set in initViewHolder and shared by all rows. They stay 0 until the first row view is
         * inflated.
         */
        private int pichight;
        private int picwidth;

        private void loadImg(ImageView image, Map<String, String> bean, int width, int hight) {

            // Loads the image from the module's "icon" entry, requested at the icon width and
            // height computed in initViewHolder.
            ImageLoaderUtil.loadingImg(mContext, bean.get("icon"), image, ImageLoaderUtil.loading_50, null, false, true, width, hight);
        }

        /**
         * Holds the views found once per inflated row, so recycled rows skip the lookups. The
         * space and divider fields are null-checked in initViewHolder because not every layout
         * provides them.
         */
        class ViewHolder {
            View itemLayout1;
            View itemLayout2;
            View itemLayout3;
            ImageView img1, img2, img3;
            TextView txt1, txt2, txt3;
            View space;
            View topLine;
            View bottomLine;
            View leftLine;
            View leftCenterLine;
            View rightCenterLine;
            View rightLine;
            View divider;
        }

        /**
         * 设置菜单的背景效果
         */
        private void setMenuCheckBackground(Map<String, String> bean, View view) {
            // With no checked colour configured, backgrounds keep whatever the layout defines.
            if (!TextUtils.isEmpty(menuCheckedColor)) {
                // Matching by sign lets a recycled view show the highlight on the right module.
                // The matched view is remembered so the next tap can reset it.
                if (TextUtils.equals(checkedModuleId, bean.get("sign"))) {
                    oldCheckedView = view;
                    view.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
                } else {
                    view.setBackgroundColor(menuItemBgNormalColor);
                    // Alpha is the configured fraction of 255, so 0.5 gives 127.
                    view.getBackground().setAlpha((int) (255 * menuItemBgNormalAlpha));
                }
            }
        }

        /**
         * 添加菜单点击事件,和相应的菜单高亮效果
         */
        private void setItemLayoutClick(View view) {
            try {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens first, using the module map stored as the view's tag
                        // in getView.
                        moduleOnClick(mContext, (Map<String, String>) v.getTag());

                        if (!TextUtils.isEmpty(menuCheckedColor)) {
                            v.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
                            // The previous item is reset only when it is a different view, so
                            // tapping the highlighted item keeps it highlighted.
                            if (oldCheckedView != null && oldCheckedView != v) {
                                oldCheckedView.setBackgroundColor(menuItemBgNormalColor);
                                oldCheckedView.getBackground().setAlpha((int) (255 * menuItemBgNormalAlpha));
                            }
                            oldCheckedView = v;
                            // Storing the sign keeps the highlight on the right module when
                            // getView rebinds rows.
                            checkedModuleId = ((Map<String, String>) v.getTag()).get("sign");
                        }


                    }
                });
            } catch (Exception e) {
            }
        }
    }

}
