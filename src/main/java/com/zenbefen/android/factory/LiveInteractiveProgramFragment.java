/*
 * Shows a live channel's program schedule as one list page per day in a tabbed pager, and reports
 * the chosen program to a LiveInteractiveListener. onCreateView builds the pager once.
 * getChannelData fetches the channel's save_time, and setTagData turns it into day tabs and empty
 * list pages keyed by a zone number: 0 is today, -1 yesterday, 1 tomorrow, and lower values are
 * earlier days. Selecting a page queues a delayed handler message that loads that zone's programs
 * from the local cache and then the network, and setProgramData fills the page and wires up item
 * clicks. Only one row across all pages is highlighted at a time, tracked through oldAdapter and
 * oldPosition.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveInteractiveProgramFragment extends BaseFragment {
    private LiveInteractiveListener mLiveInteractiveListener;
    private String channel_id = "";
    private LayoutInflater mInflater;
    /**
     * Index of the playing row within its day's list. In audio mode it is taken from the parsed
     * data on first load, or from a click, and saved to preferences.
     */
    private int nowPosition = 0;
    /**
     * Zone of the playing day in audio mode, 0 meaning today. Each loaded zone is compared with it
     * to decide which page restores the playing row.
     */
    private int day = 0;
    /**
     * Set by the caller to request initial highlighting. The audio branch clears it after the
     * first load; the video branch only reads it.
     */
    private boolean isFirst = false;
    private boolean isAudio = false;
    /**
     * Per-day list views, adapters and loading spinners, all keyed by zone. An adapter exists for
     * a zone only after its programs were shown, and onPageSelected relies on that to skip
     * reloading.
     */
    private SparseArray<XListView> mListMap = new SparseArray<XListView>();
    private SparseArray<ProgramAdapter> mAdapterMap = new SparseArray<ProgramAdapter>();
    private SparseArray<LinearLayout> mRequestLayoutMap = new SparseArray<>();

    public LiveInteractiveProgramFragment() {
    }

    public LiveInteractiveProgramFragment(Map<String, String> module_data, String channel_id) {
        this.module_data = module_data;
        this.channel_id = channel_id;
    }

    public LiveInteractiveProgramFragment(Map<String, String> module_data, String channel_id, int day, int nowPosition, boolean isFirst, boolean isAudio) {
        this.module_data = module_data;
        this.channel_id = channel_id;
        this.day = day;
        this.nowPosition = nowPosition;
        this.isFirst = isFirst;
        this.isAudio = isAudio;
    }

    public void setLiveInteractiveListener(LiveInteractiveListener listener) {
        this.mLiveInteractiveListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls reuse the cached view together
        // with its already loaded pages.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = (RelativeLayout) inflater.inflate(R.layout.live_interactive_program, null);

            initBaseViews();
            Injection.init(this, mContentView);
            mPagerView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data, null);
            mPagerView.enableTabBar(true);
            mPagerView.setEnablePager(false);
            program_layout.addView(mPagerView);
            setListeners();
            getChannelData();
        }

        // A cached view may still be attached to the container from an earlier call, and a view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @InjectByName
    private RelativeLayout empty_layout;
    @InjectByName
    private FrameLayout program_layout;
    @InjectByName
    private LinearLayout request_layout;
    @InjectByName
    private LinearLayout loading_failure_layout;

    private String save_time;
    private SimplePagerView mPagerView;
    private int begin;
    private int num;
    private int dayOfWeek;
    private static final String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * oldAdapter and oldPosition record the currently highlighted row, so setAdapterPoition can
     * clear it and onPageSelected can scroll back to it.
     */
    private int oldPosition;
    private ProgramAdapter oldAdapter;

    private void setListeners() {
        mPagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mPagerView.getTagLayout().updatePosition(position, true);
                // Page position maps to zone as position - num + 2. With num = 5, page 3 is today
                // (zone 0) and page 4 is tomorrow (zone 1).
                int zone = position - num + 2;
                if (null == mAdapterMap.get(zone)) {
                    // The zone travels as the message's what value and may be negative.
                    // Reselecting the page before its adapter exists queues another load.
                    mLoadDataHandler.sendEmptyMessageDelayed(zone, 500);
                } else {
                    int day = position - num + 2;
                    // When returning to the page that holds the highlighted row, its list scrolls
                    // back to that row.
                    if (oldAdapter != null && oldAdapter == mAdapterMap.get(day) && mListMap.get(day) != null) {
                        mListMap.get(day).setSelection(oldPosition);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float offset,
                                       int offsetPixels) {
                // Moves the tab indicator in step with the partial scroll offset.
                mPagerView.getTagLayout().move(position, offset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void getChannelData() {
        // Without a connection only a toast is shown; the loading layout stays visible and no
        // retry is scheduled.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            // An empty channel_id skips the request, leaving the loading layout as it is.
            if (!TextUtils.isEmpty(channel_id)) {
                String channel_detail_url = ConfigureUtils.getUrl(api_data,
                        "channel_detail");
                channel_detail_url += "&channel_id=" + channel_id;
                mDataRequestUtil.request(channel_detail_url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        request_layout.setVisibility(View.GONE);
                        if (!Util.isEmpty(response)) {
                            LiveChannelBean bean;
                            try {
                                // Only the first channel entry is used. An empty list, a
                                // non-numeric save_time or any failure while building the tabs
                                // falls into the catch and shows the empty layout.
                                bean = LiveJsonParse.getChannelData(response).get(0);
                                save_time = bean.getSave_time();
                                program_layout.setVisibility(View.VISIBLE);
                                setTagData(save_time);
                            } catch (Exception e) {
                                empty_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            empty_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The error toast is skipped when offline, but the failure layout is still
                        // shown.
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }

                        loading_failure_layout.setVisibility(View.VISIBLE);
                        // Tapping the failure layout hides every result layout, shows the loading
                        // layout again and repeats the whole channel request.
                        loading_failure_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                empty_layout.setVisibility(View.GONE);
                                program_layout.setVisibility(View.GONE);
                                loading_failure_layout.setVisibility(View.GONE);
                                request_layout.setVisibility(View.VISIBLE);
                                getChannelData();
                            }
                        });
                    }
                });
            }
        }

    }

    private void setTagData(String save_time) {
        // num is the number of day tabs: save_time in hours, integer-divided by 24, but never
        // fewer than 3, so yesterday, today and tomorrow always exist. "72" gives 3, "168" gives
        // 7, and an empty value gives 3.
        if (TextUtils.isEmpty(save_time)) {
            num = 3;
        } else {
            num = Integer.parseInt(save_time) / 24;
            if (num < 3) {
                num = 3;
            }
        }
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        // Calendar counts Sunday as 1, so subtracting 1 gives an index into week where 0 is
        // Sunday.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1; //获取当前日期时星期几
        // begin is the weekday index of the first tab, today minus (num - 2) days, wrapped into
        // 0..6. The second modulo fixes negative remainders when num is large. On a Wednesday (3)
        // with num = 5 it gives 0, so the tabs read Sunday, Monday, yesterday, today, tomorrow.
        begin = ((dayOfWeek + 7 - num + 2) % 7 + 7) % 7;

        List<View> views = new ArrayList<>();
        List<TabData> tabs = new ArrayList<>();
        // Row height comes from attrs/columnHeight (default 35) and is converted by Util.toDip,
        // then used for every day's list.
        int h = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/columnHeight", "35")));
        for (int i = begin; i < begin + num; i++) {
            TabData data;
            // The last three tabs get relative labels. Earlier ones use week[i % 7], because i can
            // run past 6.
            if (i == begin + num - 3) {
                data = new TabData("昨天", "昨天");
            } else if (i == begin + num - 2) {
                data = new TabData("今天", "今天");
            } else if (i == begin + num - 1) {
                data = new TabData("明天", "明天");
            } else {
                data = new TabData(week[i % 7], week[i % 7]);
            }
            tabs.add(data);


            View view = mInflater.inflate(R.layout.live_detail_pager, null);

            XListView mListView = (XListView) view.findViewById(R.id.list_view);
            mListView.init(h, 0);

            LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
            ConfigureUtils.getLoadingGifView(mContext, requestLayout);

            views.add(view);
            // Tab i maps to zone i - begin - num + 2, the same zone that onPageSelected computes
            // from the page position.
            mListMap.put(i - begin - num + 2, mListView);
            mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
        }

        mPagerView.getTagLayout().setTags(tabs);
        mPagerView.setViews(views);
        // Jumps to today's page (index num - 2, always at least 1) after a short delay. The
        // resulting page change fires onPageSelected, which triggers today's first data load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPagerView.getViewPager().setCurrentItem(num - 2, true);
            }
        }, 100);
    }

    private void getProgramDataFromDB(int zone) {
        // The URL serves both as the request address and as the cache key for Util.find and
        // Util.save.
        String url = ConfigureUtils.getUrl(api_data, "program")
                + "&channel_id=" + channel_id + "&zone=" + zone;

        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        // A cached copy is shown at once and hides the spinner. The network request below is sent
        // regardless, and its result replaces the cached copy when it succeeds.
        if (dbListBean != null) {
            requestLayout.setVisibility(View.GONE);
            setProgramData(url, dbListBean.getData(), zone);
        }
        getProgramData(zone);
    }

    private void getProgramData(final int zone) {
        final String url = ConfigureUtils.getUrl(api_data, "program")
                + "&channel_id=" + channel_id + "&zone=" + zone;
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (requestLayout != null) {
                    requestLayout.setVisibility(View.GONE);
                }
                if (!Util.isEmpty(response)) {
                    // The raw response is cached under the URL before display, so later loads and
                    // network errors can fall back to it.
                    Util.save(fdb, DBListBean.class, response, url);
                    setProgramData(url, response, zone);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (requestLayout != null) {
                    requestLayout.setVisibility(View.GONE);
                }

                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }

                // On failure the cached copy, if any, is shown instead.
                DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    setProgramData(url, dbListBean.getData(), zone);
                }
            }
        });
    }

    private void setProgramData(final String url, String response, final int zone) {
        // Zones without a list page are ignored. A null or empty item list also returns early
        // without storing an adapter, so the next selection of that page loads again.
        final XListView mListView = mListMap.get(zone);
        if (mListView == null) {
            return;
        }
        final List<LiveProgramBean> items = LiveJsonParse.parseJsonData(response);
        if (items == null || items.size() <= 0) {
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        final ProgramAdapter adapter = new ProgramAdapter(items);
        // Storing the adapter marks the zone as loaded for onPageSelected and lets click handling
        // and highlighting find it. Each load builds a new adapter, so a network load replaces the
        // one built from the cache.
        mAdapterMap.put(zone, adapter);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        //音频
        if (isAudio) {
            // On the first audio load, the playing row is taken from LiveJsonParse.nowPosition and
            // persisted along with the current day. isFirst is then cleared so later loads keep
            // the saved values.
            if (isFirst) {
                nowPosition = LiveJsonParse.nowPosition;
                isFirst = false;
                mSharedPreferenceService.put("live_play_position", nowPosition);
                mSharedPreferenceService.put("live_play_zone", day);
            }
            // Only the playing day, and only for the channel recorded under live_play_id, has its
            // row highlighted and scrolled to, with its theme pushed to the listener and
            // preferences. The bounds check keeps nowPosition from indexing past a shorter list.
            if (zone == day && channel_id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                setAdapterPoition(mAdapterMap.get(zone), zone, LiveJsonParse.nowPosition);
                mListView.setSelection(nowPosition);
                LiveProgramBean programBean = null;
                if (nowPosition < items.size()) {
                    programBean = items.get(nowPosition);
                }
                if (programBean != null) {
                    mLiveInteractiveListener.setProgramText(programBean.getTheme());
                    mSharedPreferenceService.put("live_play_program", programBean.getTheme());
                }
            }
        } else {
            // For video, only today's page is highlighted, and only while isFirst is set. This
            // branch never clears isFirst, so each later load of today repeats the highlight.
            if (zone == 0 && isFirst) {
                setAdapterPoition(mAdapterMap.get(zone), zone, LiveJsonParse.nowPosition);
                mListView.setSelection(LiveJsonParse.nowPosition);
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Click positions are shifted down by two before indexing the adapter, and
                // anything before that offset is ignored.
                position -= 2;
                if (position < 0) {
                    return;
                }
                LiveProgramBean bean = (LiveProgramBean) mAdapterMap.get(zone).getItem(position);
                String date = bean.getDates() + " " + bean.getStart_time();
                // Rows with display "0" ignore clicks. So do rows for which compareTime is true,
                // the same check that greys them out in getView.
                if ("0".equals(bean.getDisplay()) ||
                        DataConvertUtil.compareTime(DataConvertUtil.formatTime(date, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                    return;
                }
                String video_url = bean.getM3u8();
                mLiveInteractiveListener.setProgramText(bean.getTheme());
                mLiveInteractiveListener.loadVideoHandler(video_url);
                // In audio mode the clicked program becomes the playing one, and its day, index
                // and theme are persisted.
                if (isAudio) {
                    day = zone;
                    nowPosition = position;
                    mSharedPreferenceService.put("live_play_program", bean.getTheme());
                    mSharedPreferenceService.put("live_play_position", nowPosition);
                    mSharedPreferenceService.put("live_play_zone", day);
                }
                setAdapterPoition(mAdapterMap.get(zone), zone, position);
            }
        });
    }


    /**
     * Keeps a single highlighted row across all day pages. The previous adapter is reset to -1
     * before the new one is set, and each setSelectedItem call repaints its list through
     * notifyDataSetChanged.
     */
    private void setAdapterPoition(ProgramAdapter adapter, int zone, int position) {
        if (oldAdapter != null) {
            oldAdapter.setSelectedItem(-1);
        }

        adapter.setSelectedItem(position);
        oldAdapter = adapter;

        oldPosition = position;
    }


    /**
     * Binds one day's programs to list rows. selectedItem is the highlighted index, or -1 for
     * none.
     */
    private class ProgramAdapter extends BaseAdapter {
        private List<LiveProgramBean> list;

        private int selectedItem = -1;

        public ProgramAdapter(List<LiveProgramBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return null == list ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedItem(int position) {
            this.selectedItem = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = mInflater.inflate(
                    R.layout.live_interactive_program_list_item, null);
            ImageView mImg = (ImageView) view.findViewById(R.id.item_statue);
            TextView mTime = (TextView) view.findViewById(R.id.item_time);
            TextView mName = (TextView) view.findViewById(R.id.item_name);
            TextView mMark = (TextView) view.findViewById(R.id.item_mark);

            LiveProgramBean bean = list.get(position);
            mTime.setText(bean.getStime());
            mName.setText(bean.getTheme());

            String date = bean.getDates() + " " + bean.getStart_time();
            boolean b = DataConvertUtil.compareTime(DataConvertUtil.formatTime(date, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            // Rows for which compareTime is true are drawn grey with the mark hidden, and they
            // never show the selection state.
            if (b) {
                mMark.setVisibility(View.INVISIBLE);
                mName.setTextColor(Color.LTGRAY);
                mTime.setTextColor(Color.LTGRAY);
            } else {
                // Display "1" shows a replay mark. It is relabelled as live when zhi_play is also
                // "1".
                if ("1".equals(bean.getDisplay())) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("回放");
                    if ("1".equals(bean.getZhi_play())) {
                        mMark.setText("直播中");
                    }
                }

                // The highlighted row shows the play-on icon and the template's main color behind
                // the mark. All other rows use the off icon and light grey.
                if (selectedItem == position) {
                    mImg.setImageResource(R.drawable.live_radio_icon_play_on);
                    mMark.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", ""));
                } else {
                    mImg.setImageResource(R.drawable.live_radio_icon_play_off);
                    mMark.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
            return view;
        }

    }

    /**
     * Bound to the looper of the thread that constructs the fragment. msg.what carries the zone
     * whose programs are loaded, cache first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getProgramDataFromDB(msg.what);
        }
    };
}
