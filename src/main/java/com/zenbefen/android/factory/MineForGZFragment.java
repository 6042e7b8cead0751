/*
 * Builds a personal-center screen that shows or hides each menu row according to ConfigureUtils
 * flags and hands every click to a UserSettingUtil or Go2Util. onResume redraws the parts that
 * depend on login. With a non-empty Variable.SETTING_USER_TOKEN it renders the cached UserBean
 * from fdb and then always requests fresh user info from the network. That response overwrites the
 * Variable user fields and the stored row. Without a token it resets the header to a logged-out
 * look. A time-tick receiver registered in onCreateView calls onResume once a minute until
 * onDestroy unregisters it, and the bean, type and isSign fields carry the loaded user to the
 * click handlers.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

/**
 * Members such as mContext, fdb, sign, actionBar, module_data, mDataRequestUtil and
 * mSharedPreferenceService are not declared here, so they come from BaseSimpleFragment or its
 * ancestors.
 */
public class MineForGZFragment extends BaseSimpleFragment {
    public static final int TIMEDELAY = 2000;
    /**
     * The annotated view fields are assigned by Injection.init(this, mContentView) in
     * getContentView, and initView reads them right after that call.
     */
    @InjectByName
    private RelativeLayout frame_layout;//基础框架layout
    //获取用户信息
    @InjectByName
    private CircleImageView user_center_head_img;//头像
    @InjectByName
    private TextView user_center_name_tv;        //姓名
    @InjectByName
    private TextView user_center_jifen_tv;        //积分
    @InjectByName
    private TextView user_center_check_tv;        //签到
    @InjectByName
    private TextView user_center_settings_tv;    //设置

    @InjectByName
    private LinearLayout info_myfavor_btn;//我的收藏
    @InjectByName
    private LinearLayout info_erweima_btn;//个人二维码
    /**
     * Each *_line divider takes the same visibility as the row above it, so hiding a row also
     * hides its separator.
     */
    @InjectByName
    private View info_erweima_btn_line;
    @InjectByName
    private LinearLayout info_launchimage_btn;//分享美图
    @InjectByName
    private View info_launchimage_btn_line;
    @InjectByName
    private LinearLayout info_clear_btn;//清除缓存
    @InjectByName
    private View info_clear_btn_line;
    @InjectByName
    private LinearLayout setting_notify_btn;//接收通知
    @InjectByName
    private View setting_notify_btn_line;
    /**
     * Exactly one of btn_on_layout and btn_off_layout is made visible in onResume, chosen by
     * Variable.IS_RECEIVE_NOTIFY.
     */
    @InjectByName
    private ImageView btn_on_layout;//通知开
    @InjectByName
    private ImageView btn_off_layout;//通知关

    @InjectByName
    private LinearLayout info_guide_btn;//功能介绍
    @InjectByName
    private LinearLayout info_recommend_btn;//推荐内容
    @InjectByName
    private View info_recommend_btn_line;
    @InjectByName
    private LinearLayout info_pingfen_btn;//给我评分
    @InjectByName
    private View info_pingfen_btn_line;
    @InjectByName
    private LinearLayout info_feedback_btn;//问题反馈
    @InjectByName
    private View info_feedback_btn_line;
    @InjectByName
    private LinearLayout info_update_btn;//检查更新
    @InjectByName
    private View info_update_btn_line;
    @InjectByName
    private LinearLayout info_about_btn;//关于我们
    @InjectByName
    private View info_about_btn_line;

    @InjectByName
    private LinearLayout setting_loadimg_btn;//加载图片
    @InjectByName
    private View setting_loadimg_btn_line;
    /**
     * Checked from Variable.NO_WIFI_NO_PIC in every onResume; clicking the box or its row both go
     * to setNoWifiNoPic.
     */
    @InjectByName
    private CheckBox setting_loadimg;
    @InjectByName
    private Button user_center_exit_btn;//退出登录
    @InjectByName
    private TextView setting_version_name;//版本号
    @InjectByName
    private TextView setting_clear_cache_size;//缓存大小
    @InjectByName
    private TextView setting_support_name;//上传版本和技术支持

