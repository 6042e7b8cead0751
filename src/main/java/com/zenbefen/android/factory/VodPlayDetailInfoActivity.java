/*
 * Plays one video-on-demand item in a VideoViewLayout at the top of the screen and lists related
 * items below it in a pull-to-refresh XListView. Launch extras supply the current item's id,
 * column, stream URL, aspect ratio and share data. onCreate then starts two separate requests: the
 * item detail request chooses the stream URL and title, and the related request fills the list.
 * Tapping a related row changes id_2, column_id and video_url and reloads only the item detail, so
 * the player switches items while the list stays in place. The video layout calls back into the
 * activity for the play URL, full screen, share, comment and back, and orientation changes toggle
 * between a portrait layout with the action bar and a full-screen landscape layout.
 */
package com.zenbefen.android.factory;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements VideoLayoutListener so the player's controls (full screen, share, comment, back) and
 * its URL loading are handled by this activity.
 */
public class VodPlayDetailInfoActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {
    private XListView mListView;
    private MyAdapter adapter;
    private View headerView;
    private View headerColor;
    private TextView headerText, headerTextEN;
    private VideoViewLayout mVideoViewLayout;
    /**
     * video_url is the fallback stream used when the item detail yields no usable rate list; title
     * is refreshed from the item detail and used in the share text.
     */
    private String video_url, logo_url, title, pic_url;
    /**
     * id_2 and column_id identify the item now playing and are rewritten on each list tap;
     * module_id is overwritten by the first related item's module id, and comment() needs it to be
     * non-empty.
     */
    private String is_audio, id_2, column_id, module_id, bundle_id, content_fromid, publish_time,
            content_url;
    /**
     * The 4:3 default stays when the ratio extras are missing or not numeric.
     */
    private int ratioWidth = 4, ratioHeight = 3;
    private Map<String, String> share_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getViews and the loads, because the player setup reads the ratio, logo
        // and title, and both request URLs are built from id_2 and column_id.
        initDate();
        View view = getLayoutInflater().inflate(R.layout.vod_detail_2, null);
        setContentView(view);
        view.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", ""));
        initBaseViews();
        getViews();
        setListeners();
        // Both requests run independently, so the player and the list can fill in either order.
        loadItemData();
        loadData();
    }


    //初始化数据
    private void initDate() {
        video_url = bundle.getString("url");
        try {
            // parseInt throws on null or non-numeric text, and the catch then resets both values.
            // For example, width "16" with height "abc" gives 4:3, not 16:3.
            ratioWidth = Integer.parseInt(bundle.getString("ratio_width"));
            ratioHeight = Integer.parseInt(bundle.getString("ratio_height"));
        } catch (Exception e) {
            ratioWidth = 4;
            ratioHeight = 3;
        }
        logo_url = bundle.getString("logo_url");
        is_audio = bundle.getString("is_audio");
        title = bundle.getString("title");
        pic_url = bundle.getString("pic_url");
        content_url = bundle.getString("content_url");
        // The map is not read here; it is handed unchanged to the share screen in share().
        share_map = (Map<String, String>) bundle.getSerializable("share_map");
        id_2 = bundle.getString("id");
        column_id = bundle.getString("column_id");
        bundle_id = bundle.getString("bundle_id");
        module_id = bundle.getString("module_id");
        content_fromid = bundle.getString("content_fromid");
        publish_time = bundle.getString("publish_time");
        // Normalised so that share() never puts a null content_url into its bundle.
        if (TextUtils.isEmpty(content_url)) {
            content_url = "";
        }
    }

    private void getViews() {
        mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_layout);

        // Sizes the player from the module config, the ratio and the screen width, marks it as not
        // live, registers this activity for its callbacks and starts it in the portrait layout.
        mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .displayLogo(logo_url).setIs_audio(is_audio).setProgramName(title).setLiveVideoData(false, content_fromid)
                .setOnVideoLayoutListener(this).onOrientationPortrait();

        mListView = (XListView) findViewById(R.id.list_view);
        mListView.init(0, 0);
        initBaseViews();
        headerView = getLayoutInflater().inflate(R.layout.vod_list_header, null);
        headerColor = headerView.findViewById(R.id.vod_header_color);
        headerText = (TextView) headerView.findViewById(R.id.vod_header_text);
        headerTextEN = (TextView) headerView.findViewById(R.id.vod_header_text_en);

        // Gives the header the same horizontal inset as the list cards (card_horizontal_space, in
        // dp) and 15dp top and bottom. A missing value falls back to "0", which means no side
        // padding.
        headerView.setPadding(Util.toDip(ConvertUtils.toInt(
                        ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"))),
                Util.toDip(15),
                Util.toDip(ConvertUtils.toInt(
                        ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"))),
                Util.toDip(15));
        headerColor.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", ""));
        // Header captions come from the api config, with the built-in Chinese and English texts as
        // defaults.
        headerText.setText(ConfigureUtils.getMultiValue(api_data, "list_hint", "往期回顾"));
        headerTextEN.setText(ConfigureUtils.getMultiValue(api_data, "list_hint_en", "RELATED NEWS"));
        // Added as a header before any adapter exists; the adapter is only set when the related
        // list loads.
        mListView.addHeaderView(headerView);
    }

    private void setListeners() {
        // Retry from the failure screen hides it, shows the loading layout again and reruns both
        // requests.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                loadItemData();
                loadData();
            }
        });

        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page and replaces the adapter rather than
                // appending to it.
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long viewid) {
                // The first three list positions are treated as non-data rows, so position 3 maps
                // to adapter item 0 and taps on positions 0–2 are ignored.
                int new_positon = position - 3;
                if (new_positon >= 0) {
                    VodDetailBean bean = (VodDetailBean) adapter.getItem(new_positon);
                    mVideoViewLayout.setProgramName(bean.getTitle());
                    video_url = bean.getVideo();
                    // Only the current item changes here. A later refresh or load-more builds its
                    // URL from these new values, so the related list follows the tapped item.
                    id_2 = bean.getId();
                    column_id = bean.getColumn_id();
                    loadItemData();
                }
            }
        });
    }

    private void loadData() {
        // First page of related items, ten at a time, keyed by the current item, its column and
        // the publish_time extra.
        String url = ConfigureUtils.getUrl(api_data, "vod_related") + "&id=" + id_2 + "&column_id=" + column_id + "&count=10&publish_time=" + publish_time;

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                mListView.stopRefresh();
                // The refresh time shown is the raw epoch milliseconds as text.
                mListView.setRefreshTime("" + System.currentTimeMillis());
                mRequestLayout.setVisibility(View.GONE);
                List<VodDetailBean> list = VodJsonParse.getVodDetailList(t);

                // A null or empty result leaves the previous adapter and list visibility
                // unchanged; the loading layout has already been hidden.
                if (list != null && list.size() > 0) {

                    // Replaces the module id from the extras with the related list's value, which
                    // is what comment() later checks.
                    module_id = list.get(0).getModule_id();
                    adapter = new MyAdapter(list);
                    mListView.setAdapter(adapter);
                    // The page size is 10, so load-more stays enabled only when a full page came
                    // back. For example, 7 items turns it off.
                    mListView.setPullLoadEnable(list.size() > 9);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                // The toast is shown only when a connection exists; offline, only the failure
                // layout appears.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void loadMoreData() {
        // The offset is the number of rows already loaded. After the first page it is 10, and
        // after one more full page it is 20.
        String url = ConfigureUtils.getUrl(api_data, "vod_related") + "&id=" + id_2 + "&column_id=" + column_id + "&count=10&publish_time=" + publish_time + "&offset=" + adapter.getCount();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                mListView.stopLoadMore();
                List<VodDetailBean> more = VodJsonParse.getVodDetailList(t);
                if (more != null && more.size() > 0) {
                    // Appends to the same list the adapter was built with and redraws the list.
                    adapter.appendItem(more);
                    mListView.setPullLoadEnable(more.size() > 9);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mListView.stopLoadMore();
                // A failed page turns load-more off until a later refresh succeeds and turns it
                // back on.
                mListView.setPullLoadEnable(false);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void loadItemData() {
        // Fetches the detail of the current item so the player can choose a stream and the title
        // and column name can be updated.
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id_2 + "&column_id=" + column_id + "&count=10";

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The action bar shows the column name from the detail response.
                    actionBar.setTitle(JsonUtil.parseJsonBykey(jsonObject, "column_name"));
                    title = JsonUtil.parseJsonBykey(jsonObject, "title");
                    mVideoViewLayout.setProgramName(title);
                    ArrayList<VideoRateBean> rateList = new ArrayList<VideoRateBean>();
                    // The "video" field holds JSON text that is parsed again. Its "stream" array
                    // becomes one VideoRateBean per entry, built from the entry's m3u8, name and
                    // unique_id.
                    JSONObject videoObj = new JSONObject(JsonUtil.parseJsonBykey(jsonObject, "video"));
                    JSONArray ratearray = new JSONArray(JsonUtil.parseJsonBykey(videoObj, "stream"));
                    int len = ratearray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject rateobj = ratearray.getJSONObject(i);
                        VideoRateBean rbean = new VideoRateBean();
                        rbean.setM3u8(JsonUtil.parseJsonBykey(rateobj, "m3u8"));
                        rbean.setName(JsonUtil.parseJsonBykey(rateobj, "name"));
                        rbean.setStream_name(JsonUtil.parseJsonBykey(rateobj, "unique_id"));
                        rateList.add(rbean);
                    }
                    // The rate list and the fallback URL go to the video layout, which returns the
                    // URL that is then played.
                    loadVideoUrl(mVideoViewLayout.getCurrentRateUrl(rateList, video_url));
                } catch (Exception e) {
                    loadVideoUrl(video_url);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                loadVideoUrl(video_url);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar, goes full screen and turns off bar tinting; portrait
        // undoes each step. Any other orientation changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoViewLayout.onOrientationLandscape();
            actionBar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoViewLayout.onOrientationPortrait();
            actionBar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

    @Override
    public void fullScreen() {
        // Only requests landscape; the layout switch itself happens in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // Uses the latest title, which loadItemData may have replaced since launch.
        String content = "我正通过@" + getString(R.string.app_name) + " 客户端观看《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", pic_url);
        Go2Util.goShareActivity(VodPlayDetailInfoActivity.this, sign, bundle, share_map);
    }

    @Override
    public void comment() {
        // The comment screen opens only when both the item id and the module id are known;
        // otherwise the tap does nothing.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("app_uniqueid", bundle_id);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_fromid);
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, false, bundle);
        }
    }

    /**
     * Swipe gestures are left empty, so swiping does not navigate away from the player.
     */
    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player lifecycle is forwarded. On stop and destroy the player is notified before the
        // activity's own teardown.
        mVideoViewLayout.onResume();
    }

    @Override
    protected void onStop() {
        mVideoViewLayout.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mVideoViewLayout.onDestroy();
        super.onDestroy();
    }

    /**
     * Holds the list from the first-page response and grows it in place through appendItem.
     */
    private class MyAdapter extends BaseAdapter {
        private List<VodDetailBean> items;

        public MyAdapter(List<VodDetailBean> list) {
            this.items = list;
        }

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
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        public void appendItem(List<VodDetailBean> more) {
            items.addAll(more);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.vod_detail_list_item_2, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.zan = (TextView) convertView.findViewById(R.id.item_icon_1);
                holder.comment = (TextView) convertView.findViewById(R.id.item_icon_2);
                holder.divider = convertView.findViewById(R.id.item_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Styling is applied on every bind, so recycled rows always match the module's card
            // colour and spacing.
            holder.layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", ""));
            convertView.setPadding(
                    Util.toDip(ConvertUtils.toInt(
                            ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"))), 0,
                    Util.toDip(ConvertUtils.toInt(
                            ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"))), 0);
            // The divider height is card_vertical_space in dp. The cast needs the divider's parent
            // to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.height = Util.toDip(ConvertUtils.toInt(
                    ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0")));
            holder.divider.setLayoutParams(params);

            VodDetailBean bean = items.get(position);
            // The thumbnail is requested at 78×58 dp.
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.img, Util.toDip(78),
                    Util.toDip(58));

            holder.title.setText(bean.getTitle());

            // The like and comment counters are hidden with INVISIBLE, so their space in the row
            // is kept.
            holder.zan.setVisibility(View.INVISIBLE);
            holder.comment.setVisibility(View.INVISIBLE);

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView img;
            TextView title;
            TextView zan;
            TextView comment;
            View divider;
        }

    }

    @Override
    public void back() {
        // In landscape, back first returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 当前为竖屏
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed and routed through back(); every other key keeps its
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回按钮点击事件
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
