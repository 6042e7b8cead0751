/*
 * Shows a video-on-demand module as tabbed pages: a program list and a channel list, each an
 * XListView inside a SimplePagerView whose tabs come from the api's columnSet setting. Selecting a
 * tab posts its tag to mLoadDataHandler after 300 ms. The handler shows any cached response held
 * in fdb for that list's URL, then always requests fresh data. Successful responses are saved back
 * to fdb under the same URL and parsed into VodBean lists that replace the list's adapter. Channel
 * rows fetch their own sub-columns row by row and either expand into a grid or open the channel's
 * detail page, while onResume reads the shared broadcast_play and vod_play_id preferences to mark
 * the audio item now playing.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout sizes and colours are read from module_data once in getContentView, and both adapters
 * reuse them for every row they build.
 */
public class VodTypeFourFragment extends BaseSimpleFragment implements ModuleBackEvent {

    private RelativeLayout mContentView;
    private XListView mProgramList, mChannelList;
    private LinearLayout mProgramRequsetLayout, mChannelRequsetLayout;
    private LinearLayout mProgramFailedLayout, mChannelFailedLayout;
    private LayoutInflater mInflater;
    /**
     * Card margins after Util.toDip; when both are 0 the rows keep the margins set in their
     * layouts.
     */
    private int card_Horizontal_Space = 0, card_Vertical_Space = 0;
    private int dividerColor = 0;

