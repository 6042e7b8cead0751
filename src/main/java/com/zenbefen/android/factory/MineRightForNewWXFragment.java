/*
 * Builds a right-hand side menu page that shows the user's account, weather, cache size, version
 * and a set of feature buttons, each shown or hidden by app configuration. onCreate reads template
 * and API flags and registers a per-minute time broadcast; onCreateView inflates the layout once
 * and wires it up through initView. Each onResume re-applies visibilities, reloads version,
 * support, cache size and weather, shows a locally stored user, asks the server for fresh user
 * data, then applies the logged-in or logged-out look. The shared fields bean, isSign and
 * weatherIsLoad carry state between these steps and the click handlers.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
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
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * Fragment for the side menu; lint warnings for inflating without a parent and for non-static
 * Handler subclasses are suppressed here.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MineRightForNewWXFragment extends BaseFragment {

	// Shown while the weather request is running and hidden when a result message arrives.
	@InjectByName
	private ProgressBar pb_loading;
	
	// Nothing in this class assigns these fields; Injection.init is called with this fragment and
	// the inflated view before initView or any later method reads them.
	@InjectByName
	private LinearLayout user_info_layout, info_web_layout, info_checkin_btn, user_layout, slist,
			info_myfavor_btn, setting_weather_btn, info_settings_btn,
			setting_clear_btn, info_qrcode_btn,info_recommend_btn,
			info_recommendpeople_btn, info_invitepeople_btn, setting_version_support_layout;

	@InjectByName
	private LinearLayout login_extra_ll, info_launchimage_btn;

	@InjectByName
	private TextView  login_account, login_account_lv, setting_support_name, setting_weather, share_with_f, 
			setting_clear_cache_size, setting_version_name, tv_weather, tv_myfavor, tv_qrcode, tv_setting, tv_clear, 
			tv_recommendpeople, tv_yaoqingpeople, login_extra_jifen, login_extra_jifenmall, info_checkin_text,tv_recommend;

	@InjectByName
	private CircleImageView user_photo;

	@InjectByName
	private ImageView info_checkin_image, login_extra_newmsg,content_layout_bg;

	@InjectByName
	private LinearLayout content_layout;
	
	// Kept so that onDestroy unregisters the same instance that onCreate registered; set to null
	// afterwards so a second unregister is skipped.
	private TimeTickReceiver mTimeTickReceiver;
	
	// True when the template setting userTemplateSet equals "templateset2". It shows the level
	// line, hides check-in and opens UserCenterForNewWX instead of UserCenterForWX.
	private boolean isNewStyle;
	
	// Set only after a successful weather message. While false, every onResume fetches again and
	// the weather button retries the fetch instead of opening the Weather page.
	private boolean weatherIsLoad = false;
	// When true, the QR code button is shown only to logged-in users.
	private boolean needLogin = false;
	
	// Created in initView, so initData and the click handlers depend on onCreateView having run
	// first.
	private UserSettingUtil settingUtil;
	
	private int isSign; // 是否签到
	// Last user shown, from the local database or the server; passed to the points page. Stays
	// null if neither source produced one.
	private UserBean bean;
	
	public MineRightForNewWXFragment(){
		
	}
	
	// The sliding menu argument is ignored; this behaves like the no-argument constructor.
	@SuppressWarnings("unused")
	public MineRightForNewWXFragment(SlidingMenu slidingMenu){
		
	}

	// Source name passed to Go2Util.join and to the login page for navigation from this menu.
	private String sign = "MineRightForNewWX";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The constant is compared first, so a null config value gives false instead of throwing.
		isNewStyle = "templateset2".equals(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", ""));
		needLogin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/show_qrcode_need_login", "false"));
		// Registered for the fragment's whole life and paired with the unregister in onDestroy.
		registerTimeTickReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// The view is inflated and set up only once. Later calls reuse it and skip initView, so
		// listeners and config-based visibilities from initView are set once.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.menu_frame_right_layout,null);
			Injection.init(this, mContentView);
			initView();
		}

		// A reused view may still be attached to the container of an earlier call; Android throws
		// if a view with a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The invite button needs both the config flag and a non-empty user token.
		info_invitepeople_btn.setVisibility(ConfigureUtils.isHasInviteUser() && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) ? View.VISIBLE : View.GONE);// 邀请用户
		// Three outcomes: QR code disabled means hidden; enabled without needLogin means shown;
		// enabled with needLogin means shown only when a token exists.
		if (ConfigureUtils.isHasQrcode()) {
			if(needLogin){
				info_qrcode_btn.setVisibility(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) ? View.VISIBLE : View.GONE);
			}else{
				info_qrcode_btn.setVisibility(View.VISIBLE);
			}
		} else {
			info_qrcode_btn.setVisibility(View.GONE);
		}
		// Order matters. checkLogin runs after the cached user is shown, so in new style its
		// isHasMessage-based visibility for the message icon replaces the MSGCHECKED choice made
		// in showData2View until the server response applies it again.
		initData();
		getUserFromDB();
		checkLogin();
	}

	private void initData() {
		settingUtil.getVersion(setting_version_name);
		settingUtil.getTechnicalSupport(setting_support_name);
		settingUtil.getCacheSize(setting_clear_cache_size);
		initWeather();
	}

	private void checkLogin() {
		// Logged out: resets name and avatar to defaults and hides all account-only items.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			login_account.setText(getString(R.string.info_login_account));
			user_photo.setImageResource(R.drawable.info_user_avatar2);
			login_extra_ll.setVisibility(View.GONE);
			login_account_lv.setVisibility(View.GONE);
			login_extra_jifen.setVisibility(View.GONE);
			login_extra_jifenmall.setVisibility(View.GONE);
			info_checkin_btn.setVisibility(View.GONE);
			login_extra_newmsg.setVisibility(View.GONE);
		} else {
			login_extra_ll.setVisibility(View.VISIBLE);
			login_extra_jifen.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);// 金币
			login_extra_jifenmall.setVisibility(ConfigureUtils.isHasCreditsShop() ? View.VISIBLE : View.GONE);
			login_extra_newmsg.setVisibility(ConfigureUtils.isHasMessage() ? View.VISIBLE : View.GONE);
			// The level line exists only in the new style; check-in exists only in the old style
			// and only when configured.
			login_account_lv.setVisibility(isNewStyle? View.VISIBLE : View.GONE);
			if(!isNewStyle){
				info_checkin_btn.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);// 签到
			}else{
				info_checkin_btn.setVisibility(View.GONE);// 签到
			}
		}
	}
	
	private void getUserFromDB() {
		// 转义单引号，防止拼接到查询条件中出错
		String token = Variable.SETTING_USER_TOKEN == null ? null : Variable.SETTING_USER_TOKEN.replace("'", "''");
		// Only the first matching row is used; an empty or null result leaves the views as they
		// were.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + token + "'");
		if (null != list && list.size() > 0) {
			UserBean bean = list.get(0);
			if(null != bean){
				this.bean = bean;
				showData2View(bean);
			}
		}
		// The server refresh is requested even when a cached user was found; getUserInfo itself
		// returns at once when no one is logged in.
		getUserInfo();
	}
	
	private void getUserInfo() {
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			return;
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member", null);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					// Any exception from parsing or from reading the first element is printed, and
					// the views keep their current content.
					UserBean ub = (UserBean) UserJsonUtil.getSettingList(response).get(0);
					// The server result is shown whether or not a local user was found in the
					// database.
					if(ub == null){
						return;
					}
					MineRightForNewWXFragment.this.bean = ub;
					showData2View(MineRightForNewWXFragment.this.bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// Distinguishes no network from a failed request so the toast names the right
				// cause.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void showData2View(UserBean bean) {
		// Empty fields leave the current text or image in place rather than blanking them.
		if (!TextUtils.isEmpty(bean.getNick_name())) {
			login_account.setText(bean.getNick_name());
		}
		// Global flag overwritten each time user data is shown.
		Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
		if (!TextUtils.isEmpty(bean.getAvatar())) {
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo, 200, 200);
		}

		// Credit is shown only when gold is enabled in config; the new-style branch below sets the
		// same text again without that check.
		if (!TextUtils.isEmpty(bean.getCredit1()) && ConfigureUtils.isHasGlod()) {
			login_extra_jifen.setText("" + bean.getCredit1());
		}
		
		if(isNewStyle){
			if (!TextUtils.isEmpty(bean.getDigitalname())) {
				login_account_lv.setText(bean.getDigitalname());
			}
			// MSGCHECKED defaults to true, so the message icon is shown until that preference is
			// set to false.
			if (mSharedPreferenceService.get("MSGCHECKED", true)) {
				login_extra_newmsg.setVisibility(View.VISIBLE);
			} else {
				login_extra_newmsg.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getCredit1())) {
				login_extra_jifen.setText(bean.getCredit1());
			}
		}else{
			// A non-empty value is parsed as an integer; for example "1" gives 1 and shows the
			// checked-in state, while "abc" fails and falls back to 0, the not-yet-signed state.
			// An empty value leaves isSign and the button as they were.
			if (!TextUtils.isEmpty(bean.getIsSign())) {
				try{
					isSign = Integer.valueOf(bean.getIsSign());
				}catch(Exception e){
					isSign = 0;
				}
				if (isSign == 0) {
					info_checkin_text.setText("签到");
					info_checkin_image.setImageResource(R.drawable.icon_checkin);
					info_checkin_text.setAlpha(1f);
					info_checkin_text.setTextColor(Color.parseColor("#ffffff"));
				} else {
					info_checkin_text.setText("已签到");
					info_checkin_image.setImageResource(R.drawable.icon_hascheckin);
					info_checkin_text.setAlpha(0.3f);
					info_checkin_text.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		}
		
		
	}

	// Runs once per inflated view, from onCreateView.
	private void initView() {
		ImageLoaderUtil.loadingImg(mContext, R.drawable.slid_right_module_bg, content_layout_bg, 0);

		user_photo.setBorderWidth(Util.dip2px(3));
		user_photo.setBorderColor(Color.parseColor("#30000000"));

		// Must exist before setListener and before the first onResume calls initData.
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, "");
		settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_wx_weblayout_item, 50);

		// Avatar is a square sized from screen height; for example, a HEIGHT of 1920 gives 230.4,
		// cast to 230 pixels per side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Variable.HEIGHT * 0.12), (int) (Variable.HEIGHT * 0.12));
		user_photo.setLayoutParams(params);

		share_with_f.setText("和好友一起分享" + mContext.getResources().getString(R.string.app_name));
		info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);// 推荐用户

		login_extra_jifen.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);// 金币
		login_extra_jifenmall.setVisibility(ConfigureUtils.isHasCreditsShop() ? View.VISIBLE : View.GONE);
		info_myfavor_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
		setting_weather_btn.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE : View.GONE);
		setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
		info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
		info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
	
		
		/*
		 * 参数rightmenuTextNormalColor改颜色参数
		 */
		int textColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "rightmenuTextNormalColor", "#ffffff");
		// Applies the configured menu text color to every label; in the old style the check-in
		// label color is later overwritten with white by showData2View.
		info_checkin_text.setTextColor(textColor);
		tv_weather.setTextColor(textColor);
		tv_myfavor.setTextColor(textColor);
		login_account.setTextColor(textColor);
		tv_recommendpeople.setTextColor(textColor);
		tv_yaoqingpeople.setTextColor(textColor);
		tv_setting.setTextColor(textColor);
		tv_clear.setTextColor(textColor);
		tv_qrcode.setTextColor(textColor);
		tv_recommend.setTextColor(textColor);
		setting_weather.setTextColor(textColor);
		setting_clear_cache_size.setTextColor(textColor);

		// Listeners are attached after the views are configured.
		setListener();
	}
	
	// Skips the fetch once weather has loaded, so repeated onResume calls do not request it again.
	private void initWeather() {
		if (!weatherIsLoad) {
			pb_loading.setVisibility(View.VISIBLE);
			setting_weather.setVisibility(View.INVISIBLE);
			if (ConfigureUtils.isHasWeather()) {
				// The Handler is created on the thread calling initWeather, which here is from
				// onResume or a click, so result messages update views on that thread.
				new WeatherProcessor().getWeather(fdb, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						Util.logt("MenuFrameRightFragment2", msg.what + "");
						switch (msg.what) {
						// Codes 1 and 3 both carry a weather list in obj; only the first entry is
						// shown. An empty list still marks weather as loaded.
						case 1:
						case 3:
							pb_loading.setVisibility(View.GONE);
							setting_weather.setVisibility(View.VISIBLE);
							List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
							if (data_list != null && data_list.size() > 0) {
								WeatherBean bean = data_list.get(0);
								tv_weather.setText(bean.getCity_name() + "天气");
								setting_weather.setText(bean.getTemp_range());
							}
							weatherIsLoad = true;
							break;
						// Failure hides the progress bar but leaves the temperature label
						// invisible and weatherIsLoad false, so the next onResume or click tries
						// again.
						case 2:
							pb_loading.setVisibility(View.GONE);
							tv_weather.setText("获取天气");
							break;
						default:
							break;
						}
					};
				});
			}
		}
	}

	private void setListener() {
		/**
		 * 用户信息
		 */
		user_info_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// No user center means a toast; otherwise a logged-out user goes to login and a
				// logged-in user goes to the style-specific user center.
				if (!ConfigureUtils.isHasUserCenter()) {
					CustomToast.showToast(mContext, R.string.no_user_center, 0);
					return;
				}else {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Go2Util.goLoginActivity(mContext, sign);
					} else {
						if(isNewStyle){
							Go2Util.goTo(mContext, Go2Util.join(sign, "UserCenterForNewWX", null), "", "", null);
						}else{
							Go2Util.goTo(mContext, Go2Util.join(sign, "UserCenterForWX", null), "", "", null);
						}
					}
				}
			}
		});

		/**
		 * 获取积分
		 */
		login_extra_jifen.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goJiFenCenter(bean);
			}
		});

		/**
		 * 积分兑换
		 */
		login_extra_jifenmall.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goDuiHuan();
			}
		});

		/**
		 * 天气
		 */
		setting_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Before weather has loaded, a click retries the fetch instead of opening the
				// Weather page.
				if(weatherIsLoad){
					Go2Util.goTo(mContext, Go2Util.join("MineRightForNewWX", "Weather", null), "", "", null);
				}else{
					initWeather();
				}
			}
		});

		/**
		 * 设置
		 */
		info_settings_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// The settings page depends on whether the user center is enabled.
				if(ConfigureUtils.isHasUserCenter()){
					Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForNew", null), "", "", null);
				}else {
					Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForZaker", null), "", "", null);
				}
			}
		});

		/**
		 * 清除缓存
		 */
		setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.clearCacheSize(setting_clear_cache_size);
			}
		});
		
		/*推荐*/
		info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendbyMessage();
			}
		});

		/**
		 * 收藏
		 */
		info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goFavoriteActivity();
			}
		});
		
		/*
		 * 美图
		 */
		info_launchimage_btn.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				settingUtil.goLaunchimage();
			}
		});

		/**
		 * 推荐用户
		 */
		info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				 settingUtil.goRecommendPersonActivity();
			}
		});

		/**
		 * 邀请用户
		 */
		info_invitepeople_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goInvite();
			}
		});

		/**
		 * 二维码
		 */
		info_qrcode_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goEWM();
			}
		});

		/**
		 * 签到
		 */
		info_checkin_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Passes the current isSign; after check-in the callback fetches user info again
				// so isSign and the label reflect the new state.
				settingUtil.goCheckIn(isSign, info_checkin_text, new UserSettingUtil.CheckInActionListener(){

					@Override
					public void checkInAction() {
						getUserInfo();
					}});
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerTimeTickReceiver in onCreate.
		unregisterTimeTickReceiver();
	}
	
	/*注册时间广播*/
	private void registerTimeTickReceiver() {
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK is sent by the system once a minute.
		filter.addAction(Intent.ACTION_TIME_TICK);
		mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
			
			@Override
			public void isTimeTick() {
				// Each minute the whole onResume runs again, refreshing visibilities, weather,
				// cached and server user data and the check-in state.
				onResume();//刷新签到状态
			}
		});
		mContext.registerReceiver(mTimeTickReceiver, filter);
	}
	
	/*销毁广播*/
	private void unregisterTimeTickReceiver(){
		// Any exception during unregistering is printed and not rethrown.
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
