/*
 * Shows a route on a Baidu map from the device's current position to a destination whose name and
 * coordinates arrive in the launch bundle. onCreate builds the end node, then asks BaiduMapUtils
 * for a location fix; getLocationSuccess stores the start node and, on the first fix only,
 * requests a route. The checked radio button picks driving, transit or walking, and the route
 * callbacks registered in getViews pass the first returned route to showTotalPrice, which fills
 * the time, distance and taxi-fare labels.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * LBS导航详情页面
 */
public class LBSNavActivity extends BaseSimpleActivity implements BaiduMap.OnMapClickListener,BaiduMapUtils.LocationListener{

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Button mapZoomDown, mapZoomUp;
	private ImageView mLocationBtn, mBackBtn;
	private TextView mName, mInfo, mFee;
	private RadioGroup mGroup;
	private RadioButton mDriveBtn, mTransitBtn, mWalkBtn;
	private RelativeLayout mHeader;

	private BaiduMapUtils mBaiduMapUtils;
	/**
	 * True until the first location fix arrives; only that fix starts a route search on its own.
	 */
	private boolean isRequest = true;

	private String name = "";
	private String lat = "";
	private String lng = "";

	/**
	 * Start and end of the route search; sNode stays null until a fix arrives, and eNode stays
	 * null when either coordinate is empty.
	 */
	private PlanNode sNode, eNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_nav, false);
		actionBar.setVisibility(View.GONE);
		getViews();

		mHeader.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		mHeader.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		setListeners();

		// The name and coordinates come as strings in the launch bundle; when non-empty, lat and
		// lng must parse as doubles or parseDouble throws.
		name = bundle.getString("name");
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		
		mName.setText("我的位置" + "   → " + name);
		
		if(!Util.isEmpty(lat) && !Util.isEmpty(lng)){
			LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			eNode = PlanNode.withLocation(ll);
		}
		
		// The route search waits for this fix, because the start node comes from
		// getLocationSuccess.
		getMyLocation();
	}

	private void getViews() {
		mHeader = (RelativeLayout) findViewById(R.id.detail_header);
		mGroup = (RadioGroup) findViewById(R.id.lbs_nav_group);
		mDriveBtn = (RadioButton) findViewById(R.id.lbs_nav_drive_btn);
		mTransitBtn = (RadioButton) findViewById(R.id.lbs_nav_transit_btn);
		mWalkBtn = (RadioButton) findViewById(R.id.lbs_nav_walk_btn);
		mName = (TextView) findViewById(R.id.lbs_nav_name);
		mInfo = (TextView) findViewById(R.id.lbs_nav_info);
		mFee = (TextView) findViewById(R.id.lbs_nav_fee);
		mapZoomDown = (Button) findViewById(R.id.map_zoomdown);
		mapZoomUp = (Button) findViewById(R.id.map_zoomup);
		mLocationBtn = (ImageView) findViewById(R.id.lbs_nav_location);
		mBackBtn = (ImageView) findViewById(R.id.detail_header_left);
		mMapView = (MapView) findViewById(R.id.map_view);

		// The wrapper owns the map, the locating and the route searches; the lifecycle methods
		// below forward to it.
		mBaiduMapUtils = new BaiduMapUtils(mMapView);
		mBaiduMap = mBaiduMapUtils.getBaiduMap();
		mBaiduMap.setOnMapClickListener(this);

		mBaiduMapUtils.initRoutePlan(new BaiduMapUtils.RoutePlanListener() {

			@Override
			public void getWalkingRouteResult(WalkingRouteResult result) {
				// Only the first route line is shown; getRouteLines is checked for null and the
				// first entry for null, but an empty list is not checked.
				if(result.getRouteLines() != null){
					WalkingRouteLine mWalkingRouteLine = result.getRouteLines().get(0);
					if (mWalkingRouteLine != null) {
						int distance = mWalkingRouteLine.getDistance();
						int duration = mWalkingRouteLine.getDuration();
						showTotalPrice(distance, duration, 0);
					}
				}
			}

			@Override
			public void getTransitRouteResult(TransitRouteResult result) {
				if(result.getRouteLines() != null){
					TransitRouteLine mTransitRouteLine = result.getRouteLines().get(0);
					if(mTransitRouteLine != null){
						int distance = mTransitRouteLine.getDistance();
						int duration = mTransitRouteLine.getDuration();
						// A route with no taxi info passes a price of 0, which leaves the fee
						// label empty.
						float taxiPrice = mTransitRouteLine.getTaxitInfo() != null ? mTransitRouteLine.getTaxitInfo().getTotalPrice() : 0;
						showTotalPrice(distance, duration, taxiPrice);
					}
				}
			}

			@Override
			public void getDrivingRouteResult(DrivingRouteResult result) {
				if(result.getRouteLines() != null){
					DrivingRouteLine mDrivingRouteLine = result.getRouteLines().get(0);
					if (mDrivingRouteLine != null) {
						int distance = mDrivingRouteLine.getDistance();
						int duration = mDrivingRouteLine.getDuration();
						showTotalPrice(distance, duration, 0);
					}
				}
			}
		});
    }

    private void setListeners() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The labels are cleared first so the old mode's figures never sit beside the new
				// search until its callback fills them.
				mFee.setText("");
				mInfo.setText("");
				getRouteResult();
			}
		});

		mapZoomDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomOut();
			}
		});

		mapZoomUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomIn();
			}
		});

		mLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMyLocation();
			}
		});
	}

	private void getMyLocation() {
		mBaiduMapUtils.getLocation(this);
	}

	@Override
	public void onPause() {
		mBaiduMapUtils.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mBaiduMapUtils.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mBaiduMapUtils.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void left2Right() {}
	
	/**
	 * The int distance and duration widen to float, so distance/1000 keeps its fraction: 2350
	 * gives round(2.35, 2), shown as "2.35km", while duration is multiplied by 1000 before
	 * formatDuring; a zero distance or duration blanks the line instead.
	 */
	private void showTotalPrice(float distance, float duration, float totalPrice) {

		if(distance > 0 && duration > 0){
			mInfo.setText(ConvertUtils.formatDuring(duration * 1000) + "    " + ConvertUtils.round(distance/1000, 2) + "km");
		}else{
			mInfo.setText("");
		}

		// The price is wrapped in HTML font tags, grey label text around an orange number, which
		// Html.fromHtml turns into styled text.
		if(totalPrice > 0){
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#9b9b9b'>打车约</font>").append("<font color='#ecaa46'>").append(totalPrice).append("</font>").append("<font color='#9b9b9b'>元</font>");

			mFee.setText(Html.fromHtml(sb.toString()));
		}else{
			mFee.setText("");
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
	/**
	 * Every fix replaces the start node, but later fixes, such as those from the location button,
	 * do not search again; the new start is used on the next mode change.
	 */
	@Override
	public void getLocationSuccess(BDLocation location) {
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		sNode = PlanNode.withLocation(ll);

		if(isRequest){
			isRequest = false;
			getRouteResult();
		}
	}

	/**
	 * The mode code passed is 2 for driving, 1 for transit and 0 for anything else, so walking is
	 * also the fallback when no button is checked.
	 */
	private void getRouteResult(){
		if(mDriveBtn.isChecked()){
			mBaiduMapUtils.getRoutePlan(sNode, eNode, 2);
		}else if(mTransitBtn.isChecked()){
			mBaiduMapUtils.getRoutePlan(sNode, eNode, 1);
	
		}else{
			mBaiduMapUtils.getRoutePlan(sNode, eNode, 0);
		}
	}
}
