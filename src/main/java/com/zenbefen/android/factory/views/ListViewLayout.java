/*
 * Hosts one column's list page and switches between its whole-page states. The host sets an
 * adapter, a DataLoadListener and optional headers, then calls firstLoad. Every refresh path,
 * including pull-down, failure retry and a sub-tag click, goes through load(true), and pull-up
 * goes through load(false). The listener fetches the data and answers with showData, showFailure
 * or showEmpty, which stop the XListView headers and choose which of the loading, failure and
 * empty views shows. The shared firstLoading flag stops firstLoad from sending a second request
 * until one of those answers clears it.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 一个栏目的列表页：中间是可下拉刷新、上拉加载更多的 XListView，
 * 另有"加载中"、"加载失败，点击重试"、"无数据"三种整页状态，列表上方可以挂子栏目条，
 * 列表顶上可以挂栏目头、幻灯片、"最新消息"等头部。
 * 数据由 setListLoadCall 设的 DataLoadListener 去取：刷新（首次加载、下拉、失败重试、换子栏目）回调 isRefresh=true，
 * 加载更多回调 false；取完后调用方调 showData / showFailure。
 */
public class ListViewLayout extends LinearLayout implements DataListView {

    private XListView mListView;
    private View mRequestLayout;
    private View mFailureLayout;
    private View mEmptyLayout;
    private TextView mEmptyText;
    private ImageView mEmptyImg;
    /** 需要登录的列表才有：未登录时代替列表显示的"登录"提示 */
    private LinearLayout mLoginLayout;
    private HorizontalScrollView mSubTagScroll;
    private LinearLayout mSubTagLayout;

    /**
     * Stays null until setAdapter runs. While it is null, firstLoad does nothing and showData
     * treats the list as empty.
     */
    private DataListAdapter adapter;
    private DataLoadListener listLoadCall;
    private TabData tabData;
    private TagBean subTag;
    private Map<String, String> module_data;
    private View headerView;
    private View secondHeaderView;
    private View columnHeaderView;
    private View cardView;
    private boolean isLocal;
    private boolean newMsg;
    private int index;
    /** 首次加载已发出、还没回来 */
    private boolean firstLoading;

