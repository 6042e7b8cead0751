/*
 * Shows the detail page for one location entry whose id arrives in the launch bundle under "id".
 * getData requests the detail record, with the device's stored coordinates appended to the URL,
 * and caches each valid reply keyed by that URL. When the request fails, it shows the cached copy
 * instead. setData first runs parseData, which copies the first JSON object into the string
 * fields, phone list, image list and extra-field list. setData then fills the views and hides each
 * section whose value is empty. getViews must run before setListeners and getData, because both
 * use the views it looks up.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LBSFieldBean;
import com.zenbefen.android.factory.bean.LBSIndexpicBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LBSJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VerticalScrollView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LBSDetailActivity extends BaseSimpleActivity {

	/**
	 * View references filled by getViews; setData sets their text and visibility after each parse.
	 */
	private TextView mTitle,mSortName,mAddress,mTel,mBrief,mTime,mDistance,mBusinessStatus,
			mSpaceLeftTop,mSpaceLeftBottom,mSpaceRightTop,mSpaceRightBottom,mPerCapita;
	private VerticalScrollView mContentLayout;
	private ImageView mIndexPic;
	private LinearLayout mAddressLayout,mBriefLayout,mExpandLayout,mSpaceLayout,mSpaceLeftLayout,mSpaceRightLayout;
	private RelativeLayout mTelLayout,mTimeLayout;
	/**
	 * Entry id taken from the launch bundle; it is sent in the detail request and passed to the
	 * comment screen.
	 */
	private String id_2 = "";
	/**
	 * Values copied from the parsed record. Each starts as "" and keeps its last value when a
	 * later parse fails before reaching it.
	 */
	private String sort_id = "",title = "",sort_name = "",baidu_longitude = "",baidu_latitude = "",address = "",stime = "",
			etime = "",content = "",distance = "", per_capita = "",GPS_longitude = "",GPS_latitude = "",business_status = "",
					business_text = "",company_name = "";
	/**
	 * Phone numbers from the record's "tel" array, in array order; the first one is shown on the
	 * page and the whole list is offered when the phone row is tapped.
	 */
	private String[] tels;
	private Map<String, String> map;
	private List<LBSFieldBean> fields;
	/**
	 * Full image URLs built in parseData; the first one is the header picture and the share
	 * picture, and the whole list goes to the image viewer.
	 */
	private ArrayList<String> imgs;
	private LBSFieldBean kt_num = null,kj_num = null;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before getData runs, because the request URL is built from this id.
		id_2 = bundle.getString("id");
		
		InitUtil.initLocation(mContext);
		
		View convertView = getLayoutInflater().inflate(R.layout.lbs_detail, null);
		setContentView(convertView);
		getViews();
		setListeners();
		getData();
		
		// The comment button is added only when the module setting attrs/isOpenComment is "1";
		// with no value the default "0" leaves it out.
		if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenComment", "0"))) {
			actionBar.addMenu(4, R.drawable.comment_selector);// 控件id，背景
		}
		actionBar.addMenu(3, R.drawable.photo_share_selector);// 分享
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("详情");
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			finish();
			break;
			
		// Opens comments for this entry, using the current title, which stays "" until a parse has
		// set it.
		case 4:
			bundle = new Bundle();
			bundle.putString("content_id", id_2);
			bundle.putString("content_title", title);
			bundle.putString("mod_uniqueid", "lbs");
			bundle.putString("app_uniqueid", "lbs");
			Go2Util.goToComment(mContext, sign, false, bundle);
			break;
			
		case 3:
			
			// Joins title, category and address, for example "A", "B", "C" gives "A,B,C。".
			String content = title + "," + sort_name + "," +address + "。";//分享的内容
			bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			bundle.putString("module", sign);
			// With no images the share gets an empty picture path instead of failing on get(0).
			bundle.putString("pic_path", imgs == null || imgs.size() <=0 ? "" : imgs.get(0));
			Go2Util.goShareActivity(mContext, sign, bundle, map);
			break;

		default:
			break;
		}
	}
	
	
	public void getViews() {
		
		initBaseViews();
		
		mContentLayout = (VerticalScrollView)findViewById(R.id.lbs_detail_layout);
		
		mTitle = (TextView)findViewById(R.id.lbs_detail_title);
		mSortName = (TextView)findViewById(R.id.lbs_detail_sort_name);
		mPerCapita = (TextView)findViewById(R.id.lbs_detail_per_capita);
		mDistance = (TextView)findViewById(R.id.lbs_detail_distance);
		
		mAddress = (TextView)findViewById(R.id.lbs_detail_address);
		mTel = (TextView)findViewById(R.id.lbs_detail_call);
		mBrief  = (TextView)findViewById(R.id.lbs_detail_brief);
		mTime = (TextView)findViewById(R.id.lbs_detail_time);
		
		mIndexPic = (ImageView)findViewById(R.id.lbs_detail_indexpic);
		
		mAddressLayout = (LinearLayout)findViewById(R.id.lbs_detail_address_layout);
		mTelLayout = (RelativeLayout)findViewById(R.id.lbs_detail_call_layout);
		mBriefLayout  = (LinearLayout)findViewById(R.id.lbs_detail_brief_layout);
		mTimeLayout = (RelativeLayout)findViewById(R.id.lbs_detail_time_layout);
		
		mExpandLayout = (LinearLayout)findViewById(R.id.lbs_detail_expand_layout);
		
		mBusinessStatus = (TextView)findViewById(R.id.lbs_detail_business_status);
		
		mSpaceLayout = (LinearLayout)findViewById(R.id.lbs_detail_space_layout);
		mSpaceLeftLayout = (LinearLayout)findViewById(R.id.lbs_detail_space_left_layout);
		mSpaceRightLayout = (LinearLayout)findViewById(R.id.lbs_detail_space_right_layout);
		mSpaceLeftTop = (TextView)findViewById(R.id.lbs_detail_space_left_top);
		mSpaceLeftBottom = (TextView)findViewById(R.id.lbs_detail_space_left_bottom);
		mSpaceRightTop = (TextView)findViewById(R.id.lbs_detail_space_right_top);
		mSpaceRightBottom = (TextView)findViewById(R.id.lbs_detail_space_right_bottom);
		
	}
	
	public void setListeners() {
		
		mAddressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Navigation opens only when both Baidu coordinates were parsed; otherwise the tap
				// does nothing.
				if (!Util.isEmpty(baidu_longitude) && !Util.isEmpty(baidu_latitude)) {
					
					Bundle bundle = new Bundle();
					bundle.putString("lng", baidu_longitude);
					bundle.putString("lat", baidu_latitude);
					bundle.putString("name", title);
					Go2Util.startDetailActivity(mContext, sign, "LBSNav", null, bundle);
					
				}
			
			}
		});
		
		mTelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Lists every parsed number; the row is hidden in setData when there is no first
				// number, so this normally runs with tels set.
				MMAlert.showAlert(mContext, "选择电话", tels, null, new MMAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						
						// An index outside the numbers array dials nothing. ACTION_CALL dials at
						// once and needs the CALL_PHONE permission.
						if (whichButton < tels.length) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tels[whichButton]));
							startActivity(intent);
						}
						
					}
				});
				
			}
		});
		
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A retry shows the loading view and hides the failure and content views before
				// requesting again.
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				mContentLayout.setVisibility(View.GONE);
				getData();
				
			}
		});
		
		mIndexPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// imgs stays null until an image list was parsed or a fallback picture was found.
				if (imgs != null) {
					String[] imgsArr = (String[]) imgs.toArray(new String[imgs.size()]);
					Bundle bundle = new Bundle();
					bundle.putSerializable("urls", imgsArr);
					Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
				}
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		
		// The toast only warns; the request still goes out, so the error path can fall back to the
		// cached copy.
		if (!Util.isConnected()) {
			
			showToast(R.string.no_connection, 100);
		}
		// The same URL string is used as the cache key when saving and when looking up, so both
		// callbacks capture it.
		String url = ConfigureUtils.getUrl(api_data, "lbs_detail")+"&id="+id_2+"&local_baidu_longitude="+Variable.LNG+"&local_baidu_latitude="+Variable.LAT;
		Log.d("wuxi", "url = "+url);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				
				mRequestLayout.setVisibility(View.GONE);
				
				// Only data accepted by isValidData is cached and displayed.
				if (Util.isValidData(mContext, result)) {
					
					Util.save(fdb, DBListBean.class, result, url);
					
					setData(result);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String result) {
				
				mRequestLayout.setVisibility(View.GONE);
				
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				
				
				// Uses the copy saved by an earlier successful request, if there is one; without
				// it the failure view offers a retry.
				DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
				
				if (bean != null) {
					setData(bean.getData());
				}else {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void parseData(String result) {
		
		try {
			
			// Expects a JSON array and reads only its first object; any parse error here leaves
			// all fields unchanged and the content view hidden.
			JSONObject obj = new JSONArray(result).getJSONObject(0);
			//title  stime  etime baidu_latitude  baidu_longitude address sort_name content distance
			
			title = JsonUtil.parseJsonBykey(obj, "title");
			stime = JsonUtil.parseJsonBykey(obj, "stime");
			etime = JsonUtil.parseJsonBykey(obj, "etime");
			baidu_longitude = JsonUtil.parseJsonBykey(obj, "baidu_longitude");
			baidu_latitude = JsonUtil.parseJsonBykey(obj, "baidu_latitude");
			GPS_latitude = JsonUtil.parseJsonBykey(obj, "GPS_latitude");
			GPS_longitude = JsonUtil.parseJsonBykey(obj, "GPS_longitude");
			address = JsonUtil.parseJsonBykey(obj, "address");
			sort_name = JsonUtil.parseJsonBykey(obj, "sort_name");
			content = JsonUtil.parseJsonBykey(obj, "content");
			distance = JsonUtil.parseJsonBykey(obj, "distance");
			sort_id = JsonUtil.parseJsonBykey(obj, "sort_id");
			business_status = JsonUtil.parseJsonBykey(obj, "business_status");
			business_text = JsonUtil.parseJsonBykey(obj, "business_text");
			company_name = JsonUtil.parseJsonBykey(obj, "company_name");
			map = JsonUtil.getShareMap(obj);
			
			try {
				// A missing or malformed "tel" array skips the numbers and leaves tels at its
				// previous value (null the first time) while parsing goes on.
				JSONArray arr = obj.getJSONArray("tel");
				tels = new String[arr.length()];
				JSONObject tempObj = null;
				for (int i = 0, len = arr.length(); i < len; i++) {
					tempObj = arr.getJSONObject(i);
					tels[i] = JsonUtil.parseJsonBykey(tempObj, "tel");
				}
			} catch (Exception e) {
			}
			
			try {
				JSONArray arr = obj.getJSONArray("images");
				// The list is created only after "images" is found, so a missing array keeps the
				// old list; an error inside the loop keeps the URLs added so far.
				imgs = new ArrayList<String>();
				JSONObject temp = null;
				for (int i = 0, len = arr.length(); i < len; i++) {
					temp = arr.getJSONObject(i);
					StringBuilder sBuilder = new StringBuilder();
					// The URL is the four parts joined with nothing between them, for example "h/"
					// + "d/" + "p/" + "a.jpg" gives "h/d/p/a.jpg".
					sBuilder.append(JsonUtil.parseJsonBykey(temp, "host"))
							.append(JsonUtil.parseJsonBykey(temp, "dir"))
							.append(JsonUtil.parseJsonBykey(temp, "filepath"))
							.append(JsonUtil.parseJsonBykey(temp, "filename"));
					imgs.add(sBuilder.toString());
				}
			} catch (Exception e) {
			}
			
			// The "field" value is passed to LBSJsonParse as a string to build the extra-field
			// list.
			fields = LBSJsonParse.getFieldData(JsonUtil.parseJsonBykey(obj, "field"));
			
			// Content becomes visible only after every step above has finished without an
			// exception.
			mContentLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		
	}
	
	
	@SuppressWarnings("deprecation")
	private void setData(String result) {
		
		// Must come first, because every view below reads the fields that parseData sets.
		parseData(result);
		
		if (!Util.isEmpty(title)) {
			mTitle.setText(title);
		}
		
		if (!Util.isEmpty(sort_name)) {
			StringBuilder sBuilder = new StringBuilder();
			// The label and value are written as HTML so Html.fromHtml can show them in gray.
			sBuilder.append("<font color='#9b9b9b'>分类名:&nbsp;").append(sort_name).append("</font>");
			mSortName.setText(Html.fromHtml(sBuilder.toString()));
		}
		
		if (!Util.isEmpty(distance)) {
			mDistance.setVisibility(View.VISIBLE);
			mDistance.setText(distance);
		}else {
			mDistance.setVisibility(View.GONE);
		}
		
		if (fields != null && fields.size() > 0) {
			
			// Clearing first keeps a retry or cache fallback from adding the rows twice.
			mExpandLayout.removeAllViews();
			
			for (final LBSFieldBean bean : fields) {
				
				//判断 是图片类型
				if (bean.getType().equals("img") && bean.getImgs() != null && bean.getImgs().size() > 0) {
					View view = getLayoutInflater().inflate(R.layout.lbs_detail_expand_img_layout, null);
					TextView title_view = (TextView)view.findViewById(R.id.lbs_detail_expand_img_layout_title);
					LinearLayout container = (LinearLayout)view.findViewById(R.id.lbs_detail_expand_img_layout_container);
					
					title_view.setText(bean.getZh_name());
					
					// Each thumbnail is 90 by 60 dp with a 5 dp gap on its right.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(90), Util.dip2px(60));
					params.rightMargin = Util.dip2px(5);
					container.removeAllViews();
					ImageView image_view;
					for (int i = 0, size = bean.getImgs().size(); i < size; i++) {
						image_view = new ImageView(mContext);
						image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ImageLoaderUtil.loadingImg(mContext, bean.getImgs().get(i), image_view);
						container.addView(image_view, params);
						
						// The tag holds the thumbnail's index, read back on tap as the viewer's
						// start position.
						image_view.setTag(i);
						image_view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// The action name is built from the package name, so a screen in
								// this app has to declare that action to receive it.
								Intent it = new Intent(mContext.getPackageName()+".viewimgs");
								it.putStringArrayListExtra("urls", bean.getImgs());
								it.putExtra("position", Integer.parseInt(v.getTag()+""));
								startActivity(it);
								
							}
						});
					}
					
					mExpandLayout.addView(view);
					
				}else {
					
					// The "catalog[rjxf]" value is kept for the per-capita line before the empty
					// check below, so it is read even when its row is not shown.
					if (bean.getField().equals("catalog[rjxf]")) {
						per_capita = bean.getSelected();
					}
					
					View view = getLayoutInflater().inflate(R.layout.lbs_detail_expand_text_layout, null);
					TextView title_view = (TextView)view.findViewById(R.id.lbs_detail_expand_text_layout_title);
					TextView brief_view = (TextView)view.findViewById(R.id.lbs_detail_expand_text_layout_brief);
					
					// A text row is added only when both its label and value are non-empty.
					if (!Util.isEmpty(bean.getZh_name()) && !Util.isEmpty(bean.getSelected())) {
						
						title_view.setText(bean.getZh_name());
						brief_view.setText(bean.getSelected());
						
						mExpandLayout.addView(view);
					}
				}
				
			}
		}
		
		// The per-capita value wins; the operator name is shown only when no per-capita value was
		// found.
		if (!Util.isEmpty(per_capita)) {
			
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("<font color='#9b9b9b'>人均消费:&nbsp;").append(per_capita).append("</font>");
			mPerCapita.setText(Html.fromHtml(sBuilder.toString()));
			
		}else if (!Util.isEmpty(company_name)) {
			
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("<font color='#9b9b9b'>运营单位:&nbsp;").append(company_name).append("</font>");
			mPerCapita.setText(Html.fromHtml(sBuilder.toString()));
		}
		
		
		if (kt_num != null && kj_num != null) {
			
			mSpaceLayout.setVisibility(View.VISIBLE);
			
			mSpaceLeftTop.setText(kj_num.getSelected());
			mSpaceLeftBottom.setText(kj_num.getZh_name());
			
			if (kj_num.getSelected().equals("0")) {
				
				mSpaceLeftLayout.setBackgroundColor(Color.parseColor("#999999"));
			}else {
				mSpaceLeftLayout.setBackgroundColor(Color.parseColor("#3BC697"));
			}
			
			mSpaceRightTop.setText(kt_num.getSelected());
			mSpaceRightBottom.setText(kt_num.getZh_name());
			
			
			if (kt_num.getSelected().equals("0")) {
				
				mSpaceRightLayout.setBackgroundColor(Color.parseColor("#999999"));
			}else {
				mSpaceRightLayout.setBackgroundColor(Color.parseColor("#3B9AC6"));
			}
			
		}else {
			
			mSpaceLayout.setVisibility(View.GONE);
			
			// The status badge needs both a code and a text; code "2" gets a gray background and
			// any other code gets green.
			if (!Util.isEmpty(business_status) && !Util.isEmpty(business_text)) {
				
				mBusinessStatus.setVisibility(View.VISIBLE);
				mBusinessStatus.setText(business_text);
				
				if (business_status.equals("2")) {
					
					mBusinessStatus.setBackgroundColor(Color.parseColor("#999999"));
					
				}else {
					
					mBusinessStatus.setBackgroundColor(Color.parseColor("#3BC697"));
				}
				
			}else {
				mBusinessStatus.setVisibility(View.GONE);
			}
		}
		
		
		if (!Util.isEmpty(address)) {
			
			mAddressLayout.setVisibility(View.VISIBLE);
			mAddress.setText(address);
		}else {
			mAddressLayout.setVisibility(View.GONE);
		}
		
		// The phone row needs a non-empty first number; later numbers appear only in the picker.
		if (tels != null && tels.length > 0 && !TextUtils.isEmpty(tels[0])) {
			
			mTelLayout.setVisibility(View.VISIBLE);
			mTel.setText(tels[0]);
		}else {
			
			mTelLayout.setVisibility(View.GONE);
		}
		
		if (!Util.isEmpty(content)) {
			mBriefLayout.setVisibility(View.VISIBLE);
			mBrief.setText(content);
		}else {
			mBriefLayout.setVisibility(View.GONE);
		}
		
		// Hours show only when both ends are set, for example "09:00" and "21:00" give
		// "09:00-21:00".
		if (!Util.isEmpty(stime) && !Util.isEmpty(etime)) {
			mTimeLayout.setVisibility(View.VISIBLE);
			mTime.setText(stime+"-"+etime);
			
		}else {
			
			mTimeLayout.setVisibility(View.GONE);
		}
		
		// The picture from the record comes first; otherwise a locally stored picture for the same
		// sort_id is used.
		if (imgs != null && imgs.size() > 0) {
			mIndexPic.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadingImg(mContext, imgs.get(0), mIndexPic);
		}else {
			// single quotes are doubled so the id cannot break out of the SQL literal
			List<LBSIndexpicBean> list = fdb.findAllByWhere(LBSIndexpicBean.class,"sort_id='"+(sort_id == null ? null : sort_id.replace("'", "''"))+"'");
			Log.d("wuxi", "size = "+list.size());
			if (list.size()>0) {
				Log.d("wuxi", "img_url = "+list.get(0).getImg_url());
				// Putting the fallback URL into imgs lets a tap on the header picture open it in
				// the viewer.
				imgs = new ArrayList<String>();
				mIndexPic.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadingImg(mContext, list.get(0).getImg_url(), mIndexPic);
				imgs.add(list.get(0).getImg_url());
			}
		}
		
	}

}
