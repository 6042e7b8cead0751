/*
 * Builds a user-centre screen that shows the member's nickname, avatar, sign-in state, points and
 * phone-binding icon, and hands each menu tap to a UserSettingUtil helper. getContentView inflates
 * the layout, fills the view fields and calls initView, which sets entry visibility from
 * ConfigureUtils flags and attaches the listeners. Each onResume checks the global token. With a
 * token it shows cached database rows and then refreshes them from the userInfo/m_member request;
 * without one it resets the views to a logged-out look. A time-tick receiver, registered in
 * onCreateView and released in onDestroy, re-runs onResume every minute, and setbean carries the
 * latest user to the click handlers.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

@SuppressLint("InflateParams")
public class MineForXZFragment extends BaseSimpleFragment {
	
	/**
	 * None of these view fields is assigned in this class, so they depend on Injection.init(this,
	 * mContentView) in getContentView; code that touches them before that call would see null.
	 */
	@InjectByName
	private RelativeLayout user_photo_rl;		//  头像区域，未登录时点击进入登录
	@InjectByName
	private CircleImageView user_photo;			//  头像展示区 user_photo
	@InjectByName
	private TextView login_account;				//  用户昵称 login_account
	@InjectByName
	private TextView user_center_check_tv;		//  签到按钮 user_center_check_tv
	@InjectByName
	private ImageView user_login_unbind; 		//  未绑定手机图标 user_login_unbind
	@InjectByName
	private ImageView user_login_bind; 			//  已绑定手机图标 user_login_bind
	@InjectByName
	private TextView user_info_jifen; 			//  我的积分-积分展示 user_info_jifen
	@InjectByName
	private TextView user_info_duihuan;			//  积分兑换 user_info_duihuan
	@InjectByName
	private LinearLayout info_myfavor_btn; 		//  我的收藏 info_myfavor_btn
	@InjectByName
	private View info_myfavor_btn_line; 		//  我的收藏分割线 info_myfavor_btn_line
	@InjectByName
	private LinearLayout info_pingfen_btn;		//  评分 info_pingfen_btn
	@InjectByName
	private View info_pingfen_btn_line; 		//  评分分割线 info_pingfen_btn_line
	@InjectByName
	private ImageView avatar_bg;				//  顶部背景图层 avatar_bg
	@InjectByName
	private ScrollView content_layout;			//  整个内容的内容源容器 content_layout
	@InjectByName
	private LinearLayout info_invite_btn; 		//  邀请绑定 info_invite_btn
	@InjectByName
	private View info_invite_btn_line; 			//  邀请绑定分割线 info_invite_btn_line
	@InjectByName
	private LinearLayout info_recommendpeople_btn; 		//  推荐有奖 info_recommendpeople_btn
	@InjectByName
	private View info_recommendpeople_btn_line; 		//  推荐有奖分割线 info_recommendpeople_btn_line
	@InjectByName
	private LinearLayout info_recommend_btn; 	//  扫码推荐 info_recommend_btn
	@InjectByName
	private View info_recommend_btn_line; 		//  扫码推荐分割线 info_recommend_btn_line
	@InjectByName
	private LinearLayout info_feedback_btn;   	//  意见反馈 info_feedback_btn
	@InjectByName
	private View info_feedback_btn_line;   		//  意见反馈分割线 info_feedback_btn_line

	@InjectByName
	private TextView setting_version_name;		//  版本号更新
	@InjectByName
	private TextView setting_support_name;		//  技术支持
	@InjectByName
	private LinearLayout slist;   				//  菜单信息的容器  slist
	@InjectByName
	private LinearLayout setting_version_support_layout;   	//  版本更新和技术支持的容器 setting_version_support_layout
	@InjectByName
	private LinearLayout info_logout_btn; 		//  退出登录 info_logout_btn
	@InjectByName
	private LinearLayout info_web_layout; 		//  配置型网页容器 info_web_layout
	
	/**
	 * Starts at 0 and is set only from a non-empty isSign value, with any parse failure also
	 * giving 0; goCheckIn receives it as the current sign-in state.
	 */
	private int isSign;
	/**
	 * Holds the newest user from the database or the network and stays null until one lookup
	 * succeeds; the login-area handler checks it for null before using it.
	 */
	private UserBean setbean;

	/**
	 * Created in initView, so every listener that calls it depends on initView having run.
	 */
	private UserSettingUtil settingUtil;
	/**
	 * Non-null only while registered; unregisterTimeTickReceiver clears it, so a second unregister
	 * call does nothing.
	 */
	private TimeTickReceiver mTimeTickReceiver;
	
	/**
	 * The same id is given to actionBar.addMenu and matched in onMenuClick.
	 */
	public final int MENU_SETTINGS = 102;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//注册到点时间广播接收者，用以刷新积分和签到状态
		unregisterTimeTickReceiver();
		// The unregister call just before this drops any receiver left from an earlier
		// onCreateView, so at most one stays registered when the view is rebuilt.
		registerTimeTickReceiver();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Inflating with a null root applies no parent layout params, which is why the class
		// suppresses the InflateParams lint check.
		mContentView = inflater.inflate(R.layout.usercenter_xz, null);
		// Must come before initView, because initView reads the injected fields at once.
		Injection.init(this, mContentView);

		initView();
		
		return mContentView;
	}

	private void initView() {
		 
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
		settingUtil.getVersion(setting_version_name);
		settingUtil.getTechnicalSupport(setting_support_name);
		settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_xz_weblayout_item, 60);
		
		// menuHeight comes from the template map and defaults to "0"; a non-numeric value makes
		// Integer.valueOf throw. With menuHeight 50, the bottom margin becomes Util.toDip(60).
		int menuHight = Integer.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuHeight", "0"));
		
		// The cast only holds while this container's parent is a LinearLayout.
		LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();
		versionpar.setMargins(0, 0, 0, Util.toDip(menuHight + 10));
		setting_version_support_layout.setLayoutParams(versionpar);
		
		//我的收藏、评分、意见反馈：按配置显示
		info_myfavor_btn.setVisibility(ConfigureUtils.isCanFaver()?View.VISIBLE:View.GONE);
		// Each entry and its divider read the same flag, so a divider never stays visible under a
		// hidden entry.
		info_myfavor_btn_line.setVisibility(ConfigureUtils.isCanFaver()?View.VISIBLE:View.GONE);
		info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore()?View.VISIBLE:View.GONE);
		info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore()?View.VISIBLE:View.GONE);
		info_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback()?View.VISIBLE:View.GONE);
		info_feedback_btn_line.setVisibility(ConfigureUtils.isHasFeedback()?View.VISIBLE:View.GONE);

		//扫码推荐、邀请绑定、推荐有奖：按配置显示
		info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend()?View.VISIBLE:View.GONE);
		info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend()?View.VISIBLE:View.GONE);
			
		// Invite visibility is set again in onResume, where being logged out hides it whatever the
		// config says.
		info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
		info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
		info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
		info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
		
		setListeners();
	}
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Adds a 35×35 settings icon, sized through Util.toDip, after the base action bar is set
		// up.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(35), Util.toDip(35));
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(params);
		img.setImageResource(R.drawable.xz_usercenter_settings);
		actionBar.addMenu(MENU_SETTINGS, img);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case MENU_SETTINGS:
			// Opens the "SettingForCZ" target, joined with this fragment's sign.
			Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForCZ", null), "","", null);
			break;
		default:
			break;
		}
	}

	/**
	 * 从本地数据库中初始化用户信息
	 */
	private void getUserFromDB() {
		// Looks up cached rows by the current token. Single quotes are doubled so that a quote
		// inside the token cannot end the SQL string literal. When there are no rows, only the
		// network fetch runs.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token=" + "'" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
		if (list == null || list.size() <= 0) {
			getUserInfo();
			return;
		}
		// Only the first matching row is used.
		UserBean bean = list.get(0);
		if (bean != null) {
			setbean = bean;
			login_account.setText(bean.getNick_name() + "");

			Variable.SETTING_USER_MOBILE = bean.getMobile();

			if (!TextUtils.isEmpty(bean.getAvatar())) {
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo, R.drawable.info_user_avatar_right, 200, 200);
			}

			setLoginType(bean);
		}
		// The network fetch always follows the cached display, so cached values appear first and
		// are then overwritten.
		getUserInfo();

	}

	private void setLoginType(UserBean bean) {
		// The bound icon shows only when type is non-empty and is_bind_mobile is exactly "1";
		// anything else shows the unbound icon. INVISIBLE keeps the layout space in both cases.
		if (!TextUtils.isEmpty(bean.getType()) && "1".equals(bean.getIs_bind_mobile())) {
			user_login_bind.setVisibility(View.VISIBLE);
			user_login_unbind.setVisibility(View.INVISIBLE);
		} else {
			user_login_bind.setVisibility(View.INVISIBLE);
			user_login_unbind.setVisibility(View.VISIBLE);
		}
	}

	private void getUserInfo() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member", null);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@SuppressLint("NewApi")
			@Override
			public void successResponse(String response) {
				try {
					// An empty result list makes get(0) throw; the outer catch swallows it and
					// leaves the views unchanged.
					UserBean bean = UserJsonUtil.getSettingList(response).get(0);
					if (bean != null) {
						setbean = bean;
						login_account.setText(bean.getNick_name() + "");
						// An empty isSign leaves the button text and alpha exactly as they were.
						if (!TextUtils.isEmpty(bean.getIsSign())) {
							try {
								// For example, "1" parses to 1 and shows "已签到" dimmed to 0.3
								// alpha, while "abc" falls back to 0 and shows "签到" at full alpha.
								isSign = Integer.valueOf(bean.getIsSign());
							} catch (Exception e) {
								isSign = 0;
							}
							if (isSign == 0) {
								user_center_check_tv.setText("签到");
								user_center_check_tv.setAlpha(1);
								user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
							} else {
								user_center_check_tv.setText("已签到");
								user_center_check_tv.setAlpha(0.3f);
								user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
							}
						}
						// Points update only when both graname and credit1 are non-empty;
						// otherwise the earlier text stays.
						if (!TextUtils.isEmpty(bean.getGraname()) && !TextUtils.isEmpty(bean.getCredit1())) {
							user_info_jifen.setText("我的积分  " + bean.getCredit1());
						}

						Variable.SETTING_USER_MOBILE = bean.getMobile();

						if (!TextUtils.isEmpty(bean.getAvatar())) {
							ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo, R.drawable.info_user_avatar_right, 200,200);
						}

						setLoginType(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The global token alone decides between the logged-in and logged-out layouts.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			getUserFromDB();
			// The check-in button and invite entry follow their config flags only while logged in.
			user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn()?View.VISIBLE:View.GONE);
			info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
			info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
			info_logout_btn.setVisibility(View.VISIBLE);
		} else {
			// Resets the name, avatar and points text to the logged-out defaults and hides the
			// check-in, invite and logout entries.
			login_account.setText(getResources().getString(R.string.info_login_account_xz));
			user_photo.setImageResource(R.drawable.info_user_avatar_right);
			user_center_check_tv.setVisibility(View.GONE);
			info_invite_btn.setVisibility(View.GONE);
			info_logout_btn.setVisibility(View.GONE);
			user_info_jifen.setText("我的积分");
		}
	}
	
	private void setListeners() {

		// 签到
		user_center_check_tv.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Passes the current isSign; after a check-in the callback fetches the user again,
				// so the button state and points refresh.
				settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
					
					@Override
					public void checkInAction() {
						getUserInfo();
					}
				});

			}
		});

		// 退出登录
		info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// After logout, the callback re-runs onResume so the views are rebuilt for
				// whatever token state remains.
				settingUtil.goLoginOut(setbean, new UserSettingUtil.LoginOutExtraActionListener() {
					
					@Override
					public void loginOutExtraAction() {
						onResume();
					}
				});
			}
		});

		// 登录按钮
		user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Opens login when there is no token or no user has loaded yet; otherwise opens
				// profile editing with the user's type.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)||setbean==null) {
					Go2Util.goLoginActivity(mContext,sign);
					return;
				}
				settingUtil.goUpdateInfo2(setbean,setbean.getType());
			}
		});

		// 立即绑定
		user_login_unbind.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Only the token is checked here, so setbean may still be null if no lookup has
				// finished.
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					settingUtil.goBindPhone(setbean);
				}
			}
		});

		// 积分中心
		user_info_jifen.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				settingUtil.goJiFenCenter(setbean);

			}
		});

		// 积分兑换
		user_info_duihuan.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goDuiHuan();

			}
		});
		//我的收藏
		info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				settingUtil.goFavoriteActivity();

			}
		});
		//App评分
		info_pingfen_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				settingUtil.goScoreAction();
			}
		});

		//意见反馈
		info_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				settingUtil.goFeedbackAgent();
			}
		});
		// 扫一扫推荐按钮点击事件
		info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendbyShare();
			}
		});
		// 推荐有奖
		info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendPersonActivity();
			}
		});
		
		// 邀请绑定
		info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goInvite();
			}
		});
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before the view exists. When the menu is invisible, the whole root view
		// is set to GONE.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered on mContext, so it stays registered past the fragment until
		// this call releases it.
		unregisterTimeTickReceiver();
	}
	
	/**注册点时间广播接收者**/
	private void registerTimeTickReceiver(){
		IntentFilter filter = new IntentFilter();
		// TIME_TICK is sent once a minute and is only delivered to receivers registered in code.
		filter.addAction("android.intent.action.TIME_TICK");
		mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener(){

			@Override
			public void isTimeTick() {
				//到点时间刷新数据
				onResume();
			}
			
		});
		mContext.registerReceiver(mTimeTickReceiver, filter);
	}
	/**注销点时间广播接收者**/
	private void unregisterTimeTickReceiver(){
		// The catch absorbs the exception that unregisterReceiver throws when the receiver is no
		// longer registered.
		try{
			if(mTimeTickReceiver != null){
				mContext.unregisterReceiver(mTimeTickReceiver);
				mTimeTickReceiver = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
