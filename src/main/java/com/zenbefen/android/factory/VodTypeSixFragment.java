/*
 * Plays a live stream at the top of the screen and, below it, shows a two-column grid of video
 * items from the "ccolumn" URL. loadLiveData reads the first element of the live-detail array for
 * the stream URL, program name, logo and aspect ratio, then reconfigures mVideoViewLayout with
 * them. loadData fetches and caches the list, and setData builds a fresh MyAdapter. When the
 * orientation changes, onConfigurationChanged switches the video between full screen and portrait;
 * fullScreen and back only request an orientation.
 */
package com.zenbefen.android.factory;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *6 横型直播大图列表
 */
public class VodTypeSixFragment extends BaseSimpleFragment implements VideoViewLayout.VideoLayoutListener {
    private View mContentView;
    private XListView mListView;
    private VideoViewLayout mVideoViewLayout;
    private MyAdapter adapter;
    /**
     * The last parsed list; the error callback checks it to decide whether the failure layout is
     * needed.
     */
    private List<VodBean> items;
    private String live_url;
    private LayoutInflater mInflater;
    private String program_name;
    /**
     * The logo URL, built from four fields; it stays "" when the live data has no rectangle logo.
     */
    private String snap = "";
    /**
     * The 4:3 defaults size the video before the live data arrives, and are the fallback when the
     * aspect field is bad.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.vod_layout, null);
        getViews();
        setListeners();
        // The live stream and the column list both load here; the list stays hidden until its
        // data arrives.
        loadLiveData();
        mLoadingFailureLayout.setVisibility(View.GONE);
        mRequestLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        loadData();
        return mContentView;
    }

    private void getViews() {
        mVideoViewLayout = (VideoViewLayout) mContentView.findViewById(R.id.video_layout);
        // The first layout uses the default ratio; loadLiveData applies the real one later.
        mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH).setOnVideoLayoutListener(this).onOrientationPortrait();
        mListView = (XListView) mContentView.findViewById(R.id.list_view);
        mListView.init(0, 0);
        initBaseViews(mContentView);
    }

    private void setListeners() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        mListView.setXListViewListener(new IXListViewListener() {

            // Pull-to-refresh reloads the whole list. Load-more does nothing, since setData
            // disables pulling for more.
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void loadLiveData() {
        String liveUrl = ConfigureUtils.getUrl(api_data, "live_detail");
        mDataRequestUtil.request(liveUrl, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // Expects a JSON array and uses only its first element. Any failure before the
                    // final layout call ends the callback silently, and the video layout keeps its
                    // initial setup.
                    JSONObject liveObject = new JSONArray(response).getJSONObject(0);
                    live_url = JsonUtil.parseJsonBykey(liveObject, "m3u8");
                    loadVideoUrl(live_url);
                    JSONObject programObject = liveObject.getJSONObject("cur_program");
                    program_name = JsonUtil.parseJsonBykey(programObject, "program");
                    try {
                        // The logo has its own try, so a missing logo leaves snap empty without
                        // skipping the aspect parsing.
                        JSONObject logoObj = liveObject.getJSONObject("logo").getJSONObject("rectangle");
                        snap = JsonUtil.parseJsonBykey(logoObj, "host") +
                                JsonUtil.parseJsonBykey(logoObj, "dir") +
                                JsonUtil.parseJsonBykey(logoObj, "filepath") +
                                JsonUtil.parseJsonBykey(logoObj, "filename");
                    } catch (Exception e) {
                    }

                    try {
                        // An aspect of "16:9" gives 16 and 9. A value of zero or below is replaced
                        // one side at a time, and a missing or malformed field falls back to 4:3.
                        String aspect = JsonUtil.parseJsonBykey(liveObject, "aspect");
                        String[] aspects = aspect.split(":");
                        ratioWidth = Integer.parseInt(aspects[0]);
                        ratioHeight = Integer.parseInt(aspects[1]);
                        if (ratioWidth <= 0)
                            ratioWidth = 4;
                        if (ratioHeight <= 0)
                            ratioHeight = 3;
                    } catch (Exception e) {
                        ratioWidth = 4;
                        ratioHeight = 3;
                    }
                    // Reapplies the base data with the parsed ratio, then adds the program name
                    // and logo before laying out in portrait.
                    mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                            .setProgramName(program_name).displayLogo(snap)
                            .onOrientationPortrait();

                } catch (Exception e) {
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {

            }
        });
    }

    private void loadData() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        // When offline, only a toast is shown; the request is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The raw response is cached under the URL before parsing. The refresh time passed
                // on is the current time in milliseconds as a string.
                Util.save(fdb, DBListBean.class, response, url);
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                setData(response, System.currentTimeMillis() + "");
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // The failure layout appears only when no list has been shown yet; an earlier list
                // stays visible after a failed refresh.
                if (items == null || items.size() <= 0)
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setData(String response, String refreshTime) {
        if (null != response) {
            mListView.setRefreshTime(refreshTime);

            try {
                // If parsing throws, items keeps its earlier value, and the list below is rebuilt
                // from it.
                items = VodJsonParse.getVodList(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result changes nothing, so on a first load the list stays hidden as
            // getContentView left it.
            if (items != null && items.size() > 0) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                adapter = new MyAdapter(items);
                mListView.setAdapter(adapter);
                mListView.setPullLoadEnable(false);
                mListView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the action bar is hidden and the window goes full screen with the bar tint
        // turned off; in portrait each of these is reversed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            mVideoViewLayout.onOrientationLandscape();
            actionBar.setVisibility(View.GONE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, getActivity(), null, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            mVideoViewLayout.onOrientationPortrait();
            actionBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, getActivity(), null, true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

    @Override
    public void finish() {

    }

    @Override
    public void fullScreen() {
        // This only requests landscape; the layout switch itself follows in
        // onConfigurationChanged.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {

    }

    @Override
    public void comment() {

    }

    @Override
    public void back() {
        // In full screen, back returns to portrait. Otherwise a back key-down event is passed to
        // the activity.
        if (mVideoViewLayout.isFull()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }

    }

    /**
     * Each row shows two items side by side, so row positions do not match list positions.
     */
    private class MyAdapter extends BaseAdapter {

