/*
 * Builds a user-center screen with a header showing the avatar, name, points, level and check-in
 * state, plus a grid of menu modules, version and support text, and a logout button. A top bar
 * sits above it and fades in as the content scrolls. getContentView injects the views and sizes
 * the bottom spacer, then fills the grid from the cached menu before requesting a fresh one, which
 * is saved back to the cache. onResume picks the logged-in or logged-out header by whether
 * Variable.SETTING_USER_TOKEN is empty, and when logged in it loads the profile and message count
 * into the fields bean, isSign and commentNum that the click handlers read. A time-tick receiver
 * registered at creation re-runs onResume each minute and is unregistered in onDestroy.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MineAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.SettingBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.scrollview.CustomScrollView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MineForWXFragment extends BaseSimpleFragment implements CustomScrollView.OnScrollListener {

    /**
     * Preference keys written when the comment module is opened: a true flag under
     * NEW_COMMENT_CHECKED and the comment count at that moment under NEW_COMMENT_NUM.
     */
    public final static String NEW_COMMENT_CHECKED = "NEW_COMMENT_CHECKED";
    public final static String NEW_COMMENT_NUM = "NEW_COMMENT_NUM";
    /**
     * Created in getContentView after the views are injected; every click handler and initView go
     * through it.
     */
    private UserSettingUtil settingUtil;

    private MineAdapter mMineAdapter;
    /**
     * Injection.init(this, mContentView) runs in getContentView before initView and setListeners,
     * which are the first code to use these view fields.
     */
    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private TextView user_center_name_tv;
    @InjectByName
    private TextView user_center_check_tv;
    @InjectByName
    private TextView user_center_jifen_tv;
    @InjectByName
    private TextView user_center_level_tv;
    @InjectByName
    private NoScrollGridView user_center_grid;
    @InjectByName
    private TextView setting_version_name;
    @InjectByName
    private TextView setting_support_name;
    @InjectByName
    private LinearLayout setting_version_support_layout;
    @InjectByName
    private Button user_center_exit_btn;
    @InjectByName
    private View user_center_exit_btn_line;
    @InjectByName
    private View user_center_top_bg;
    @InjectByName
    private View user_center_bottomview;
    @InjectByName
    private CustomScrollView user_center_scroll;
    /**
     * Last profile loaded by getUserInfo or getUserFromDB; null until one of them succeeds, which
     * the avatar and name handlers check before deciding to open login.
     */
    private UserBean bean;
    private TimeTickReceiver mTimeTickReceiver;
    /**
     * Current alpha of the top bar background, from 0 to 255; starting at 0 keeps the bar
     * transparent at the top of the scroll.
     */
    private int actionBarAlpha = 0;
    /**
     * Taken from the profile in showData2View, handed to the adapter, and stored under
     * NEW_COMMENT_NUM when the comment module is opened.
     */
    private int commentNum = 0;//新评论数目
    /**
     * Scroll offset over which the top bar goes from transparent to opaque; offsets beyond it
     * leave the alpha untouched.
     */
    private int maxScrollDistance = Util.toDip(190);
    @InjectByName
    private View user_center_topbar;
    @InjectByName
    private LinearLayout user_level_layout;
    /**
     * Red badge of the message menu; it stays null when ConfigureUtils.isHasMessage() is false,
     * which is why getMessageNum checks it.
     */
    private ImageView msgLab;
    /**
     * 0 means not checked in and any other value means checked in; it is read by the check-in
     * click handler.
     */
    private int isSign;
    /**
     * Grid column count, given to the adapter and used to pad the last row in
     * adapterMenuFrameRightWebContent.
     */
    private int grid_colunm = 3;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        mContentView = inflater.inflate(R.layout.usercenter_wx, null);
        Injection.init(this, mContentView);
        // A missing or non-numeric menuHeight makes Integer.valueOf throw, and the catch leaves
        // the height at 0, so the spacer then takes no room.
        int menuHight = 0;
        try {
            menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
        } catch (Exception e) {
        }
        // The bottom spacer takes the configured menu height so the last content is not covered by
        // it.
        user_center_bottomview.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(menuHight)));
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        LoginActivity.clearLoginActivities();
        initView();
        setListeners();
        // The receiver registered here is released in onDestroy through
        // unregisterTimeTickReceiver.
        registerTimeTickReceiver();
        // The cached menu is loaded first so the grid can show at once. The network request then
        // replaces it with the fresh copy.
        getMenuFrameRightWebContentDataFromDB();
        getMenuFrameRightWebContentDataFromNet();
        return mContentView;
    }

    private void setListeners() {
        // The top bar gets a solid color, then its alpha is set to 0; onScroll later changes the
        // alpha of this same background drawable.
        user_center_topbar.setBackgroundColor(0xff23aee6);
        user_center_topbar.getBackground().setAlpha(actionBarAlpha);
        user_center_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is required when there is no token or the profile has not loaded yet;
                // otherwise profile editing opens with the bean's type.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    settingUtil.goUpdateInfo2(bean, bean.getType());
                }
            }
        });
        user_center_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)
                        || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    settingUtil.goUpdateInfo2(bean, bean.getType());
                }
            }
        });
        // Opens the points center with whatever profile is currently held.
        user_level_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingUtil.goJiFenCenter(bean);
            }
        });
        user_center_check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goCheckIn receives the current isSign and the text view; after a check-in the
                // callback reloads the profile so level, points and sign state refresh.
                settingUtil.goCheckIn(isSign, user_center_check_tv,
                        new UserSettingUtil.CheckInActionListener() {
                            @Override
                            public void checkInAction() {
                                //签到刷新等级的
                                getUserInfo();
                            }
                        });
            }
        });
        user_center_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logout, onResume is run again so the header is rebuilt from the current
                // token value.
                settingUtil.goLoginOut(bean, new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        onResume();
                    }
                });
            }
        });
        user_center_scroll.setOnScrollListener(this);
        user_center_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Padding items added by adapterMenuFrameRightWebContent carry id "-1" and title
                // "null"; real modules navigate by module id and outlink.
                ModuleBean bean = mMineAdapter.getItem(position);
                if (bean != null && (bean.getId() != "-1" || bean.getTitle() != "null")) {
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "",
                            null), bean.getOutlink(), "", null);
                    //判断点击的是评论
                    if (TextUtils.equals(bean.getModule_id(), "pinglun")) {
                        //已经点击过评论，就要把小红点去掉
                        SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_CHECKED, true);
                        //红点去掉就要存储最新的评论数目
                        SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_NUM, commentNum);
                        mMineAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // The action bar itself is transparent; the visible color comes from user_center_topbar,
        // whose alpha follows the scroll.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        actionBar.removeTitleViews();
        //设置按钮
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.icon_wx_setting);
        imageView.setPadding(Util.dip2px(14), 0, Util.dip2px(8), 0);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45)));
        actionBar.setActionView(imageView);
        if (ConfigureUtils.isHasMessage()) {
            View messageBut = LayoutInflater.from(mContext).inflate(R.layout.mark_new_layout, null);
            msgLab = (ImageView) messageBut.findViewById(R.id.menu_right_new_lab);
            LinearLayout.LayoutParams messageButpar = new LinearLayout.LayoutParams(Util.toDip(50), Util.toDip(45));
            messageButpar.rightMargin = Util.toDip(10);
            messageBut.setLayoutParams(messageButpar);
            // MSGCHECKED defaults to true, so the badge shows until the message menu is opened
            // once; getMessageNum sets it again when the count grows.
            if (mSharedPreferenceService.get("MSGCHECKED", true)) {
                msgLab.setVisibility(View.VISIBLE);
            }
            // Id 105 is matched in onMenuClick to open the message center.
            actionBar.addMenu(105, messageBut, true);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2://设置按钮
                Intent intent = new Intent(mContext, SettingForNewActivity.class);
                // The extra tells the settings screen it was opened from here.
                intent.putExtra("IS_FROM_MINEFORWX", true);
                startActivity(intent);
                break;
            case 105:
                // Hiding the badge and storing MSGCHECKED false keeps it hidden on later
                // initActionBar calls until a larger message count arrives.
                msgLab.setVisibility(View.INVISIBLE);
                mSharedPreferenceService.put("MSGCHECKED", false);
                settingUtil.goMessageCenter();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The adapter is built with the column count before any menu data exists; both menu
        // loaders later replace its list.
        mMineAdapter = new MineAdapter(mContext, grid_colunm);
        // The grid cannot take focus; onResume also clears any focus it holds.
        user_center_grid.setFocusable(false);
        user_center_grid.setAdapter(mMineAdapter);
        //当前版本
        settingUtil.getVersion(setting_version_name);
        //手机技术支持
        settingUtil.getTechnicalSupport(setting_support_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        user_center_grid.clearFocus();
        // A non-empty token selects the logged-in layout.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            user_center_name_tv.setVisibility(View.VISIBLE);
            user_level_layout.setVisibility(View.VISIBLE);
            user_center_exit_btn.setVisibility(View.VISIBLE);
            user_center_exit_btn_line.setVisibility(View.VISIBLE);
            //首页签到控制,控制签到位置
            user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
            //用户等级和积分显示控制
            user_level_layout.setVisibility(ConfigureUtils.isHasJiFen() ? View.VISIBLE : View.INVISIBLE);
            // Both requests are asynchronous, so the header and badge change only when their
            // callbacks run.
            getUserInfo();
            getMessageNum();
        } else {
            // Logged out: the check-in icon is removed, the check-in text becomes a login prompt
            // and the default avatar is shown.
            initCheckText(false);
            user_center_name_tv.setVisibility(View.GONE);
            user_center_exit_btn.setVisibility(View.GONE);
            user_center_exit_btn_line.setVisibility(View.GONE);
            user_level_layout.setVisibility(View.INVISIBLE);
            //首页签到控制,控制签到位置
            user_center_check_tv.setVisibility(View.VISIBLE);
            user_center_check_tv.setText(getString(R.string.user_center_gologin));
            user_center_head_img.setImageResource(R.drawable.user_icon_login_avatar_default);
        }
        if (mMineAdapter != null) {
            // Redrawing the grid lets the adapter's item views reflect the current state.
            mMineAdapter.notifyDataSetChanged();
        }
    }

    private void getUserInfo() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "userInfo/m_member");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    // The first parsed item is used; a parse error or an empty list throws, and
                    // the catch leaves the previous bean and header unchanged.
                    UserBean sbean = (UserBean) UserJsonUtil.getSettingList(t).get(0);
                    if (sbean != null) {
                        bean = sbean;
                        // The current token is stored on the bean because getUserFromDB looks the
                        // cached profile up by access_token.
                        bean.setAccess_token(Variable.SETTING_USER_TOKEN);
                        showData2View(bean);
                        // The profile is also published through InitUtil, and SettingBean rows are
                        // deleted before the bean is saved locally.
                        InitUtil.setVariableDate(bean);
                        fdb.deleteByWhere(SettingBean.class, null);
                        fdb.save(bean);
                    }
                } catch (Exception e) {
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells a missing connection apart from other failures, and then the
                // cached profile is shown instead.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection));
                } else {
                    showToast(getResources().getString(R.string.error_connection));
                }
                getUserFromDB();
            }
        });
    }

    private void getUserFromDB() {
        // Only the first row matching the current token is used; with no match, bean and the
        // header keep their previous values.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (list != null && list.size() > 0) {
            UserBean sbean = list.get(0);
            if (sbean != null) {
                bean = sbean;
                showData2View(bean);
            }
        }
    }

    private void showData2View(UserBean bean) {
        // Mobile is always overwritten, while each text below changes only when its value is
        // non-empty, so blank fields keep the earlier text.
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name_tv.setText(bean.getNick_name());
        }
        if (!TextUtils.isEmpty(bean.getCredit1())) {
            // Kept in the static userJiFen so the latest points are available without this
            // fragment's bean.
            userJiFen = bean.getCredit1();
            user_center_jifen_tv.setText("积分：" + userJiFen);
        }
        if (!TextUtils.isEmpty(bean.getDigitalname())) {
            user_center_level_tv.setText("等级：" + bean.getDigitalname());
        }
        if (!TextUtils.isEmpty(bean.getIsSign())) {
            // For example "1" gives 1 (checked in) and "abc" fails and gives 0 (not checked in);
            // an empty value skips this block and keeps the previous state.
            try {
                isSign = Integer.valueOf(bean.getIsSign());
            } catch (Exception e) {
                isSign = 0;
            }

            if (0 == isSign) {
                user_center_check_tv.setText("签到");
                initCheckText(false);
            } else {
                user_center_check_tv.setText("已签到");
                initCheckText(true);
            }
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {// 用户头像显示
            // The avatar loads at 78 dp, with the default avatar as placeholder.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, R.drawable.user_icon_login_avatar_default, Util.toDip(78), Util.toDip(78));
        }
        // The count is pushed to the adapter and the grid redrawn, so the comment module can
        // compare it with the saved count.
        commentNum = ConvertUtils.toInt(bean.getComment_num());
        if (mMineAdapter != null) {
            mMineAdapter.setCommentNum(commentNum);
            mMineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With isShow true, a 16 dp check-in icon appears left of the text; setBounds is needed
     * because setCompoundDrawables draws a drawable at its own bounds. With false, all compound
     * drawables are cleared.
     */
    private void initCheckText(boolean isShow) {
        if (isShow) {
            Drawable drawable = getResources().getDrawable(R.drawable.checkin_icon);
            drawable.setBounds(0, 0, Util.dip2px(16), Util.dip2px(16));
            user_center_check_tv.setCompoundDrawables(drawable, null, null, null);
        } else {
            user_center_check_tv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * go2SettingFragment finishes every non-null activity held here but does not empty the list.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void go2SettingFragment() {
        for (Activity activity : activityList) {
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * Last points text shown in the header; it stays "0" until showData2View sees a non-empty
     * credit value.
     */
    public static String userJiFen = "0";

    private void getMessageNum() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/system_message_count", null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // Responses containing "ErrorCode" are ignored; if "total" cannot be read from the
                // first array object, msgnum stays 0 and nothing changes.
                if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
                    int msgnum = 0;
                    try {
                        msgnum = Integer.valueOf(JsonUtil.parseJsonBykey(new JSONArray(t).getJSONObject(0), "total"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int saveNum = mSharedPreferenceService.get("MSGNUM", 0);
                    // The stored count only grows: saved 3 with server 5 stores 5, sets the unread
                    // flags and shows the badge, while a server value of 3 or less changes
                    // nothing.
                    if (msgnum != 0 && saveNum < msgnum) {
                        mSharedPreferenceService.put("MSGNUM", msgnum);
                        mSharedPreferenceService.put("MSGCHECKED", true);
                        mSharedPreferenceService.put("READALL", true);
                        // the message badge only exists when the message menu is configured
                        if (msgLab != null) {
                            msgLab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * 从缓存获取菜单模块数据
     */
    private void getMenuFrameRightWebContentDataFromDB() {
        // These parameters must match the network request so both build the same menuUrl, which is
        // the cache key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "userInfo/rmenu", map);
        // The cached raw JSON for this exact URL is parsed; no record, null data or an empty parse
        // leaves the grid as it is.
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, menuUrl);
        if (null != bean && bean.getData() != null) {
            List<ModuleBean> list = JsonUtil.parseModule(bean.getData());
            if (list != null && list.size() > 0) {
                adapterMenuFrameRightWebContent(list);
            }
        }
    }

    /**
     * 从网络获取菜单模块数据
     */
    private void getMenuFrameRightWebContentDataFromNet() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        final String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "userInfo/rmenu", map);
        mDataRequestUtil.request(menuUrl, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String menuResult) {
                // Work is skipped when mContext is null.
                if (mContext != null) {
                    List<ModuleBean> list = JsonUtil.parseModule(menuResult);
                    if (list != null && list.size() > 0) {
                        // The cache is written only when the response parses to a non-empty list,
                        // so a bad response keeps the previous cache.
                        Util.save(fdb, DBListBean.class, menuResult, menuUrl);
                        adapterMenuFrameRightWebContent(list);
                    }
                }
            }
        }, null);
    }

    /**
     * 界面适配处理
     */
    private void adapterMenuFrameRightWebContent(List<ModuleBean> list) {
        // At least two modules are needed; with zero or one, the grid is left untouched.
        if (list != null && list.size() > 1) {
            // pad the last grid row with placeholder items
            if (list.size() % grid_colunm != 0) {
                // For example, 7 modules in 3 columns give 7 % 3 = 1, so extraNum is 2 and the
                // list grows to 9, filling three rows; the caller's list itself gets the padding
                // items.
                int extraNum = (grid_colunm - list.size() % grid_colunm);
                for (int i = 0; i < extraNum; i++) {
                    ModuleBean bean = new ModuleBean();
                    bean.setId("-1");
                    bean.setTitle("null");
                    list.add(bean);
                }
            }
            user_center_grid.setVisibility(View.VISIBLE);
            mMineAdapter.setCommentNum(commentNum);
            // appentItem replaces the adapter's list, so the network menu replaces the cached one.
            mMineAdapter.appentItem((ArrayList) list);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        if (scrollY <= maxScrollDistance) {
            // For example, with maxScrollDistance 500 and scrollY 250, the alpha is 250 * 255 /
            // 500 = 127.5, truncated to 127; results of 5 or less snap to 0 so the bar is fully
            // clear near the top.
            actionBarAlpha = (int) (scrollY * 255 * 1.0 / maxScrollDistance);
            if (actionBarAlpha <= 5) {
                actionBarAlpha = 0;
            }
            user_center_topbar.getBackground().setAlpha(actionBarAlpha);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in getContentView.
        unregisterTimeTickReceiver();
    }

    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Each minute tick re-runs onResume, which, while logged in, refetches the profile and
        // message count.
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    private void unregisterTimeTickReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so the call is guarded,
        // and clearing the field stops a second unregister.
        try {
            if (mTimeTickReceiver != null) {
                mContext.unregisterReceiver(mTimeTickReceiver);
                mTimeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