    @InjectByName
    private LinearLayout setting_version_support_layout;//界面下方的布局

    /**
     * Null until getUserFromDB finds a cached row or getUserInfo succeeds; the settings click
     * treats null as not logged in.
     */
    private UserBean bean;//用户信息
    /**
     * Non-null only while registered; onCreateView checks it so a recreated view does not register
     * a second receiver.
     */
    private TimeTickReceiver mTimeTickReceiver;//时间变化广播
    @InjectByName
    private LinearLayout info_recommendpeople_btn;//推荐人
    @InjectByName
    private View info_recommendpeople_btn_line;
    @InjectByName
    private LinearLayout info_invite_btn;//邀请Friend
    @InjectByName
    private View info_invite_btn_line;

    @InjectByName
    private LinearLayout info_web_layout;//网页的链接：
    @InjectByName
    private View info_web_layout_line;
    /**
     * Receives up to four data items from loadMyDate, and onResume hides it when no token is
     * present.
     */
    @InjectByName
    private LinearLayout user_center_mymodule_layout;//我的数据
    @InjectByName
    private View user_center_mymodule_layout_topline;//我的数据的topline
    /**
     * Kept from onCreateView so loadMyDate can inflate item views later, when a network response
     * arrives.
     */
    private LayoutInflater inflater;
    /**
     * Copied from bean.getType() and passed to goUpdateInfo2; stays empty until a user has been
     * loaded.
     */
    private String type = "";

    /**
     * The platform recreates fragments through this public no-argument constructor, and in that
     * case isDrawer keeps its default false.
     */
    public MineForGZFragment() {

    }

    /**
     * Read only in initActionBar, where true forces the back action view.
     */
    private boolean isDrawer;

    public MineForGZFragment(boolean isDrawer) {
        this.isDrawer = isDrawer;
    }

    /**
     * Both fields are assigned before super.onCreateView runs; initView hands
     * mSharedPreferenceService to UserSettingUtil and loadMyDate needs the inflater later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        this.mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        if (mTimeTickReceiver == null) {
            registerTimeTickReceiver();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with a null parent, hence the InflateParams suppression; layout params on the
        // XML root are not applied in that case.
        mContentView = inflater.inflate(R.layout.user_center_gz, null);
        // Must run before initView, which dereferences the injected fields straight away.
        Injection.init(this, mContentView);
        initView();
        // The status bar is tinted only when the host is a ModuleActivity; other hosts leave
        // tintManager unchanged.
        if (getActivity() instanceof ModuleActivity) {
            tintManager = Util.initBarForLollipop(getActivity(), 0, layout_4, sign);
        }

        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        actionBar.hideDivider();
        // Color 0 is fully transparent ARGB, so the content underneath shows through the action
        // bar.
        actionBar.setBackgroundColor(0);
        actionBar.setTitle("个人中心");
        actionBar.setTitleColor(Color.WHITE);
        // Any one condition adds the back action. The null check on module_data comes first, so
        // getMultiValue is never called with null. A missing attrs/tabar_navi falls back to "0",
        // which does not add it by itself.
        if (isDrawer || null == module_data || ConfigureUtils.isMoreModule(sign) || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"))) {
            actionBar.setActionView(R.drawable.nav_back_selector);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // goBack below lets an OnBackBtnListener replace the default back behaviour.
        switch (mid) {
            case -2:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // Every click handler uses settingUtil, so it must exist before setListener runs at the
        // end of this method.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getVersion(setting_version_name);//版本号
        settingUtil.getTechnicalSupport(setting_support_name);//上传版本
        settingUtil.getCacheSize(setting_clear_cache_size);//缓存大小
        // Fills info_web_layout with rows inflated from mine_gz_weblayout_item.
        settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_gz_weblayout_item, 40);

        // Only configuration flags decide visibility here; the invite row and the check-in label
        // also depend on login and are set in onResume instead.
        user_center_jifen_tv.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);//积分

        info_erweima_btn.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);//二维码
        info_erweima_btn_line.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);//二维码
        info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);//美图
        info_launchimage_btn_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);//美图
        info_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);//缓存
        info_clear_btn_line.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);//缓存

        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);//推送
        setting_notify_btn_line.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);//推送

        info_guide_btn.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);//向导
        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);//推荐
        info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);//推荐
        info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);//推荐人
        info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);//推荐人
        info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);//评分
        info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);//评分
        info_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);//反馈
        info_feedback_btn_line.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);//反馈

        info_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);//更新
        info_update_btn_line.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);//更新

        info_about_btn_line.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);//关于
        info_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);//关于

        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);//加载图片
        setting_loadimg_btn_line.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);//加载图片

        // Called last because the listeners capture settingUtil and the injected views prepared
        // above.
        setListener();
    }


    /**
     * Created in initView and shared by all listeners; null before the content view is built.
     */
    private UserSettingUtil settingUtil;