        private List<VodBean> list;

        LinearLayout.LayoutParams params;

        public MyAdapter(List<VodBean> item) {
            this.list = item;
            // Each cell is half of the screen width less Util.toDip(30), with a height of 0.56 of
            // that width. For example, a WIDTH of 1080 and a toDip result of 90 give (1080-90)/2 =
            // 495 by 277.
            int lvWidth = (Variable.WIDTH - Util.toDip(30)) / 2;
            params = new LinearLayout.LayoutParams(lvWidth, (int) (lvWidth * 0.56));
        }

        @Override
        public int getCount() {
            // The row count is the item count halved and rounded up: 5 items give 3 rows, and 4
            // give 2.
            return list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; rows read their items through getLeft and
            // getRight.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row n holds items 2n and 2n+1, so row 2 shows items 4 and 5.
         */
        public VodBean getLeft(int position) {
            return list.get(position * 2);
        }

        public VodBean getRight(int position) {
            return list.get(position * 2 + 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The cell size is applied once, when a row is inflated; recycled rows reuse their
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vod_list_item_6, null);
                holder.left_layout = (FrameLayout) convertView.findViewById(R.id.item_left_layout);
                holder.right_layout = (FrameLayout) convertView.findViewById(R.id.item_right_layout);
                holder.left_img = (ImageView) convertView.findViewById(R.id.item_left_img);
                holder.right_img = (ImageView) convertView.findViewById(R.id.item_right_img);
                holder.left_layout.setLayoutParams(params);
                holder.right_layout.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                VodBean left = getLeft(position);
                if (left != null) {
                    ImageLoaderUtil.loadingImg(mContext, left.getIcon(), holder.left_img);
                    // The bean is stored as the view's tag so the listener reads the bean
                    // currently bound to a recycled row. A click opens the detail page with the id
                    // and name, passing the bean's outlink and the go/VodTypeSix setting.
                    holder.left_layout.setTag(left);
                    holder.left_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VodBean bean = (VodBean) v.getTag();
                            Map<String, String> localMap = new HashMap<String, String>();
                            localMap.put("id", bean.getId());
                            localMap.put("name", bean.getName());
                            Go2Util.goTo(mContext, Go2Util.join((String) (module_data.get("sign")),
                                    "VodShowDetailInfo", localMap), bean.getOutlink(),
                                    ConfigureUtils.getMultiValue(module_data, "go/VodTypeSix",
                                            ""), null);
                        }
                    });

                }
            } catch (Exception e) {
            }

            try {
                // the last row has no right item when the count is odd
                VodBean right = position * 2 + 1 < list.size() ? getRight(position) : null;
                if (right != null) {
                    holder.right_layout.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadingImg(mContext, right.getIcon(), holder.right_img);
                    holder.right_layout.setTag(right);
                    holder.right_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VodBean bean = (VodBean) v.getTag();
                            Map<String, String> localMap = new HashMap<String, String>();
                            localMap.put("id", bean.getId());
                            localMap.put("name", bean.getName());
                            Go2Util.goTo(mContext, Go2Util.join((String) (module_data.get("sign")),
                                    "VodShowDetailInfo", localMap), bean.getOutlink(),
                                    ConfigureUtils.getMultiValue(module_data, "go/VodTypeSix",
                                            ""), null);
                        }
                    });
                } else {
                    // INVISIBLE keeps the empty slot's space, so a lone left item keeps the same
                    // width and position as the rows above it.
                    holder.right_layout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }

            return convertView;
        }

        class ViewHolder {
            FrameLayout left_layout;
            FrameLayout right_layout;
            ImageView left_img;
            ImageView right_img;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the video layout along with the fragment.
        mVideoViewLayout.onDestroy();
    }

}