    public ListViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * 需要登录的列表（needLogin 为 true）另备一个登录提示，先隐藏，未登录时由 showLoginLayout 显示
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin, boolean needLogin, Map<String, String> module_data) {
        // The four-argument constructor inflates the layout first, so mListView and its parent
        // already exist when the login overlay is attached below.
        this(context, attrs, topMargin, bottomMargin);
        this.module_data = module_data;
        if (needLogin) {
            // The overlay goes into the list's parent, which must be a FrameLayout because of the
            // cast, so it covers the list. The tip is child 0 and the button is child 1, and
            // showLoginLayout relies on that order.
            mLoginLayout = new LinearLayout(context);
            mLoginLayout.setOrientation(VERTICAL);
            mLoginLayout.setGravity(android.view.Gravity.CENTER);
            mLoginLayout.setVisibility(View.GONE);
            TextView tip = new TextView(context);
            tip.setText("登录后才能查看");
            tip.setTextColor(Color.parseColor("#666666"));
            tip.setTextSize(16);
            mLoginLayout.addView(tip);
            Button login = new Button(context);
            login.setText("登录");
            mLoginLayout.addView(login);
            ((FrameLayout) mListView.getParent()).addView(mLoginLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * @param topMargin    列表上方留白（给浮在上面的栏目条）
     * @param bottomMargin 列表下方留白（给底部菜单）
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 列表占满放进去的地方（调用方多是 addView(listViewLayout, 0) 不带参数）；留白用 padding
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.x_list_layout, this, true);
        // The margins are applied as padding on this layout. The sub-tag bar and the list
        // therefore both sit inside them.
        setPadding(0, topMargin, 0, bottomMargin);

        mListView = (XListView) findViewById(R.id.xlistview);
        mRequestLayout = findViewById(R.id.request_layout);
        mFailureLayout = findViewById(R.id.loading_failure_layout);
        mEmptyLayout = findViewById(R.id.list_empty_layout);
        mEmptyText = (TextView) findViewById(R.id.list_empty_text);
        mEmptyImg = (ImageView) findViewById(R.id.list_empty_img);
        mSubTagScroll = (HorizontalScrollView) findViewById(R.id.list_subtag_scroll);
        mSubTagLayout = (LinearLayout) findViewById(R.id.list_subtag_layout);

        // Pull-down asks for the first page and pull-up asks for the next one. Both go through
        // load, so nothing is requested until setListLoadCall has been called.
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
        // 加载失败，点一下重新拉第一页
        mFailureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure view is swapped for the loading view before the request goes out, so
                // the page never shows both at once.
                mFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                load(true);
            }
        });
    }

    /**
     * Passes this layout to the listener so it can tell which list is asking. With no listener the
     * call does nothing, and whatever state is showing stays as it is.
     */
    private void load(boolean isRefresh) {
        if (listLoadCall != null) {
            listLoadCall.onLoadMore(this, isRefresh);
        }
    }

    /**
     * 给列表用的 adapter，多列的子类在这里把条目拼成行
     */
    protected ListAdapter toListAdapter(DataListAdapter adapter) {
        return adapter;
    }

    /**
     * 列表头部包一层：头部 GONE 时外层跟着缩成 0 高，不在列表里留空行
     */
    private void addListHeader(View view) {
        // A new FrameLayout is built for each header. Calling addListHeader twice with the same
        // view would try to give it a second parent.
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(view);
        mListView.addHeaderView(wrapper);
    }

    @Override
    public void setAdapter(final DataListAdapter adapter) {
        this.adapter = adapter;
        adapter.setListView(this);
        // The list view gets the result of toListAdapter, which subclasses may wrap. The observer
        // below is still registered on the original DataListAdapter, so it sees the raw data
        // changes.
        mListView.setAdapter(toListAdapter(adapter));
        // "无数据"之后数据才到（如专题页先回题图、后回内容）：列表一有数据就收起"无数据"
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The observer only hides the empty view and never shows it. Showing it is left to
                // showData and showEmpty, which know whether a load has finished.
                if (!adapter.isEmpty()) {
                    mEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 下拉式栏目（drop）：列表顶上挂栏目头，标题栏的下拉标题显示当前栏目名，
     * 栏目多于一个时带下拉箭头。
     *
     * @param sign      模块名，不分栏目（栏目标题为占位的 "NO"）时显示它
     * @param index     栏目个数
     * @param module_id 当前（第一个）栏目的标题
     */
    @Override
    public void setColumnHeaderView(View view, HogeActionBar actionBar, String sign, int index, String module_id) {
        columnHeaderView = view;
        addListHeader(view);
        // "NO" marks a module without columns, so the title shows the module name instead. Any
        // other value is shown as it is.
        actionBar.getDropTitle().setText("NO".equals(module_id) ? sign : module_id);
        // Type 1 gives the collapsed, downward arrow. index is the column count here, so a single
        // column gets no arrow.
        ListHeadViewForGZ.setDropRightImg(getContext(), 1, index, actionBar);
    }

    @Override
    public void setSecondHeaderView(View view) {
        secondHeaderView = view;
        addListHeader(view);
    }

    /**
     * 这一批没有新消息：把"最新消息"藏起来。只藏不摘，以后有新消息时 setVisibility(VISIBLE) 还能再显示
     */
    @Override
    public void removeSecondHeaderView() {
        secondHeaderView.setVisibility(View.GONE);
    }

    @Override
    public void setHeaderView(View view) {
        headerView = view;
        addListHeader(view);
    }

    @Override
    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        mListView.setPullLoadEnable(enable);
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        mListView.setPullRefreshEnable(enable);
    }

    @Override
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public void setListLoadCall(DataLoadListener call) {
        this.listLoadCall = call;
    }

    @Override
    public void setRefreshTime(String time) {
        mListView.setRefreshTime(time);
    }

    @Override
    public void setSelection(int indexInList) {
        mListView.setSelection(indexInList);
    }

    /**
     * 子栏目条：列表上方一排子栏目，点一个就按它从第一页重新拉（getSubTag 返回它）；
     * 一个都没点时按本栏目拉。
     * 后两个参数目前的调用方传的是它的上下边距，这里不用。
     */
    @Override
    public void setSubTagDates(List<TabData> subTabDates, int animationType, int subIndex) {
        // The bar is rebuilt from scratch on each call, so the old items and their selected state
        // are dropped.
        mSubTagLayout.removeAllViews();
        // Uses the module's button background colour as the selected text colour, or "#3d9ac6"
        // when module_data has no such entry.
        int selectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
        // State sets are matched in order. The selected set must come first, because the empty set
        // that follows matches any state and gives "#333333".
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, Color.parseColor("#333333")});
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < subTabDates.size(); i++) {
            final TabData data = subTabDates.get(i);
            final TextView item = (TextView) inflater.inflate(R.layout.listview_subtag_item, mSubTagLayout, false);
            item.setText(data.getTitle());
            item.setTextColor(textColors);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the clicked item as selected and clears every other item, so
                    // exactly one sub-tag is highlighted.
                    for (int j = 0; j < mSubTagLayout.getChildCount(); j++) {
                        mSubTagLayout.getChildAt(j).setSelected(mSubTagLayout.getChildAt(j) == item);
                    }
                    // getSubTag returns this value from now on, so the refresh started below loads
                    // the clicked sub-tag.
                    subTag = (TagBean) data.getTag();
                    // The list scrolls to the top and shows the refresh header before the request
                    // goes out. The user sees the new sub-tag loading from the first page.
                    mListView.setSelection(0);
                    showRefreshProgress(Util.toDip(60));
                    load(true);
                }
            });
            mSubTagLayout.addView(item);
        }
        // An empty list hides the whole scroll bar instead of leaving an empty strip above the
        // list.
        mSubTagScroll.setVisibility(subTabDates.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTabData(TabData tabData) {
        this.tabData = tabData;
    }

    /**
     * 单列列表，列数固定为 1
     */
    @Override
    public void setColumnCount(int count) {
    }

    @Override
    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    @Override
    public void setCardHeaderView(View view) {
        cardView = view;
        addListHeader(view);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public XListView getListView() {
        return mListView;
    }

    @Override
    public View getCardView() {
        return cardView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getColumnHeaderView() {
        return columnHeaderView;
    }

    @Override
    public View getSecondHeaderView() {
        return secondHeaderView;
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public TabData getTab() {
        return tabData;
    }

    @Override
    public TagBean getSubTag() {
        return subTag;
    }

    @Override
    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean getNewMsg() {
        return newMsg;
    }

    @Override
    public void setNewMsg(boolean newMsg) {
        this.newMsg = newMsg;
    }

    /**
     * 切到这一页时调用：没在拉时拉第一页；还没有数据时显示"加载中"，已有数据就留着列表等新数据
     */
    @Override
    public void firstLoad() {
        // Returns without doing anything when there is no adapter yet or a first load is still
        // running. Switching back and forth between pages therefore sends no duplicate requests.
        if (adapter == null || firstLoading) {
            return;
        }
        // Cleared again only by showData(true), showFailure or showEmpty.
        firstLoading = true;
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        // 有的 adapter 空着时 getCount 也不为 0（如点播样式一按三个一行算行数），所以再看已有条数
        if (adapter.isEmpty() || adapter.getSize() == 0) {
            mRequestLayout.setVisibility(View.VISIBLE);
        }
        load(true);
    }

    /**
     * 显示"正在刷新"的头部（不触发加载），参数是头部露出的高度
     */
    @Override
    public void showRefreshProgress(int height) {
        mListView.showRefreshProgress(height);
    }

    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    /**
     * 数据已放进 adapter，显示列表。
     * loadOver 为 false：先摆出的是缓存，网络请求还在路上，刷新头部继续转；
     * 为 true：这次加载结束，收起刷新/加载更多，没有一条数据时显示"无数据"。
     */
    @Override
    public void showData(boolean loadOver) {
        // The loading and failure views are always hidden, even for cached data. The list becomes
        // visible while the network request keeps running.
        mRequestLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
        if (loadOver) {
            // Only a finished load releases firstLoading. A cache-only showData(false) keeps it
            // set, so firstLoad cannot start a second request.
            firstLoading = false;
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
        // With loadOver true and getSize() returning 0, for example, the empty view shows. With
        // loadOver false it stays hidden even on an empty list, because the network result may
        // still bring items.
        boolean empty = adapter == null || adapter.isEmpty() || adapter.getSize() == 0;
        mEmptyLayout.setVisibility(loadOver && empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载失败：收起刷新/加载更多；列表还空着时整页显示"加载失败，点击重试"，已有数据就保留列表
     */
    @Override
    public void showFailure() {
        // When the list already has data, only the refresh and load-more headers stop, and the
        // existing items stay on screen.
        firstLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mRequestLayout.setVisibility(View.GONE);
        if (adapter == null || adapter.isEmpty()) {
            mEmptyLayout.setVisibility(View.GONE);
            mFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刚刷新完：上次更新时间记为现在
     */
    @Override
    public void updateRefreshTime() {
        // Passes the current time in milliseconds as a decimal string. How that string is shown is
        // up to XListView.setRefreshTime.
        setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    /** 登录提示里的按钮被点时回调 */
    public interface ILogin {
        void goLogin();
    }

    public LinearLayout getLoginLayout() {
        return mLoginLayout;
    }

    /**
     * 显示登录提示（盖住整页的加载中、失败、无数据），点"登录"回调 login.goLogin
     */
    public void showLoginLayout(final ILogin login) {
        // Layouts built without needLogin have no login overlay, so the call does nothing for
        // them.
        if (mLoginLayout == null) {
            return;
        }
        mRequestLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        // Child 1 is the button added in the constructor. Each call replaces its click listener,
        // so only the latest ILogin is called back.
        mLoginLayout.getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login.goLogin();
            }
        });
        // The list is hidden so the overlay fills the page. showContentLayout brings it back.
        mListView.setVisibility(View.GONE);
        mLoginLayout.setVisibility(View.VISIBLE);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** "无数据"时显示的图片 */
    public void setEmptyImage(int resId) {
        mEmptyImg.setImageResource(resId);
        mEmptyImg.setVisibility(View.VISIBLE);
    }

    /** 与 setEmptyImage 相同：图片放在"无数据"文字上方 */
    public void setEmptyHeadImage(int resId) {
        setEmptyImage(resId);
    }

    /** 整页显示"无数据" */
    public void showEmpty() {
        // Clearing the flag here lets a later firstLoad send a new request.
        firstLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mRequestLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /** 上次更新时间记为缓存保存的时间 */
    public void updateRefreshTime(String time) {
        setRefreshTime(time);
    }

    public View getmFailureLayout() {
        return mFailureLayout;
    }

    public View getmRequestLayout() {
        return mRequestLayout;
    }

    public void setEmptyTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading "#".
        mEmptyText.setTextColor(Color.parseColor(color));
    }

    /** 登录后：收起登录提示，显示列表 */
    public void showContentLayout() {
        if (mLoginLayout != null) {
            mLoginLayout.setVisibility(View.GONE);
        }
        // The loading, failure and empty views are left as they are. The caller refreshes them
        // with a later load.
        mListView.setVisibility(View.VISIBLE);
    }
}