    /**
     * Last successfully parsed lists; the error handlers show the failure layout only while the
     * matching list is null or empty, so a failed refresh over existing data leaves the list on
     * screen.
     */
    private ArrayList<VodBean> programs, channels;
    private ProgramAdapter mProgramAdapter;
    private ChannelAdapter mChannelAdapter;
    private SimplePagerView dataView;
    /**
     * Pager pages in tab order, filled once in getViews.
     */
    List<View> views = new ArrayList<View>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        initBaseViews(mContentView);
        // The base loader is hidden because each list page has its own request layout.
        mRequestLayout.setVisibility(View.GONE);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        // listBackground falls back to the template's globalBackground value when the module sets
        // none.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "globalBackground", "")));
        card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
        card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", Variable.Card_Vertical_Space));
        dividerColor = ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor", Variable.DividerColor);
        mInflater = inflater;
        // getViews must run before setListeners, which attaches listeners to the pager, lists and
        // failure layouts that getViews creates.
        getViews();
        setListeners();
        return mContentView;
    }

    @Override
    public void onResume() {
        Log.d("app_factory", "broadcast_play = " + mSharedPreferenceService.get("broadcast_play", ""));
        // Only a broadcast_play of "playing" or "play" selects the item whose id is stored in
        // vod_play_id; the adapter must already exist, and it is created only after program data
        // loads.
        if (("playing".equals(mSharedPreferenceService.get("broadcast_play", "")) || "play".equals(mSharedPreferenceService.get("broadcast_play", ""))) && mProgramAdapter != null) {
            mProgramAdapter.setSelectedId(mSharedPreferenceService.get("vod_play_id", ""));
            mProgramAdapter.notifyDataSetChanged();
        } else if (("pause".equals(mSharedPreferenceService.get("broadcast_play", "")) || Util.isEmpty(mSharedPreferenceService.get("broadcast_play", ""))) && mProgramAdapter != null) {
            mProgramAdapter.setSelectedId("a");
            mProgramAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    private void getViews() {
        dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        // columnSet is read as comma-separated "tag=title" pairs: "recommend=A,all=B" gives two
        // tabs, recommend titled A and all titled B.
        String columnSet = ConfigureUtils.getMultiValue(api_data, "columnSet", "");
        List<TabData> tags = new ArrayList<>();
        // An entry without "=" throws on split[1], which ends the loop keeping only the earlier
        // entries; an empty columnSet splits into one empty entry and so yields no tabs.
        try {
            String[] ss = columnSet.split(",");
            for (String s : ss) {
                String[] split = s.split("=");
                tags.add(new TabData(split[1], split[0]));
            }
        } catch (Exception e) {

        }
        // With no usable entries a single recommend tab is used, so tags.get(0) below always has
        // an element.
        if (tags.size() == 0) {
            tags.add(new TabData("节目推荐", "recommend"));
        }
        dataView.getTagLayout().setTags(tags);
        boolean openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"));
        int topMargin = 0;
        // The tab bar is shown only when openColumn is on (default "1") and there is more than one
        // tab.
        if (openColumn && tags.size() > 1) {// 打开了tab 并且不止一个tab
            dataView.enableTabBar(true);
            // The list's top margin leaves room for the tab bar less the vertical card space: with
            // card_vertical_space "5" it is Util.toDip(30); with the tab bar hidden it stays 0.
            topMargin = Util.toDip(35 - ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0")));
        }

        // Both pages inflate the same layout, and each keeps its own request and failure layouts
        // so their loading states stay independent.
        View mProgramView = mInflater.inflate(R.layout.vod_live_list, null);
        mProgramList = (XListView) mProgramView.findViewById(R.id.list_view);
        mProgramList.init(topMargin, 0);
        mProgramRequsetLayout = (LinearLayout) mProgramView.findViewById(R.id.request_layout);
        mProgramFailedLayout = (LinearLayout) mProgramView.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mProgramRequsetLayout);

        View mChannelView = mInflater.inflate(R.layout.vod_live_list, null);
        mChannelList = (XListView) mChannelView.findViewById(R.id.list_view);
        mChannelList.init(topMargin, 0);
        mChannelRequsetLayout = (LinearLayout) mChannelView.findViewById(R.id.request_layout);
        mChannelFailedLayout = (LinearLayout) mChannelView.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mChannelRequsetLayout);

        // Only the tags "recommend" and "all" get a page; any other tag adds none, so the pager
        // can hold fewer pages than there are tabs.
        for (TabData data : tags) {
            if (TextUtils.equals("recommend", (CharSequence) data.getTag())) {//节目推荐
                views.add(mProgramView);
            } else if (TextUtils.equals("all", (CharSequence) data.getTag())) {//全部频道
                views.add(mChannelView);
            }
        }
        dataView.setViews(views);
        // Inserted at index 0 so the pager is drawn beneath the content view's other children.
        mContentView.addView(dataView, 0);
        // The first tab's data is loaded after 300 ms through the same handler that page changes
        // use.
        Message msg = new Message();
        msg.obj = tags.get(0).getTag();
        mLoadDataHandler.sendMessageDelayed(msg, 300);
    }

    private void setListeners() {
        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab indicator in step with the selected page.
                dataView.getTagLayout().updatePosition(arg0, false);
                // A page index outside the tab list throws and is ignored, so no load is posted
                // for that page.
                try {
                    Message msg = new Message();
                    // The posted value is the tab tag; the handler loads programs only when it
                    // equals "recommend" and channels otherwise.
                    msg.obj = dataView.getTagLayout().getTags().get(arg0).getTag();
                    mLoadDataHandler.sendMessageDelayed(msg, 300);
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the tab indicator by the scroll fraction while a page is dragged.
                dataView.getTagLayout().move(arg0, arg1);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // Pull-to-refresh skips the cache and requests the network directly; load-more does
        // nothing, and setPullLoadEnable(false) is applied once data is shown.
        mProgramList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                getProgramData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mChannelList.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                getChannelData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mProgramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The first two adapter positions come before the program rows, so subtracting 2 maps
            // a row to its index in the shown adapter's list; clicks on those two leading
            // positions become negative and are ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position -= 2;
                if (position >= 0) {
                    // Reads the adapter's list field directly because ProgramAdapter.getItem
                    // returns null.
                    VodBean bean = mProgramAdapter.list.get(position);
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("id", bean.getId());
                    args.put("name", bean.getName());
                    // An is_audio of "1" opens VodAudioDetails; any other value opens the page
                    // named by VodUtil.getDetailName, both with the go/VodTypeFour setting.
                    if (bean.getIs_audio().equals("1")) {
                        Go2Util.goTo(mContext, Go2Util.join((String) module_data.get("sign"), "VodAudioDetails", args), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/VodTypeFour", ""), null);
                    } else {
                        Go2Util.goTo(mContext, Go2Util.join((String) module_data.get("sign"), VodUtil.getDetailName(module_data), args), bean
                                .getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/VodTypeFour", ""), null);
                    }
                }
            }
        });
        // Retrying hides the failure layout and shows the loader again before requesting, since
        // the success and error handlers only ever hide the loader.
        mProgramFailedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgramFailedLayout.setVisibility(View.GONE);
                mProgramRequsetLayout.setVisibility(View.VISIBLE);
                getProgramData();
            }
        });
        mChannelFailedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChannelFailedLayout.setVisibility(View.GONE);
                mChannelRequsetLayout.setVisibility(View.VISIBLE);
                getChannelData();
            }
        });
    }

    /**
     * msg.obj must hold the tab tag as a String, because it is cast before the comparison.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (((String) msg.obj).equals("recommend")) {
                getProgramDataFromDB();
            } else {
                getChannelDataFromDB();
            }
        }
    };

    /**
     * 节目数据获取
     */

    private void getProgramDataFromDB() {
        // The column URL is also the fdb cache key, matching what getProgramData saves on success.
        final String url = ConfigureUtils.getUrl(api_data, "column");
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        // A cached copy is shown at once with its saved time; the network request then runs either
        // way and replaces it.
        if (bean != null) {
            mProgramRequsetLayout.setVisibility(View.GONE);
            setProgramData(bean.getData(), bean.getSave_time());
        }
        getProgramData();
    }

    private void getProgramData() {
        final String url = ConfigureUtils.getUrl(api_data, "column");
        // With no connection only a toast is shown; the request is still made and its error path
        // handles the failure.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The raw response is saved before parsing, so a response that fails to parse
                // still replaces the cached copy.
                Util.save(fdb, DBListBean.class, response, url);
                mProgramRequsetLayout.setVisibility(View.GONE);
                mProgramList.stopRefresh();
                // The refresh time is the current time in milliseconds, as text.
                setProgramData(response, System.currentTimeMillis() + "");

            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mProgramRequsetLayout.setVisibility(View.GONE);
                mProgramList.stopRefresh();
                // The error toast is skipped when offline, since no_connection was already shown
                // before the request.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                if (programs == null || programs.size() <= 0) {
                    mProgramFailedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A null response changes nothing. If parsing throws, programs keeps its earlier list, and
     * that list is shown again.
     */
    private void setProgramData(String response, String refreshTime) {
        if (response != null) {
            mProgramList.setRefreshTime(refreshTime);
            try {
                programs = VodJsonParse.getVodList(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (programs != null && programs.size() > 0) {
                mProgramFailedLayout.setVisibility(View.GONE);
                // A new adapter is made on every load, so its selectedId starts empty until
                // onResume sets it again.
                mProgramAdapter = new ProgramAdapter(programs);
                mProgramList.setAdapter(mProgramAdapter);
                // Paging is turned off; the whole list comes from one response.
                mProgramList.setPullLoadEnable(false);
            }
        }
    }

    /**
     * Same cache-then-network order as getProgramDataFromDB, with the ccolumn URL as both request
     * and cache key.
     */
    private void getChannelDataFromDB() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            mChannelRequsetLayout.setVisibility(View.GONE);
            setChannelData(bean.getData(), bean.getSave_time());
        }
        getChannelData();
    }

    private void getChannelData() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                Util.save(fdb, DBListBean.class, response, url);
                mChannelRequsetLayout.setVisibility(View.GONE);
                mChannelList.stopRefresh();
                setChannelData(response, System.currentTimeMillis() + "");

            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mChannelRequsetLayout.setVisibility(View.GONE);
                mChannelList.stopRefresh();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // As for programs, the failure layout appears only when no channels have been
                // shown yet.
                if (channels == null || channels.size() <= 0) {
                    mChannelFailedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * An empty or unparsable result returns early, leaving the previous adapter and its rows in
     * place.
     */
    private void setChannelData(String response, String refreshTime) {
        if (response != null) {
            mChannelList.setRefreshTime(refreshTime);
            try {
                channels = VodJsonParse.getVodList(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (channels != null && channels.size() > 0) {
                mChannelFailedLayout.setVisibility(View.GONE);
            } else {
                return;
            }

            mChannelAdapter = new ChannelAdapter(channels);
            mChannelList.setAdapter(mChannelAdapter);
            mChannelList.setPullLoadEnable(false);
        }
    }

    /**
     * Opens an item's detail page: is_audio "1" goes to VodAudioDetails, any other value to the
     * page from VodUtil.getDetailName; the video branch reads go/VodDetailVodTypeFour, the audio
     * branch go/VodTypeFour.
     */
    private void goVodDetail(String id, String name, String outlink, String is_audio) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("id", id);
        args.put("name", name);
        if (is_audio.equals("1")) {//音频详情页
            Go2Util.goTo(mContext, Go2Util.join((String) module_data.get("sign"), "VodAudioDetails", args), outlink, ConfigureUtils
                    .getMultiValue(module_data, "go/VodTypeFour", ""), null);
        } else {//视频详情页
            Go2Util.goTo(mContext, Go2Util.join((String) module_data.get("sign"), VodUtil.getDetailName(module_data), args),
                    outlink, ConfigureUtils.getMultiValue(module_data, "go/VodDetailVodTypeFour", ""), null);
        }
    }

    @Override
    public void goBack() {

    }

    /**
     * Binds program rows; selectedId decides which audio item shows the playing icon.
     */
    private class ProgramAdapter extends BaseAdapter {
        private ArrayList<VodBean> list;
        private String selectedId = "";

        public ProgramAdapter(ArrayList<VodBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return placeholders, so callers read list by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        private void setSelectedId(String id) {
            this.selectedId = id;
        }

        /**
         * Program rows are recycled through ViewHolder; the playing mark is recomputed on every
         * bind from selectedId.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are built and styled only when no recycled row is given; the margins and
            // colours set here stay on the row when it is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vod_live_list_item, null);
                holder.mLogo = (ImageView) convertView.findViewById(R.id.item_logo);
                holder.mName = (TextView) convertView.findViewById(R.id.item_name);
                holder.mProgram = (TextView) convertView.findViewById(R.id.item_program);
                holder.mMark = (ImageView) convertView.findViewById(R.id.video_item_mark);
                holder.mVodLayout = (LinearLayout) convertView.findViewById(R.id.vod_layout);

                holder.mLine = (View) convertView.findViewById(R.id.item_layout_line);

                if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
                    lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
                    holder.mVodLayout.setLayoutParams(lp);
                }
                holder.mLine.setBackgroundColor(dividerColor);
                holder.mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VodBean bean = list.get(position);
            holder.mName.setText(bean.getName());


            // showTime "1" shows content_update_time, read as seconds since the epoch and
            // multiplied by 1000 for Date; a missing or non-numeric value leaves the text empty.
            if (ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "0").equals("1")) {
                holder.mProgram.setVisibility(View.VISIBLE);
                try {
                    holder.mProgram.setText("最新更新：" + new SimpleDateFormat("MM月dd日").format(new Date(
                            Long.parseLong(bean.getContent_update_time()) * 1000)));
                } catch (Exception e) {
                    holder.mProgram.setText("");
                }
            } else {
                // INVISIBLE rather than GONE keeps the text's space, so row heights match whether
                // or not times are shown.
                holder.mProgram.setVisibility(View.INVISIBLE);
            }
            ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.mLogo, Util.toDip(80), Util.toDip(50));
            // is_audio "0" always shows the play icon; any other value shows a headphone icon, in
            // its playing form only when the id equals selectedId.
            if ("0".equals(bean.getIs_audio())) {
                holder.mMark.setImageResource(R.drawable.vod_icon_play_l_2x);
            } else {
                if (selectedId.equals(bean.getId())) {
                    holder.mMark.setImageResource(R.drawable.vod_icon_headphone_l_playing_2x);
                } else {
                    holder.mMark.setImageResource(R.drawable.vod_icon_headphone_l_2x);
                }
            }

            return convertView;
        }
    }

    /**
     * Shared by both adapters: program rows fill mLogo, mMark, mName, mProgram, mVodLayout and
     * mLine, and channel rows fill all fields but mMark and mProgram.
     */
    static class ViewHolder {
        ImageView mLogo;
        ImageView mMark;
        TextView mName;
        TextView mProgram;
        LinearLayout mVodLayout;
        LinearLayout mLayout01, mLayout02;
        FrameLayout mLayout03;
        View mLine;
        NoScrollGridView mGrid;
        ImageView mArrow;
    }

    /**
     * Binds channel rows, each of which may expand into a grid of sub-columns.
     */
    private class ChannelAdapter extends BaseAdapter {
        private ArrayList<VodBean> list;

        public ChannelAdapter(ArrayList<VodBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row and holder are made on every call and convertView is not reused, so each
            // call also sends a fresh sub-column request for that row.
            final ViewHolder holder = new ViewHolder();
            View view = mInflater.inflate(R.layout.vod_channel_list_item, null);
            holder.mVodLayout = (LinearLayout) view.findViewById(R.id.item_layout_main);
            holder.mLogo = (ImageView) view.findViewById(R.id.item_logo);
            holder.mName = (TextView) view.findViewById(R.id.item_name);
            holder.mArrow = (ImageView) view.findViewById(R.id.item_arrow);
            holder.mGrid = (NoScrollGridView) view.findViewById(R.id.item_grid);
            holder.mLayout01 = (LinearLayout) view.findViewById(R.id.item_layout_1);
            holder.mLayout02 = (LinearLayout) view.findViewById(R.id.item_layout_2);
            holder.mLayout03 = (FrameLayout) view.findViewById(R.id.item_layout_3);
            holder.mLine = (View) view.findViewById(R.id.item_layout_line);
            if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
                lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
                holder.mVodLayout.setLayoutParams(lp);
            }
            holder.mLine.setBackgroundColor(dividerColor);
            holder.mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));

            // Two-column grid with 10 dp gaps; the transparent selector hides the pressed
            // highlight.
            holder.mGrid.setNumColumns(2);
            holder.mGrid.setHorizontalSpacing(Util.dip2px(10));
            holder.mGrid.setVerticalSpacing(Util.dip2px(10));
            holder.mGrid.setSelector(android.R.color.transparent);
            final VodBean bean = list.get(position);
            ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.mLogo, Util.toDip(80), Util.toDip(50));
            final String name = bean.getName();
            final String channelId = bean.getId();
            // Sub-columns are requested from the sub_column URL with fid set to the channel id.
            String urlString = ConfigureUtils.getUrl(api_data, "sub_column") + "&fid=" + channelId;
            holder.mName.setText(name);
            mDataRequestUtil.request(urlString, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    // An empty response leaves the grid tag unset, which the header click treats
                    // as 0.
                    if (!TextUtils.isEmpty(response)) {
                        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                        try {
                            // Each array entry becomes a map of string fields; a JSONException
                            // stops the loop but keeps the entries already built.
                            JSONArray array = new JSONArray(response);
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", JsonUtil.parseJsonBykey(obj, "id"));
                                map.put("name", JsonUtil.parseJsonBykey(obj, "name"));
                                map.put("content", JsonUtil.parseJsonBykey(obj, "content"));
                                map.put("is_audio", JsonUtil.parseJsonBykey(obj, "is_audio"));
                                map.put("outlink", JsonUtil.parseJsonBykey(obj, "outlink"));
                                String img_url = "";
                                try {
                                    // The icon URL joins host, dir, filepath and filename from
                                    // icon.icon_1.default; if any level is missing the URL stays
                                    // empty.
                                    JSONObject defaObj = obj.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
                                    img_url = JsonUtil.parseJsonBykey(defaObj, "host") + JsonUtil.parseJsonBykey(defaObj, "dir")
                                            + JsonUtil.parseJsonBykey(defaObj, "filepath") + JsonUtil.parseJsonBykey(defaObj, "filename");
                                } catch (Exception e) {
                                }
                                map.put("img_url", img_url);
                                data.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Nothing is bound once the fragment has no activity, since SimpleAdapter
                        // needs it as a context.
                        if (getActivity() != null) {
                            if (data != null && data.size() > 0) {
                                // The grid's tag holds the sub-column count, which the header
                                // click uses to choose between expanding and opening the detail
                                // page.
                                holder.mGrid.setTag(data.size());
                                // Only each entry's name is shown, in
                                // vod_2_item_gridview_item_name.
                                holder.mGrid.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.vod_channel_gridview_item, new String[]{"name"},
                                        new int[]{R.id.vod_2_item_gridview_item_name}) {
                                    @Override
                                    public long getItemId(int position) {
                                        // Item ids are the sub-column's id parsed as a long.
                                        return Long.parseLong(((HashMap<String, String>) getItem(position)).get("id").toString());
                                    }
                                });
                            } else {
                                holder.mGrid.setTag(0);
                            }
                            holder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                                    // The click reads the captured data list by position rather
                                    // than going through the adapter.
                                    HashMap<String, String> map = data.get(position);
                                    goVodDetail(map.get("id"), map.get("name"), map.get("outlink"), map.get("is_audio"));
                                }
                            });
                        }

                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    // A failed request sets the count to 0, so the header opens the channel
                    // itself.
                    holder.mGrid.setTag(0);
                }
            });

            holder.mLayout01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Before the sub-column reply arrives the tag is null; unboxing it throws and
                    // is caught, so tag stays 0 and the click opens the channel's detail page.
                    int tag = 0;
                    try {
                        tag = (Integer) holder.mGrid.getTag();
                    } catch (Exception e) {
                    }
                    // With no sub-columns the channel's own detail opens; otherwise the header
                    // toggles the grid area mLayout03, the arrow and the header background.
                    if (tag == 0) {
                        goVodDetail(channelId, name, bean.getOutlink(), bean.getIs_audio());
                    } else {
                        // isOpen belongs to the adapter, not to the row, so the branch taken
                        // follows the last toggle made on any row.
                        if (isOpen) {
                            holder.mArrow.setImageResource(R.drawable.vod_item_collapse_arrow_down_2x);
                            holder.mLayout02.setBackgroundColor(0xffffffff);
                            holder.mLayout03.setVisibility(View.GONE);
                            isOpen = false;
                        } else {
                            holder.mArrow.setImageResource(R.drawable.vod_item_collapse_arrow_up_2x);
                            holder.mLayout02.setBackgroundColor(0xfffafafa);
                            holder.mLayout03.setVisibility(View.VISIBLE);
                            isOpen = true;
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Starts false and changes only on header clicks in rows that have sub-columns.
         */
        private boolean isOpen = false;

    }

}
