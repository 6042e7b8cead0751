/*
 * Shows a ranking screen: a header with the current member's avatar, name, level, rank and credit,
 * above a list of ranked members. onCreate builds the header, then the list, then starts a chain
 * of three requests. getTitleData fills the header, then getRankData fills rank and credit and
 * stores myRank, then onLoadMore loads the ranking list into MyBillboardAdapter. A failure in
 * either of the first two requests shows the failure view, and the later steps are not run.
 * Pull-to-refresh restarts the whole chain. myRank is shared with the adapter so it can highlight
 * the member's own row.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MyBillboardBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：用户--排行榜
 * 
 */
@SuppressLint("NewApi")
public class UserChartsActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * Created in initView and used by every request callback to show the failure or data state.
	 */
	private ListViewLayout listViewLayout;

	/**
	 * The header fields below are used right after Injection.init in initHeaderView, so that call
	 * must set them from the header view before anything else touches them.
	 */
	@InjectByName
	private RelativeLayout mybill_bg_rl;
	@InjectByName
	private TextView mybill_count;
	@InjectByName
	private CircleImageView mybill_img;
	@InjectByName
	private TextView mybill_name_tv;
	@InjectByName
	private TextView mybill_level_tv;
	@InjectByName
	private TextView mybill_integration;
	@InjectByName
	private LinearLayout mybill_left_ll;

	
	private View mContentView;
	private View mHeaderView;
	private MyBillboardAdapter dataAdapter;
	/**
	 * Rank text from the member_rank response. The adapter compares it with each row's 1-based
	 * position text. While it is empty, no row matches it.
	 */
	private String myRank = "";

	/**
	 * Menu id that onMenuClick catches and ignores, so it never reaches the base class handler.
	 */
	public final int POINT_RULE = 66;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContentView == null) {
			mContentView = getLayoutInflater().inflate(R.layout.main_layout, null);
		}
		setContentView(mContentView);
		// Order matters here: initHeaderView must run before initView, because initView attaches
		// mHeaderView to the list. Both must finish before the requests start, because the
		// callbacks write into those views.
		initBaseViews(mContentView);
		initHeaderView();
		initView();
		initMyActionBar();
		// 网络访问数据
		getTitleData();
		

	}

	/**
	 * First request of the chain. Success fills the header and then requests the rank. An error
	 * stops the chain, so the rank and the list are not loaded.
	 */
	private void getTitleData() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_member" );
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				setData2view(t);
				getRankData();
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				listViewLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * 填充数据
	 * 
	 * @param json
	 */
	protected void setData2view(String json) {
		// Empty defaults mean a failed parse shows a blank name, the text "Lv." and the default
		// avatar.
		String member_name = "";
		String level = "";
		String img = "";
		try {
			// The response must be a JSON array, and only its first object is read.
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				if (obj != null) {
					member_name = JsonUtil.parseJsonBykey(obj, "member_name");
					level = JsonUtil.parseJsonBykey(obj, "digital");
					// The inner try lets a missing or invalid avatar object leave img empty, so
					// the default icon is shown while the name and level still apply.
					try {
						JSONObject avatar_me = obj.getJSONObject("avatar");
						if (avatar_me != null) {
							// The avatar URL is the plain concatenation of host, dir, filepath and
							// filename, with no separators added.
							img = JsonUtil.parseJsonBykey(avatar_me, "host") + JsonUtil.parseJsonBykey(avatar_me, "dir")
									+ JsonUtil.parseJsonBykey(avatar_me, "filepath") + JsonUtil.parseJsonBykey(avatar_me, "filename");
						}
					} catch (JSONException e) {
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(img)) {
			ImageLoaderUtil.loadingImg(mContext, img, mybill_img, R.drawable.user_default_icon, 50, 50);
		} else {
			mybill_img.setImageResource(R.drawable.user_default_icon);
		}
		mybill_name_tv.setText(member_name);
		mybill_level_tv.setText("Lv." + level);
	}

	/**
	 * Second request of the chain. It also starts the list load, so it must finish before the rows
	 * are bound.
	 */
	private void getRankData() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/member_rank" );
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				try {
					JSONArray array = new JSONArray(t);
					if (array != null && array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
						if (obj != null) {
							// myRank is kept as a string because the adapter compares it as text
							// with position + 1.
							myRank=JsonUtil.parseJsonBykey(obj, "rank");
							mybill_count.setText(myRank);
							String score = JsonUtil.parseJsonBykey(obj, "credit");
							mybill_integration.setText(score+"分");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even when parsing failed. It passes isRefresh true, so the list is
				// cleared and replaced rather than appended.
				onLoadMore(listViewLayout, true);
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				listViewLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initHeaderView() {
		// Inflated without a parent because the view is later handed to the list as its header.
		mHeaderView = getLayoutInflater().inflate(R.layout.usercharts_header, null);
		Injection.init(mContext, mHeaderView);
		// Radius 10 and a stroke width of 0. A stroke color of 0 makes the stroke use the fill
		// color.
		mybill_level_tv.setBackgroundDrawable(myCustomShape(10, 0xff54473a, 0,0));
		RelativeLayout.LayoutParams mybill_bg_rl_lp = (RelativeLayout.LayoutParams) mybill_bg_rl.getLayoutParams();
		// The banner height is 22.4% of Variable.WIDTH, cast down to an int. For example, a width
		// of 1080 gives 241.92, which becomes 241.
		mybill_bg_rl_lp.height = (int) ((double) ((double) Variable.WIDTH * 0.224));
		mybill_bg_rl.setLayoutParams(mybill_bg_rl_lp);
	}

	private void initMyActionBar() {
		actionBar.setTitle("排行榜");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case POINT_RULE:
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}


	/**
	 * Builds the list in code, hides the base layout's loading and failure views, and wires up the
	 * adapter, the header and the refresh handling.
	 */
	private void initView() {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		listViewLayout.setListLoadCall(this);
		listViewLayout.setHeaderView(mHeaderView);
		dataAdapter = new MyBillboardAdapter();
		listViewLayout.setAdapter(dataAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-up loading is disabled because the whole ranking comes from one request. That is
		// why the listener's onLoadMore below is empty.
		listViewLayout.getListView().setPullLoadEnable(false);
		((ViewGroup) mContentView).addView(listViewLayout, 0);
		listViewLayout.getListView().setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at the header request, so the header, the rank and the list
				// all reload together.
				getTitleData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// The DataLoadListener callback, also called directly by getRankData. It replaces the
		// adapter's data on a refresh and appends it otherwise.
		final DataListAdapter adapter = xListLayout.getAdapter();
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/member_orderby" );
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {

				try {
					// Returning here still runs the finally block, so the list leaves its loading
					// state even for invalid data.
					if (!ValidateHelper.isValidData(mActivity, t, false)) {
						return;
					}
					if (isRefresh) {
						// The raw response is cached, keyed by the request URL, only on a refresh.
						Util.save(fdb, DBListBean.class, t, url);
					}
					ArrayList<MyBillboardBean> data = UserJsonUtil.getMyBillboardData(t);
					// Three outcomes. Rows received: clear first if refreshing, then append. No
					// rows while loading more: show a toast. No rows on a refresh: clear the list.
					if (data.size() != 0 && data != null) {
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(data);
						xListLayout.setRefreshTime(System.currentTimeMillis() + "");
					} else if (!isRefresh) {
						showToast("没有更多数据", 0);
					} else {
						adapter.clearData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success, early return or exception alike, so the list always
					// switches to showing data.
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Binds items held by DataListAdapter. The rank number shown comes from the row position, not
	 * from the bean.
	 */
	public class MyBillboardAdapter extends DataListAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The holder is created once per inflated row and stored as the tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.usercharts_item, null);
				viewHolder.item_mybill_main_rl = (RelativeLayout) convertView.findViewById(R.id.item_mybill_main_rl);
				viewHolder.item_mybill_rank = (TextView) convertView.findViewById(R.id.item_mybill_rank);
				viewHolder.item_mybill_img = (CircleImageView) convertView.findViewById(R.id.item_mybill_img);
				viewHolder.item_mybill_name_tv = (TextView) convertView.findViewById(R.id.item_mybill_name_tv);
				viewHolder.item_mybill_level_tv = (TextView) convertView.findViewById(R.id.item_mybill_level_tv);
				viewHolder.item_mybill_integration = (TextView) convertView.findViewById(R.id.item_mybill_integration);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyBillboardBean item = (MyBillboardBean) items.get(position);
			// Adding 1 to the position gives a 1-based rank: position 0 shows "1".
			viewHolder.item_mybill_rank.setText(position + 1 + "");
			viewHolder.item_mybill_integration.setText(item.getCredit1()+"分");
			// The member's own row gets a light grey background. For example, myRank "3" matches
			// position 2. Every other row is set back to white, because recycled views keep their
			// old background.
			if(TextUtils.equals(position + 1 + "", myRank)){
				viewHolder.item_mybill_main_rl.setBackgroundColor(0xfff4f4f4);
			}else{
				viewHolder.item_mybill_main_rl.setBackgroundColor(0xffffffff);
			}
			
			// Badge colors: red for first place, yellow for second and third, grey for the rest.
			// The color is reset on every bind because views are recycled.
			if (position == 0) {
				viewHolder.item_mybill_rank.setBackgroundResource(R.drawable.tab_round_red);
			} else if (position == 1 || position == 2){
				viewHolder.item_mybill_rank.setBackgroundResource(R.drawable.tab_round_yellow);
			}else{
				viewHolder.item_mybill_rank.setBackgroundResource(R.drawable.tab_round_gray);
			}
			// Avatar images load at 41 by 41. A missing avatar or an empty URL shows the default
			// icon.
			if (item.getAvatar() != null && !TextUtils.isEmpty(item.getAvatar().getUrl())) {
				ImageLoaderUtil.loadingImg(mContext, item.getAvatar().getUrl(), viewHolder.item_mybill_img, R.drawable.user_default_icon, 41, 41);
			} else {
				viewHolder.item_mybill_img.setImageResource(R.drawable.user_default_icon);
			}
			viewHolder.item_mybill_name_tv.setText(item.getNick_name());
			int level = ConvertUtils.toInt(item.getDigital());
			viewHolder.item_mybill_level_tv.setText(item.getDigitalname());
			if (level >= 0) {
				viewHolder.item_mybill_level_tv.setBackgroundDrawable(myCustomShape(20, 0xfffea201, 0,0));
			}
			if (level > 9) {
				viewHolder.item_mybill_level_tv.setBackgroundDrawable(myCustomShape(20, 0xfffea201, 0,0));
			}
			if (level > 19) {
				viewHolder.item_mybill_level_tv.setBackgroundDrawable(myCustomShape(20, 0xfffea201, 0,0));
			}
			if (level > 29) {
				viewHolder.item_mybill_level_tv.setBackgroundDrawable(myCustomShape(20, 0xfffea201, 0,0));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					
				}
			});

			return convertView;
		}


		private class ViewHolder {
			RelativeLayout item_mybill_main_rl;
			TextView item_mybill_rank;
			CircleImageView item_mybill_img;
			TextView item_mybill_name_tv;
			TextView item_mybill_level_tv;
			TextView item_mybill_integration;
		}

		/**
		 * Both mutators call notifyDataSetChanged so the list redraws after the shared items
		 * change.
		 */
		@Override
		public void appendData(ArrayList data) {
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			items.clear();
			notifyDataSetChanged();
		}

	}


	/**
	 * 生成圆角背景drawable
	 * 
	 * @param roundRadius
	 *            //半径
	 * @param bgfillColor
	 *            //颜色
	 * @param strokeWidth
	 *            //线宽
	 * @param strokeColor
	 *            //线路颜色
	 */
	@SuppressWarnings("deprecation")
	private GradientDrawable myCustomShape(int roundRadius, String bgfillColor, int strokeWidth, String strokeColor) {

		// String overload. An empty stroke color becomes 0, which the int overload treats as "use
		// the fill color". Color.parseColor throws IllegalArgumentException on a malformed color
		// string.
		return myCustomShape(roundRadius, Color.parseColor(bgfillColor), strokeWidth, TextUtils.isEmpty(strokeColor) ? 0 : Color.parseColor(strokeColor));

	}

	@SuppressWarnings("deprecation")
	private GradientDrawable myCustomShape(int roundRadius, int bgfillColor, int strokeWidth, int strokeColor) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(bgfillColor);
		gradientDrawable.setCornerRadius(roundRadius);
		// Because 0 means "use the fill color", a fully transparent stroke cannot be requested
		// through this method.
		gradientDrawable.setStroke(strokeWidth, strokeColor == 0 ? bgfillColor : strokeColor);
		return gradientDrawable;
	}
}
