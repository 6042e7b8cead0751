/*
 * Shows a paged list of special topics with an auto-advancing image carousel as the list header.
 * getContentView builds the ListViewLayout, header and adapter, and onStart calls onLoadMore after
 * a 500 ms delay until a response has arrived. onLoadMore shows a cached first page when the list
 * is empty, then requests the page from the network. Each response fills the adapter and passes
 * its slide images to createHeaderViews, which rebuilds the carousel pages and restarts the Timer.
 * Timer ticks reach the ViewPager only through timerHandler, and onDestroy cancels the Timer.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.view.SpecialItemView;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements DataLoadListener so the ListViewLayout can call onLoadMore for pull-to-refresh and
 * pull-up loading.
 */
public class SpecialFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * 每页加载条数
     */
    public static final int DETAULT_COUNT = 10;

    /**
     * Static, so the value read from "attrs/jumpIdentification" in getContentView is shared by
     * every instance. Both list rows and carousel images use it to build the detail link.
     */
    private static String SPECIALDETAIL = "SpecialDetail";

    private MyAdapter adapter;

    /**
     * List style settings taken from module_data "_listStyleSet" and handed to every item view;
     * null when there is no module data.
     */
    private Map<String, String> list_data;

    /**
     * 是否展示了数据
     */
    private boolean dataIsInView = false;

    private ListViewLayout listViewLayout;

    private RelativeLayout mContentView;

    private View mHeaderView;

    private RelativeLayout header_layout;
    /**
     * 图片ViewPager
     */
    private ViewPager mPicViewPager;
    /**
     * 正显示的指示点
     */
    private TextView mCursorTextView;

    /**
     * 导航类标题显示控件
     */
    private TextView mHeaderTitle;

    /**
     * One inflated page per slide image, rebuilt by createHeaderViews. Its size sets both the
     * pager's page count and the number of indicator dots.
     */
    private List<View> mPicViews = new ArrayList<View>();

    /**
     * Parallel to mPicViews; scrollPoint reads the title for the selected page from it.
     */
    private List<Summary> header_items;

    /**
     * Currently selected carousel page, kept across header rebuilds.
     */
    private int index = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment, so Timer ticks change the
     * ViewPager there and not on the Timer's own thread.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the page count sent by change(). With 3 pages and current item 2,
            // (2 + 1) % 3 = 0 moves back to the first page.
            int listSize = msg.what;
            int currentItem = mPicViewPager.getCurrentItem();
            //判断是否是最后一页，若是则回到第一页
            try {
                mPicViewPager.setCurrentItem((currentItem + 1) % listSize, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * At most one Timer is live: change() cancels the old one before creating a new one, and
     * onDestroy cancels the last.
     */
    private Timer timer;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // The background colour comes from module configuration, with white as the default.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);

        initBaseViews(mContentView);

        // Hides the request and failure layouts set up by initBaseViews.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        int menuHight = 0;
        // If "menuHeight" is missing or not numeric, Integer.valueOf throws, the exception is
        // swallowed and the height stays 0.
        try {
            menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
        } catch (Exception e) {

        }

        list_data = module_data != null ? ConfigureUtils.toMap(module_data.get("_listStyleSet")) : null;
        // The 45 and the menu height are converted to dip and passed to the list layout.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);

        // header
        initHeader();
        adapter = new MyAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        // Stays off until a response brings a full page.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 places the list beneath the other children of main_layout.
        mContentView.addView(listViewLayout, 0);

        SPECIALDETAIL = ConfigureUtils.getMultiValue(module_data, "attrs/jumpIdentification", "SpecialDetail");
        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first load is delayed 500 ms and passes listViewLayout, whose adapter is the
        // MyAdapter cast in onLoadMore.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 500);
        }

        if (mContentView != null) {
            // Registered here and removed again in onDestroy.
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    /**
     * 加载数据
     *
     * @param xListLayout 列表控件
     * @param isRefresh   是否是下拉刷新
     */
    @Override
    public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
        MyAdapter adapter = (MyAdapter) xListLayout.getAdapter();
        // A refresh starts at 0, and load-more continues from the current item count. For example,
        // with 20 items loaded the request uses offset=20 and asks for the next 10.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        String url = ConfigureUtils.getUrl(api_data, "special") + "&count=" + DETAULT_COUNT + "&offset=" + offset;

        // 缓存步骤
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<SpecialBean> specialItems = null;
                try {
                    SpecialSlideBean slideBean = SpecialListJsonUtil.getSpecialList(bean.getData());
                    if (slideBean != null) {
                        specialItems = (ArrayList<SpecialBean>) slideBean.getList();
                        createHeaderViews(slideBean.getSlideImgs());// 创建头部导航条
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is cleared even when the cached JSON fails to parse, which leaves
                // the list empty until the network answers.
                adapter.clearData();
                if (specialItems != null) {
                    adapter.appendData(specialItems);
                }
                xListLayout.setRefreshTime(bean.getSave_time());
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Responses that fail validation change nothing, but the finally block still
                    // marks data as shown.
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            // Only refresh responses are stored, under the offset-0 URL that the
                            // cache step reads, so the cache holds the first page.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        SpecialSlideBean slideBean = SpecialListJsonUtil.getSpecialList(response);
                        // Returning here still runs the finally block.
                        if (slideBean == null) {
                            return;
                        }
                        ArrayList<SpecialBean> specialItems = (ArrayList<SpecialBean>) slideBean.getList();
                        // 创建头部导航条
                        createHeaderViews(slideBean.getSlideImgs());
                        // An empty page during load-more shows "no more data" and turns off
                        // further loading. An empty refresh leaves the current items in place.
                        if (specialItems.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                            listViewLayout.getListView().setPullLoadEnable(false);
                        } else {
                            if (isRefresh) {
                                // Replaces whatever was shown before, including cached items from
                                // the cache step.
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(specialItems);
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            // A full page of 10 keeps pull-up loading on. For example, 7 items
                            // marks the last page.
                            listViewLayout.getListView().setPullLoadEnable(specialItems.size() >= DETAULT_COUNT);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    dataIsInView = true;
                    // Runs even if parsing threw, so the list leaves its loading state after any
                    // successful HTTP response.
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Only reports the error; dataIsInView stays as it was.
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops further ticks from posting to timerHandler after the fragment is gone.
            timer.cancel();
            timer = null;
        }

        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
    }

    /**
     * 初始化头部文件
     */
    private void initHeader() {
        // The pager is screen width wide and 0.487 of that high, truncated to int. For example, a
        // width of 1080 gives 1080 × 0.487 = 525.96, so the height is 525 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.487f));
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vote_header_layout, null);
        mPicViewPager = (ViewPager) mHeaderView.findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(lp);
        mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
        header_layout = (RelativeLayout) mHeaderView.findViewById(R.id.pager_layout);
        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    /**
     * 创建头部导航控件
     */
    private void createHeaderViews(final List<Summary> imgUrls) {

        // With no slide images the header area is hidden and the existing pages are left
        // untouched.
        if (imgUrls == null || imgUrls.size() == 0) {
            if (header_layout.getVisibility() == View.VISIBLE) {
                header_layout.setVisibility(View.GONE);
            }
            return;
        }
        if (header_layout.getVisibility() == View.GONE) {
            header_layout.setVisibility(View.VISIBLE);
        }

        header_items = imgUrls;

        // 初始化ViewPager
        mPicViews.clear();

        for (int i = 0, size = imgUrls.size(); i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
            // Each image is requested at screen width by 0.486 of screen width, matching the
            // pager's proportions.
            ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH, (int) (Variable.WIDTH * 0.486));
            mPicViews.add(view);

            // The tag carries the Summary so the click handler can read its id and title.
            imageView.setTag(imgUrls.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Summary summary = (Summary) v.getTag();
                    if (summary != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", summary.getId());
                        map.put("title", summary.getTitle());
                        // Opens the detail target named by SPECIALDETAIL, passing the slide's id
                        // and title.
                        Go2Util.goTo(mContext, Go2Util.join(sign, SPECIALDETAIL, map), "", "", null);
                    }
                }
            });
        }
        // A fresh adapter makes the pager re-read the rebuilt mPicViews.
        mPicViewPager.setAdapter(new IndexPagerAdapter());
        // index keeps the last selected page across rebuilds; if the new list is shorter,
        // it restarts at the first page.
        if (index >= imgUrls.size()) {
            index = 0;
        }
        // Restores the kept page, redraws the dots and title, and restarts the auto-advance timer.
        mPicViewPager.setCurrentItem(index);
        scrollPoint(index);
        change(imgUrls.size());
        mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restarting the timer on every page change means the next automatic step waits
                // the full 3 s initial delay after a manual swipe.
                index = position;
                scrollPoint(position);
                change(imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 轮播控制
     */
    private void change(final int listSize) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick comes after 3000 ms and later ticks every 5000 ms. The task runs on the
        // Timer thread, so it only sends a message and the handler moves the pager.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(listSize);
            }
        }, 3000, 5000);
    }

    /**
     * 设置当前点
     *
     * @param new_position
     */
    private void scrollPoint(int new_position) {

        // The highlight colour comes from configuration and defaults to "#2f8dd4"; the other dots
        // are white.
        String but_color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {
            // Builds one dot per page. For example, with 3 pages and position 1 the dots are
            // white, highlight, white.
            builder.append("<font color='" + (new_position == i ? but_color : "#ffffff") + "'>● </font>");
        }
        mCursorTextView.setText(Html.fromHtml(builder.toString()));

        if (header_items != null && header_items.size() > 0) {
            // The title shown is the one for the selected slide.
            mHeaderTitle.setText(header_items.get(new_position).getTitle());
        }
    }

    /**
     * 头部viewPager adapter
     */
    private class IndexPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPicViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view while the position is still within the current list, and
            // otherwise the object the pager passed in.
            if (position < mPicViews.size()) {
                ((ViewPager) container).removeView(mPicViews.get(position));
            } else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPicViews.get(position);
            // A view that already has a parent is not added again; the same view is still
            // returned.
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) container).addView(v, 0);
            }
            return v;
        }
    }

    /**
     * 主体布局加载adapter
     */
    private class MyAdapter extends DataListAdapter {
        public MyAdapter() {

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public void appendData(ArrayList data) {
            // Throws if data is null.
            items.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // Does not notify the list; every caller either appends next, and appendData notifies,
            // or leaves it to the following response.
            items.clear();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ListViewHolder in its tag, so the setup sequence below runs
            // only for newly created rows.
            BaseItemView itemView = (BaseItemView) convertView;
            final ListViewHolder holder;
            if (convertView == null) {
                holder = new ListViewHolder();
                itemView = SpecialItemView.getInstance(mContext);
                itemView.initView(holder, itemView, fdb);
                itemView.setModuleData(module_data, list_data);
                itemView.setMapping(mapping);
                itemView.setImageSize();
                itemView.resetView(holder, itemView);
                itemView.setTag(holder);
            } else {
                holder = (ListViewHolder) itemView.getTag();
            }

            // Binds the item at this position through the holder, using the mapping below to pick
            // its fields.
            itemView.setData(holder, items.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the clicked item through the fragment's adapter field at the captured
                    // position.
                    SpecialBean bean = (SpecialBean) adapter.getItem(position);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(sign, SPECIALDETAIL, map), "", "", null);
                }
            });
            return itemView;
        }
    }

    /**
     * 数据字段
     */
    ViewDataMapping mapping = new ViewDataMapping() {
        @Override
        public String getTime(Object data) {
            return ((SpecialBean) data).getCreate_time();
        }

        @Override
        public ImageData getImg(Object data) {
            ImageData imgData = new ImageData();
            imgData.url = ((SpecialBean) data).getImgUrl();
            return imgData;
        }

        @Override
        public String getTitle(Object data) {
            return ((SpecialBean) data).getTitle();
        }
    };
}