    /**
     * 设置监听事件
     */
    private void setListener() {
        //加载图片
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The row and the checkbox both pass the checkbox itself, so either tap runs the
                // same setNoWifiNoPic call.
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        // 推荐人
        info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendPersonActivity();
            }
        });
        //我的收藏
        info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFavoriteActivity();
            }
        });
        info_erweima_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goEWM();//点击进入二维码
            }
        });
        info_launchimage_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goLaunchimage();//点击进入分享美图
            }
        });
        // The avatar and the name both open the login screen whether or not a user is logged in.
        user_center_head_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
        user_center_name_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
        //设置
        user_center_settings_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Needs both a token and a loaded bean. A token with no bean yet, for example
                // before the first request returns with an empty database, still goes to login.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    settingUtil.goUpdateInfo2(bean, type);
                }
            }
        });
        //签到
        user_center_check_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Passes the current isSign value. After a check-in the callback runs getUserInfo,
                // so the label, alpha and points are redrawn from the server's new state.
                settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
                    @Override
                    public void checkInAction() {
                        getUserInfo();
                    }
                });
            }
        });
        //清除缓存
        info_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Receives the size TextView so the shown cache size can be updated after
                // clearing.
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });
        //推送开关
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher(btn_on_layout, btn_off_layout);
            }
        });
        //功能介绍
        info_guide_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
        //推荐内容
        info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        //邀请friend
        info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goInvite();
            }
        });

        //评分
        info_pingfen_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
        //问题反馈
        info_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFeedbackAgent();
            }
        });
        //更新
        info_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        //关于
        info_about_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        //退出登录
        user_center_exit_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The callback calls onResume directly, so the screen re-reads
                // Variable.SETTING_USER_TOKEN and redraws the logged-in or logged-out parts
                // without waiting for a lifecycle event.
                settingUtil.goLoginOut(bean, new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        onResume();
                    }
                });//退出登录
            }
        });
    }

    /**
     * Runs on the normal lifecycle, after logout and on every time tick, so a logged-in user gets
     * a database read and a network request about once a minute while the fragment lives.
     */
    @Override
    public void onResume() {
        super.onResume();
        //推送开关
        if (setting_notify_btn.getVisibility() == View.VISIBLE) {
            if (Variable.IS_RECEIVE_NOTIFY) {
                btn_on_layout.setVisibility(View.VISIBLE);
                btn_off_layout.setVisibility(View.GONE);
            } else {
                btn_on_layout.setVisibility(View.GONE);
                btn_off_layout.setVisibility(View.VISIBLE);
            }
        }
        // With a token, the exit and settings views show, and invite and check-in follow their
        // ConfigureUtils flags.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
            user_center_exit_btn.setVisibility(View.VISIBLE);
            user_center_settings_tv.setVisibility(View.VISIBLE);
            info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
        } else {
            // Resets the header to the default avatar and login prompt; the points view keeps the
            // visibility set in initView but loses its text.
            user_center_head_img.setImageResource(R.drawable.user_icon_info_avatar_default);
            user_center_name_tv.setText(mContext.getResources().getString(R.string.info_login_account));
            user_center_jifen_tv.setText("");
            user_center_exit_btn.setVisibility(View.GONE);
            info_invite_btn.setVisibility(View.GONE);
            info_invite_btn_line.setVisibility(View.GONE);
            user_center_check_tv.setVisibility(View.GONE);
            user_center_settings_tv.setVisibility(View.GONE);
            user_center_mymodule_layout.setVisibility(View.GONE);
            user_center_mymodule_layout_topline.setVisibility(View.GONE);
        }
        // Re-syncs the checkbox each time, since the preference can change while the screen is
        // away.
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);//页面根据值设置多选框默认选中
    }

    /**
     * 从缓存中获取用户信息
     */
    private void getUserFromDB() {
        // Single quotes are doubled so the token stays inside the SQL string literal, e.g. a'b
        // becomes 'a''b'; only the first matching row is used.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        //每次都要从接口拿数据
        getUserInfo();
    }

    /**
     * 从接口获取用户信息
     */
    private void getUserInfo() {
        // Builds the request URL from the api_map entry "userInfo/m_member" with no extra
        // parameters.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member", null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String object) {
                // A null or empty result list makes get(0) throw, and the catch then leaves the
                // bean, the view and the stored row as they were.
                try {
                    List<UserBean> list = UserJsonUtil.getSettingList(object);
                    UserBean bean = list.get(0);
                    if (bean != null) {
                        MineForGZFragment.this.bean = bean;
                        // The token is set on the bean before it is saved, so getUserFromDB can
                        // find this row later by its access_token column.
                        bean.setAccess_token(Variable.SETTING_USER_TOKEN);
                        type = bean.getType();
                        showData2View(bean);
                        Variable.SETTING_USER_NAME = bean.getNick_name();
                        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                        Variable.SETTING_USER_ID = bean.getMember_id();
                        Variable.SETTING_USER_AVATAR = bean.getAvatar();
                        Variable.SETTING_USER_TYPE = bean.getType();
                        Variable.SETTING_USER_MOBILE = bean.getMobile();//手机号
                        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();//是否有原始密码
                        //保存到数据库
                        fdb.deleteByWhere(UserBean.class, null);
                        // Saved after the delete, so the next getUserFromDB lookup reads this
                        // freshly fetched row.
                        fdb.save(bean);
                    }
                } catch (Exception e) {

                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Connected but failing shows error_connection; with no connection it shows
                // no_connection instead.
                if (Util.isConnected()) {
                    showToast(getResources().getString(R.string.error_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.no_connection), 100);
                }
            }
        });
    }

    /**
     * 0 means not yet checked in, and any other integer means checked in; goCheckIn receives it
     * and it keeps its last value when the bean's isSign string is empty.
     */
    private int isSign;

    /**
     * @param bean
     * @Title 填充数据
     */
    @SuppressLint("NewApi")
    private void showData2View(UserBean bean) {
        // An empty nick name or credit leaves whatever text the view already had, such as the
        // logged-out prompt.
        Variable.SETTING_USER_MOBILE = bean.getMobile();//更新
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name_tv.setText(bean.getNick_name());
        }
        if (!TextUtils.isEmpty(bean.getCredit1())) {
            user_center_jifen_tv.setText("积分：" + bean.getCredit1());
        }
        //签到
        if (!TextUtils.isEmpty(bean.getIsSign())) {
            try {
                // For example "1" gives 1 and shows 已签到 at alpha 0.3, while "abc" fails to parse,
                // falls back to 0 and shows 签到 at full alpha.
                isSign = Integer.valueOf(bean.getIsSign());
            } catch (Exception e) {
                isSign = 0;
            }
            if (isSign == 0) {
                user_center_check_tv.setText("签到");
                user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
                // setAlpha exists only from API 14, which is why the call is guarded and NewApi is
                // suppressed.
                if (Build.VERSION.SDK_INT >= 14) {
                    user_center_check_tv.setAlpha(1.0f);
                }
            } else {
                user_center_check_tv.setText("已签到");
                user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
                if (Build.VERSION.SDK_INT >= 14) {
                    user_center_check_tv.setAlpha(0.3f);
                }
            }
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // Loads the avatar at 200 by 200 with the default image as placeholder; an empty
            // avatar URL sets the default image directly.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, R.drawable.user_icon_info_avatar_default, 200, 200);
        } else {
            user_center_head_img.setImageResource(R.drawable.user_icon_info_avatar_default);
        }
        //进度数据
        if (null != bean.getMyDate() && bean.getMyDate().size() > 0) {
            // An empty or null list skips loadMyDate, so the data layout keeps its previous
            // visibility and items.
            loadMyDate();
        }
    }

    @SuppressLint("InflateParams")
    private void loadMyDate() {
        user_center_mymodule_layout.setVisibility(View.VISIBLE);
        user_center_mymodule_layout_topline.setVisibility(View.VISIBLE);
        // Caps the items at four, e.g. six entries show four and three entries show three.
        int showsize = bean.getMyDate().size() <= 4 ? bean.getMyDate().size() : 4;
        // Removes the items added by an earlier call, found by their MineRemindBean tag. Walking
        // backward keeps the indexes still to be visited valid, and children without that tag
        // stay.
        for (int k = user_center_mymodule_layout.getChildCount() - 1; k >= 0; k--) {
            if (user_center_mymodule_layout.getChildAt(k).getTag() instanceof MineRemindBean) {
                user_center_mymodule_layout.removeViewAt(k);
            }
        }
        for (int i = 0, j = showsize; i < j; i++) {
            // The cast expects every entry of getMyDate() to be a MineRemindBean.
            final MineRemindBean mineBean = (MineRemindBean) bean.getMyDate().get(i);
            LinearLayout mydateitemview = (LinearLayout) inflater.inflate(R.layout.user_center_mydate_item, null);
            mydateitemview.setTag(mineBean);
            View itemline = mydateitemview.findViewById(R.id.user_center_gz_item_line);
            TextView itemnum = (TextView) mydateitemview.findViewById(R.id.user_center_gz_item_num);
            TextView itemtitle = (TextView) mydateitemview.findViewById(R.id.user_center_gz_item_title);
            // The first item hides its divider, so lines appear only between items.
            if (i == 0) {
                itemline.setVisibility(View.GONE);
            } else {
                itemline.setVisibility(View.VISIBLE);
            }
            itemnum.setText(mineBean.getTotal());
            itemtitle.setText(mineBean.getTitle());
            mydateitemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Go2Util.goTo(mContext, "", mineBean.getUrl(), "", null);
                }
            });
            // Each item gets weight 1f, so the items share the layout's free space equally along
            // its orientation.
            LinearLayout.LayoutParams itemPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            // Inserting at index i puts the items, in list order, ahead of the static children of
            // the layout.
            user_center_mymodule_layout.addView(mydateitemview, i, itemPar);
        }
    }

    /**
     * Lets the host take over back handling, for example when this fragment sits in a drawer.
     */
    public interface OnBackBtnListener {
        void onClick();
    }

    private OnBackBtnListener mOnBackBtnListener;

    public void setOnBackBtnListener(OnBackBtnListener mOnBackBtnListener) {
        this.mOnBackBtnListener = mOnBackBtnListener;
    }

    @Override
    public void goBack() {
        // When a listener is set it replaces super.goBack entirely, and the base behaviour does
        // not run.
        if (mOnBackBtnListener != null) {
            mOnBackBtnListener.onClick();
        } else {
            super.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; both use mContext, so the same context both
        // registers and unregisters the receiver.
        unregisterTimeTickReceiver();
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and only reaches receivers registered at runtime,
     * which is why it is registered in code here.
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {

            @Override
            public void isTimeTick() {
                onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    /**
     * The null check and the reset to null make a second call do nothing.
     */
    private void unregisterTimeTickReceiver() {
        if (mTimeTickReceiver != null) {
            mContext.unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
    }
}
