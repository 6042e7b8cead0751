/*
 * Builds a user center page with a profile header, a weather shortcut, a two-column grid of
 * reminder counts and action rows whose visibility comes from ConfigureUtils switches.
 * getContentView inflates the layout, binds the annotated views and wires listeners through
 * initView. It also registers a minute-tick receiver. onResume does each refresh, and both that
 * receiver and the logout callback call it again. A refresh fetches weather; when a token exists
 * it shows the user cached in the database, then asks the server, whose reply fills the header,
 * the check-in label and the grid. setbean and isSign carry the latest user state to the click
 * handlers.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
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
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class MineForCZFragment extends BaseSimpleFragment {
	/**
	 * Fields marked InjectByName are bound by the Injection.init call in getContentView, which
	 * runs before initView reads them.
	 */
	@InjectByName
	private CircleImageView user_photo;// 头像

	@InjectByName
	private TextView login_account;

	@InjectByName
	private TextView user_info_group;// 积分
	@InjectByName
	private TextView user_center_check_tv;
	@InjectByName
	private ImageView user_login_type;// 类型
	
	@InjectByName
	private LinearLayout user_info_layout;
	
	@InjectByName
	private LinearLayout mine_gridview_content;  //新消息内容

	@InjectByName
	private LinearLayout info_myfav_btn, info_bind_btn, info_logout_btn, info_settings_btn, info_update_btn,
			info_recommendpeople_btn, info_invite_btn, info_qrcode_btn, info_launchimage_btn;

	@InjectByName
	private View info_myfav_btn_line, info_launchimage_btn_line, info_update_btn_line, info_recommendpeople_btn_line,
			info_invite_btn_line, info_qrcode_btn_line;

	@InjectByName
	private TextView setting_support_name, setting_version_name, info_phone;// 支持名称,版本信息,手机号码

	@InjectByName
	private LinearLayout setting_version_support_layout;

	@InjectByName
	private ScrollView content_layout;

	@InjectByName
	private ImageView avatar_bg;

	@InjectByName
	private ImageView info_weather_iv;

	@InjectByName
	private TextView info_weather_tv;

	@InjectByName
	private LinearLayout info_weather_btn, info_web_layout;
	
	@InjectByName
	private GridView menu_frame_gridview;
	
	@InjectByName
	private LinearLayout slist;

	private UserSettingUtil settingUtil;
	/**
	 * Latest user, from the database or the server; it stays null until one of them returns a row,
	 * and the bind, logout, points and profile handlers pass it on.
	 */
	private UserBean setbean;
	/**
	 * Check-in state parsed from the server reply: 0 shows the check-in label at full opacity, any
	 * other value the dimmed one, and a non-numeric value falls back to 0.
	 */
	private int isSign;
	/**
	 * Kept from onCreateView because GridAdapter inflates its cells with it.
	 */
	private LayoutInflater inflater;
	/**
	 * Registered in getContentView and released in onDestroy.
	 */
	private TimeTickReceiver mTimeTickReceiver;

	
	/**
	 * Rebuilt by every loadRemind call, so the positions it marks as clicked start empty again
	 * after each refresh.
	 */
	private GridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.usercenter_cz, null);
		// Binds the annotated view fields, which initView and setListeners read, so it has to run
		// before them.
		Injection.init(this, mContentView);
		initView();
		registerTimeTickReceiver();
		return mContentView;
	}

	/**
	 * 获取城市天气，如果数据获取的到，则显示，没有则不显示。
	 */
	private void getWeather() {
		// Without a connection only a toast is shown, and the weather row keeps whatever
		// visibility it had.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String city = "";
			try {
				// The city name is UTF-8 encoded for the URL; if encoding throws, the request goes
				// out with an empty city.
				city = Util.enCodeUtf8(Variable.CITY_NAME);
			} catch (UnsupportedEncodingException e1) {

			}
			String url = ConfigureUtils.getWeatherUrl(city);
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				public void successResponse(String jsonStr) {
					try {
						List<WeatherBean> data_list = BaseJsonUtil.getWeatherList(jsonStr);
						// The row is shown only when the reply parses to at least two entries;
						// only the first entry is used, its temperature range as text and the
						// first of its image URLs as the icon, with icon_weather as the
						// placeholder.
						if (data_list != null && data_list.size() > 1) {
							info_weather_btn.setVisibility(View.VISIBLE);
							WeatherBean weather = data_list.get(0);
							info_weather_tv.setText("" + weather.getTemp_range());
							if (weather.getImage_url_list() != null && weather.getImage_url_list().size() > 0) {
								ImageLoaderUtil.loadingImg(mContext, weather.getImage_url_list().get(0), info_weather_iv,
										R.drawable.icon_weather);
							}

						} else {
							// INVISIBLE rather than GONE keeps the row's space in the layout.
							info_weather_btn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						// Parse and view errors are only printed.
						e.printStackTrace();
					}
				}
			}, null);
		}
	}

	/**
	 * 初始化基本数据
	 */
	private void initView() {
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
		settingUtil.getVersion(setting_version_name);
		settingUtil.getTechnicalSupport(setting_support_name);

		// menuHeight comes from the template settings with "0" as default; 10 is added before
		// conversion, so a value of 50 gives a bottom padding of Util.toDip(60).
		int menuHeight = Integer.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuHeight", "0"));
		setting_version_support_layout.setPadding(0, 0, 0, Util.toDip(menuHeight + 10));

		// Each optional row and its divider line follow the same switch, so a hidden row leaves no
		// divider behind.
		info_myfav_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
		info_myfav_btn_line.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
		info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
		info_launchimage_btn_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
		info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
		info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
		info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
		info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
		info_qrcode_btn.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
		info_qrcode_btn_line.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
		info_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
		info_update_btn_line.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
		// The bind-phone row appears only when the api setting baseset/showPhone is exactly "1";
		// onResume applies this again for logged-in users.
		info_bind_btn.setVisibility("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map,
				"baseset/showPhone", "0")) ? View.VISIBLE : View.GONE);

		setListeners();

	}

	/**
	 * 注册每个条目的事件
	 */
	private void setListeners() {
		user_center_check_tv.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Passes the current isSign so the helper knows the check-in state; the callback
				// fetches the user again, which refreshes isSign and the label.
				settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
					@Override
					public void checkInAction() {
						getUserInfo();
					}
				});
			}
		});
		info_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "Weather", null), "", "", null);
			}
		});
		info_launchimage_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goLaunchimage();
			}
		});

		info_bind_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goBindPhone(setbean);
			}
		});
		info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// After logout the page is redrawn through onResume, which picks the logged-out
				// layout when no token is left.
				settingUtil.goLoginOut(setbean, new UserSettingUtil.LoginOutExtraActionListener() {
					@Override
					public void loginOutExtraAction() {
						onResume();
					}
				});
			}
		});
		info_update_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goCheckUpdate();
			}
		});
		info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendPersonActivity();
			}
		});
		info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goInvite();
			}
		});
		info_qrcode_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goEWM();
			}
		});

		info_settings_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForCZ", null), "", "", null);
			}
		});
		info_myfav_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goFavoriteActivity();
			}
		});
		user_info_group.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goJiFenCenter(setbean);
			}
		});
		user_info_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// With no token, or before any user data has loaded, a tap opens login instead,
				// because the profile editor needs setbean.
				if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || setbean == null){
					Go2Util.goLoginActivity(mContext, sign);
					return;
				}
				settingUtil.goUpdateInfo2(setbean, setbean.getType());
			}
		});
	}

	/**
	 * 从数据库中读取用户信息
	 */
	private void getUserFromDB() {
		// The token is placed inside a quoted SQL literal, so each single quote is doubled to keep
		// it within the string; only the first matching row is used.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class,
				"access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
		if (list != null && list.size() > 0) {
			UserBean bean = list.get(0);
			if (bean != null) {
				setbean = bean;

				// The cached user fills the header at once, before any server reply arrives.
				login_account.setText(bean.getNick_name() + "");
				Variable.SETTING_USER_MOBILE = bean.getMobile();
				if (!TextUtils.isEmpty(bean.getAvatar())) {
					ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_photo,
							R.drawable.info_user_avatar_right, 120, 120);
				}
				setLoginType(bean);
			}
		}
		// Called whether or not a cached row was found, so the server data replaces the cached
		// view once its reply arrives.
		getUserInfo();
	}

	/**
	 * 设置用户登录类型图标
	 */
	private void setLoginType(UserBean bean) {
		// Only the sina and tencent login types get an icon; any other or empty type hides it.
		if (!TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType())) {
			user_login_type.setVisibility(View.VISIBLE);
			user_login_type.setImageResource(R.drawable.user_icon_weibo_2x_type);
		} else if (!TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType())) {
			user_login_type.setVisibility(View.VISIBLE);
			user_login_type.setImageResource(R.drawable.user_icon_tencent_2x_type);
		} else {
			user_login_type.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");
		Log.e("spot", "用户中心------->"+url);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@SuppressLint("NewApi")
			public void successResponse(String jsonStr) {
				try {
					List<UserBean> setBean = UserJsonUtil.getSettingList(jsonStr);
					// An empty or null result throws here and is caught below, leaving the page
					// unchanged.
					UserBean bean = setBean.get(0);
					if (bean != null) {
						setbean = bean;
						login_account.setText(bean.getNick_name() + "");
						String jifeng = "";
						// An empty isSign keeps the previous value and label.
						if (!TextUtils.isEmpty(bean.getIsSign())) {
							try {
								isSign = Integer.valueOf(bean.getIsSign());
							} catch (Exception e) {
								isSign = 0;
							}
							if (isSign == 0) {
								user_center_check_tv.setText("签到");
								user_center_check_tv.setAlpha(1.0F);
								user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
							} else {
								user_center_check_tv.setText("已签到");
								user_center_check_tv.setAlpha(0.3F);
								user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
							}
						}
						// The group line shows only when getGraname is non-empty; coins are
						// appended only when credit1 is set and isHasGlod is on, so group A with
						// credit1 120 reads as A, three spaces, then 120 with the coin suffix.
						if (!TextUtils.isEmpty(bean.getGraname())) {
							if (!TextUtils.isEmpty(bean.getCredit1()) && ConfigureUtils.isHasGlod()) {
								jifeng = bean.getCredit1() + "金币";
							}
							user_info_group.setText(bean.getGroupname() + "   " + jifeng);
							user_info_group.setVisibility(View.VISIBLE);
						}

						if (!TextUtils.isEmpty(bean.getMobile())) {
							info_phone.setText(bean.getMobile());
						}
						// These globals are updated even when the mobile value is empty, while
						// info_phone keeps its old text in that case.
						Variable.SETTING_USER_MOBILE = bean.getMobile();
						Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();

						if (!TextUtils.isEmpty(bean.getAvatar())) {
							ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_photo,
									R.drawable.info_user_avatar_right, 120, 120);
						}
						setLoginType(bean);
						
						// Runs only after setbean holds the fresh server user, because loadRemind
						// reads its reminder list.
						loadRemind();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}
	
    /**
	 * 加载动态
	 */
	public void loadRemind() {
		// An absent or empty reminder list hides the grid section with GONE.
		if (setbean.getMyDate() != null && setbean.getMyDate().size() > 0) {
			final List<MineRemindBean> mRemindList = setbean.getMyDate();
			if (mRemindList == null || mRemindList.size() < 1) {
				mine_gridview_content.setVisibility(View.INVISIBLE);
				return;
			}
			mine_gridview_content.setVisibility(View.VISIBLE);

			adapter = new GridAdapter(mRemindList);
			menu_frame_gridview.setAdapter(adapter);
			int rows =  0;
			// Rows assume two items per row, matching cells half of Variable.WIDTH wide; 5 items
			// give 5/2+1 = 3 rows, and with DESITY 2.0 the height is 100 * 3 = 300 pixels.
			if (mRemindList.size() % 2 == 0) {
					rows = mRemindList.size() / 2;
			} else {
					rows = mRemindList.size() / 2 + 1;
			}
			// The grid gets a fixed height covering all its rows instead of sizing itself.
			menu_frame_gridview.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH,
					(int) (50 * Variable.DESITY) * rows));
			menu_frame_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
							// Marks the position first so its count badge hides, then opens the
							// item's URL, using an empty string when none is set; any error is
							// ignored.
							adapter.setClick(position + "");
							try {
									String url = mRemindList.get(position).getUrl();
									if (TextUtils.isEmpty(url)) {
											url = "";
									}
									Go2Util.goTo(mContext, "", url, "", null);
							} catch (Exception e) {

							}
					}
			});

	} else {
			mine_gridview_content.setVisibility(View.GONE);
	}
	}
	
	
	/**
	 * Adapter for the reminder grid; clickMap stores clicked positions as both key and value, and
	 * only the key is checked.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<MineRemindBean> module;
		private Map<String, String> clickMap;

		public GridAdapter(List<MineRemindBean> module) {
			this.module = module;
			clickMap = new HashMap<String, String>();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return module == null ? 0 : module.size();
		}

		@Override
		public Object getItem(int position) {
			return module.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Storing the same position twice changes nothing; notifyDataSetChanged redraws the cells
		 * so the clicked badge disappears.
		 */
		public void setClick(String position) {
			clickMap.put(position, position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused through the tag, which is why each total branch below sets the
			// badge visibility explicitly.
			ViewHoler mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHoler();
				convertView = inflater.inflate(R.layout.menu_frame_gridview_item, null);
				mHolder.mName = (TextView) convertView.findViewById(R.id.menu_frame_gridview_item_name);
			    mHolder.mNum = (TextView) convertView.findViewById(R.id.menu_frame_gridview_item_num);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHoler) convertView.getTag();
			}
			MineRemindBean bean = module.get(position);
			if (bean != null) {
				mHolder.mName.setText(bean.getTitle());
				// An empty or "0" total hides the badge; any other total shows it until its
				// position has been clicked.
				if(TextUtils.isEmpty(bean.getTotal())||"0".equals(bean.getTotal())){
					mHolder.mNum.setVisibility(View.INVISIBLE);
			    }else{
					mHolder.mNum.setText(bean.getTotal());
					if (clickMap.containsKey(String.valueOf(position))) {
						mHolder.mNum.setVisibility(View.INVISIBLE);
					}else {
						mHolder.mNum.setVisibility(View.VISIBLE);
					}
				}
			}
			// Each cell is half the screen width and (int)(50 * DESITY) pixels tall, the same row
			// height loadRemind uses to size the grid.
			convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / 2, (int) (50 * Variable.DESITY)));
			return convertView;
		}
	}
	

	
	/**
	 * Holds the title and count views of one grid cell so reuse skips findViewById.
	 */
	private static class ViewHoler {
		private TextView mName;
		private TextView mNum;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and, through the tick receiver, about once a minute, so weather and
		// user data are requested again each time.
		getWeather();

		settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_cz_weblayout_item, 50);

		// The token decides between refreshing the logged-in views and resetting every
		// user-specific view to the logged-out state.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			getUserFromDB();
			info_logout_btn.setVisibility(View.VISIBLE);
			info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
			info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
			info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
			info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
			info_bind_btn.setVisibility("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map,
					"baseset/showPhone", "0")) ? View.VISIBLE : View.GONE);
			user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
		} else {
			// Clears the header so a previous user's name and photo do not remain after logout.
			login_account.setText(getResources().getString(R.string.info_login_account));
			user_photo.setImageBitmap(null);
			info_bind_btn.setVisibility(View.GONE);
			user_center_check_tv.setVisibility(View.GONE);
			info_recommendpeople_btn.setVisibility(View.GONE);
			info_recommendpeople_btn_line.setVisibility(View.GONE);
			info_invite_btn.setVisibility(View.GONE);
			info_invite_btn_line.setVisibility(View.GONE);
			user_login_type.setVisibility(View.GONE);
			user_center_check_tv.setVisibility(View.GONE);
			info_logout_btn.setVisibility(View.GONE);
			user_info_group.setVisibility(View.INVISIBLE);
			mine_gridview_content.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	/**
	 * 防止点击穿透事件
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before the view exists or after it is destroyed; hiding the root with
		// GONE keeps a page that is not shown from taking touches.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTimeTickReceiver();
	}

	/**
	 * 时间广播方法
	 */
	private void registerTimeTickReceiver() {
		IntentFilter filter = new IntentFilter();
		// The system sends ACTION_TIME_TICK each minute, and the listener answers by calling
		// onResume, refreshing the page on that schedule.
		filter.addAction(Intent.ACTION_TIME_TICK);
		mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {

			@Override
			public void isTimeTick() {
				onResume();
			}
		});
		// Registered on mContext, so it is unregistered from the same context.
		mContext.registerReceiver(mTimeTickReceiver, filter);

	}

	/**
	 * 取消时间广播
	 */
	private void unregisterTimeTickReceiver() {
		try {
			// Nulling the field makes a second call do nothing; exceptions from unregistering are
			// printed and ignored.
			if (mTimeTickReceiver != null) {
				mContext.unregisterReceiver(mTimeTickReceiver);
				mTimeTickReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
