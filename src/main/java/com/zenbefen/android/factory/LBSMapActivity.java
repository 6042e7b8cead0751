/*
 * Shows a list of places, passed in as extras, as numbered markers on a Baidu map, with a bottom
 * panel giving the selected place's name and address. Tapping a marker redraws all markers with
 * that one highlighted and refills the panel. The panel's detail and navigation buttons open other
 * screens with the selected place's id or coordinates. The action bar's text button closes the
 * screen, and the map view follows the activity's pause, resume and destroy calls.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LBSMapActivity extends BaseSimpleActivity {

    private BaiduMapUtils mBaiduMapUtils;
    private BaiduMap mBaiduMap;

    private TextView mName;
    private TextView mAddress;
    private LinearLayout mBottomLayout;
    private TextView mCommentImg;

    private LinearLayout mDetailBtn;
    private LinearLayout mNavBtn;
    private ImageView mapZoomDown;
    private ImageView mapZoomUp;
    private MapView mMapView;
    private ImageView mLocationBtn;

    private Animation anim_bottom_in;
    private Animation anim_bottom_out;

    private String title = "";
    private ArrayList<LBSSortBean> items;
    private final int MENU_RIGHT = 3;
    /**
     * Fields of the selected place, filled by getData and read by the detail and navigation click
     * handlers.
     */
    private String id_2 = "", name = "", lat = "", lng = "";
    /**
     * Position of the place shown in the bottom panel; every focus change redraws the markers with
     * this one highlighted.
     */
    private int mSelectedIndex = 0;
    private ViewGroup.LayoutParams overlaysparams;

    /**
     * Marker views from the last setOverlays call, cleared at the start of each call.
     */
    private List<View> views = new ArrayList<View>();
    private List<BitmapDescriptor> bds = new ArrayList<BitmapDescriptor>();

    @SuppressLint({"InlinedApi", "InflateParams"})
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        View convertView = getLayoutInflater().inflate(R.layout.lbs_map, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));

        // getViews must run before setListeners, which attaches handlers to the views it looks up.
        getViews();
        setListeners();

        title = bundle.getString("title");
        // The extras must hold the place list under "data"; the cast is unchecked.
        items = (ArrayList<LBSSortBean>) bundle.getSerializable("data");

        actionBar.setTitle(title);

        // Fills the panel with the first place; markers are drawn later, when the window gains
        // focus.
        getData(0);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        mCommentImg = Util.getNewTextView(this);
        mCommentImg.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mCommentImg.setText("列表查看");

        int normal = Color.parseColor(ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        int checked = Color.parseColor("#eeeeee");
        // Colors pair with states by position, and the first matching state wins, so pressed gives
        // #eeeeee and the empty state set catches everything else with the configured color; with
        // the empty set first, the pressed color would never show.
        int[] colors = new int[]{checked, normal};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList selector = new ColorStateList(states, colors);
        mCommentImg.setTextColor(selector);
        mCommentImg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCommentImg.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
        mCommentImg.setGravity(Gravity.CENTER);
        mCommentImg.setBackgroundResource(0);

        actionBar.addCustomerMenu(MENU_RIGHT, mCommentImg);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, redrawing all markers with the highlight on the item shown
        // in the bottom panel.
        setOverlays(mSelectedIndex);
    }

    /**
     * Overridden with an empty body, so the base class's version does nothing on this screen.
     */
    @Override
    public void left2Right() {
    }

    public void getViews() {
        mName = (TextView) findViewById(R.id.lbs_map_name);
        mAddress = (TextView) findViewById(R.id.lbs_map_address);
        mDetailBtn = (LinearLayout) findViewById(R.id.lbs_map_detail_btn);
        mNavBtn = (LinearLayout) findViewById(R.id.lbs_map_nav_btn);
        mapZoomDown = (ImageView) findViewById(R.id.map_zoomdown);
        mapZoomUp = (ImageView) findViewById(R.id.map_zoomup);
        mLocationBtn = (ImageView) findViewById(R.id.lbs_map_location_btn);
        mBottomLayout = (LinearLayout) findViewById(R.id.lbs_map_bottom_layout);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMapUtils = new BaiduMapUtils(mMapView);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();

        anim_bottom_in = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
        // Each marker view is sized 35 by 46 dp, converted to pixels.
        overlaysparams = new ViewGroup.LayoutParams(Util.dip2px(35), Util.dip2px(46));
    }

    public void setListeners() {
        mapZoomDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBaiduMapUtils.mapZoomOut();
            }
        });
        mapZoomUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMapUtils.mapZoomIn();
            }
        });

        mDetailBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the activity's bundle field with a new one holding only the id, so the
                // launch extras are no longer reachable through it afterwards.
                bundle = new Bundle();
                bundle.putString("id", "" + id_2);
                Go2Util.startDetailActivity(mContext, sign, "LBSDetail", null, bundle);
            }
        });

        mNavBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("lng", lng);
                bundle.putString("lat", lat);
                bundle.putString("name", name);
                Go2Util.startDetailActivity(mContext, sign, "LBSNav", null, bundle);
            }
        });

        mCommentImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "list view" button closes the map and returns to the previous screen.
                finish();
            }
        });

        mLocationBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMapUtils.getLocation();
            }
        });

    }

    /**
     * Does nothing for a null or empty list; otherwise index must lie within the list or get
     * throws.
     */
    private void getData(int index) {
        if (items != null && items.size() > 0) {
            LBSSortBean bean = items.get(index);
            mSelectedIndex = index;

            if (!Util.isEmpty(bean.getTitle())) {
                mName.setVisibility(View.VISIBLE);
                mName.setText(bean.getTitle());
            } else {
                mName.setVisibility(View.GONE);
            }
            // Set for every item, so navigation carries this item's name, empty when it has none.
            name = bean.getTitle();

            if (!Util.isEmpty(bean.getAddress())) {
                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText(bean.getAddress());
            } else {
                mAddress.setVisibility(View.GONE);
            }

            // Kept as strings exactly as the bean gives them and passed on unchanged by the button
            // handlers.
            id_2 = bean.getId();
            lng = bean.getBaidu_longitude();
            lat = bean.getBaidu_latitude();
        }
    }

    @SuppressLint("InflateParams")
    private void setOverlays(int index) {
        if (items != null && items.size() > 0) {
            // Recycling and clearing before redrawing keeps markers from piling up on the map
            // across focus changes and taps.
            recycleBitmapDescriptor();
            bds.clear();
            views.clear();
            mBaiduMap.clear();

            ArrayList<LatLng> geolist = new ArrayList<LatLng>();
            ArrayList<Bundle> bundles = new ArrayList<Bundle>();
            ArrayList<BitmapDescriptor> markIcons = new ArrayList<BitmapDescriptor>();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                LBSSortBean bean = items.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                bundles.add(bundle);

                // Both coordinates must parse as doubles; a null or non-numeric value throws and
                // stops the redraw.
                LatLng geo = new LatLng(Double.parseDouble(bean.getBaidu_latitude()), Double.parseDouble(bean.getBaidu_longitude()));
                geolist.add(geo);

                View view = getLayoutInflater().inflate(R.layout.lbs_map_overlay, null);
                view.setLayoutParams(overlaysparams);
                TextView textview = (TextView) view.findViewById(R.id.overlay_index);
                ImageView img = (ImageView) view.findViewById(R.id.overlay_img);
                textview.setText("" + (i + 1));
                if (i == index) {
                    img.setImageResource(R.drawable.lbs_icon_poi_hl_2x);
                } else {
                    img.setImageResource(R.drawable.lbs_icon_poi_2x);
                }
                views.add(view);
                // Renders the inflated view into the marker's bitmap, so each icon carries its own
                // number and highlight.
                BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
                markIcons.add(bd);
            }

            // The coordinate, bundle and icon lists are built in the same order, so position i in
            // each belongs to the same place.
            mBaiduMapUtils.addMultiMapMarker(index, geolist, bundles, markIcons, new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // the marker's z-index carries the position of its item
                    int currentIndex = marker.getZIndex();
                    // Redraws the markers first with the tapped one highlighted, then fills the
                    // panel and the navigation fields with that place.
                    setOverlays(currentIndex);
                    getData(currentIndex);
                    return true;
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the activity's own pause handling.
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
        // Descriptors are recycled after the map is destroyed and before the activity finishes
        // tearing down.
        recycleBitmapDescriptor();
        super.onDestroy();
    }

    private void recycleBitmapDescriptor() {
        try {
            // Any exception ends the loop and is dropped, leaving the remaining descriptors as
            // they are.
            for (BitmapDescriptor bd : bds) {
                if (bd != null) {
                    bd.recycle();
                }
            }
        } catch (Exception e) {
        }
    }
}
