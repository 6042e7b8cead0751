/*
 * Shows a special-topic detail screen as a list. Its headers hold either an auto-advancing image
 * slideshow or a theme image with a brief and guide entries, and one card per content column
 * follows them. onCreate builds the views, then a SpecialProcessor requests the detail and the
 * list and reports back through handler messages: the detail message stores slideBean and reruns
 * initData, while the list message groups SpecialContent items by column name into specialMap and
 * refreshes MyAdapter. Each card is filled with item views chosen by cssid in getViewByCssid and
 * fed through the mapping object, while the slideshow shares mPicViews, header_items and index
 * with IndexPagerAdapter, scrollPoint and a Timer that posts flips to timerHandler.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SpecialProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialDetailTypeTwoActivity extends BaseSimpleActivity implements DataLoadListener {
    public static final String TAG = "SpecialDetailActivity";

    /**
     * Style settings read from the module's _listStyleSet entry and handed to every item view
     * along with module_data; null when module_data is null.
     */
    private Map<String, String> list_data;

    /**
     * Topic id from the launching bundle; SpecialProcessor is built with it, so every detail and
     * list request uses it.
     */
    private String id_2;
    /**
     * Title from the bundle, used by initActionBar and replaced later if the loaded detail carries
     * a non-empty title of its own.
     */
    private String title;

    private RelativeLayout mContentView;
    /**
     * Slideshow container inside mHeaderView; assigned only in initHeader and hidden until slide
     * images arrive.
     */
    private RelativeLayout header_layout;
    public ListViewLayout listViewLayout;
    private SpecialProcessor processor;
    /**
     * Header holding the theme image and brief; added in initView before the slideshow header and
     * guide headers, so it sits above them in the list.
     */
    private View themeView;
    /**
     * Cell size written by MyAdapter's constructor.
     */
    int width;
    int height;
    /**
     * Detail result delivered by message 2000; null until then, which makes initData do nothing.
     */
    private SpecialSlideBean slideBean;
    private RelativeLayout special_theme_brief_layout;
    private ImageView themeImageView;
    private TextView themeBriefView;

    /**
     * Guide header views added by initData, kept so a later call can remove them before adding new
     * ones.
     */
    private List<View> guideViews = new ArrayList<>();

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("_listStyleSet"));
        id_2 = bundle.getString("id");
        title = bundle.getString("title");
        mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
        setContentView(mContentView, false);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f4f4f4"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        // Tapping the failure layout retries both requests; processor is assigned later in
        // onCreate, but a click can only arrive after onCreate returns.
        mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                processor.getSpecialDeatail();
                processor.getSpecialList(3, 0);
            }
        });
        // Both status layouts start hidden; mRequestLayout becomes the list's empty view in
        // initView.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        // Created before initView and initHeader because both add header views to its list; load
        // callbacks come back to onLoadMore.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(0));
        listViewLayout.setListLoadCall(this);
        // initView and initHeader need listViewLayout. initData runs before initHeader assigns
        // header_layout and does no work here only because slideBean is still null.
        initActionBar();
        initView();
        initData();
        initHeader();
        // The adapter is attached before any request is sent, so the first list message can call
        // notifyDataSetChanged on it.
        adapter = new MyAdapter();
        listViewLayout.setAdapter(adapter);
        // Paging starts disabled; messages 3000 and 4000 can turn it on.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 puts the list beneath the other children of the content view, which are drawn
        // after it.
        mContentView.addView(listViewLayout, 0);
        // The processor gets handler, so its results arrive as the messages handled below on the
        // main thread.
        processor = new SpecialProcessor(mContext, id_2, handler, fdb, api_data, listViewLayout);
        processor.getSpecialDeatail();
        processor.getSpecialList(0, 0);
    }

    private void initView() {
        // While the list has no rows, mRequestLayout is shown in its place.
        listViewLayout.getListView().setEmptyView(mRequestLayout);
        themeView = View.inflate(mContext, R.layout.specia_theme_icon_2, null);
        listViewLayout.getListView().addHeaderView(themeView);

        themeImageView = (ImageView) themeView.findViewById(R.id.special_theme_img);
        themeBriefView = (TextView) themeView.findViewById(R.id.special_theme_brief);
        special_theme_brief_layout = (RelativeLayout) themeView.findViewById(R.id.special_theme_brief_layout);

        // Full width at a 640:300 ratio; for a width of 1080 px the height is 1080 * 300 / 640 =
        // 506.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 300 / 640);
        themeImageView.setLayoutParams(params);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Falls back to a fixed default title when the bundle has none.
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle("专题详情");
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only menu id -2 is handled; any other id is ignored.
        switch (mid) {
            case -2:
                left2Right();
                break;
        }
    }

    /**
     * Fills the headers from slideBean. Slide images take precedence: with at least one, the
     * slideshow is shown, the theme image hidden and the pages built. Otherwise the first
     * SpecialBean of the list drives the theme image, title, brief and guide headers. An exception
     * while reading either value is printed and leaves that value null.
     */
    private void initData() {
        if (slideBean != null) {
            SpecialBean specialBean = null;
            List<Summary> slideLists = null;
            try {
                slideLists = slideBean.getSlideImgs();
                // get(0) throws on an empty list; the catch leaves specialBean null, but
                // slideLists was read first, so slides can still show.
                specialBean = slideBean.getList().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (slideLists != null && slideLists.size() > 0) {
                if (header_layout.getVisibility() == View.GONE) {
                    header_layout.setVisibility(View.VISIBLE);
                }
                if (themeImageView.getVisibility() == View.VISIBLE) {
                    themeImageView.setVisibility(View.GONE);
                }
                createHeaderViews(slideLists);
            } else if (specialBean != null) {
                if (themeImageView.getVisibility() == View.GONE) {
                    themeImageView.setVisibility(View.VISIBLE);
                }
                if (header_layout.getVisibility() == View.VISIBLE) {
                    header_layout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(specialBean.getTitle())) {
                    actionBar.setTitle(specialBean.getTitle());
                }
                if (!TextUtils.isEmpty(specialBean.getImgUrl())) {
                    // Loaded at a 320:113 ratio, e.g. 1080 * 113 / 320 = 381 px tall.
                    ImageLoaderUtil.loadingImg(mContext, specialBean.getImgUrl(), themeImageView, Variable.WIDTH, Variable.WIDTH * 113 / 320);
                }
                String brief = specialBean.getBrief();
                // Line breaks are removed so the brief reads as one paragraph.
                if (!Util.isEmpty(brief) && brief.contains("\n")) {
                    brief = brief.replace("\n", "");
                }
                if (!Util.isEmpty(brief)) {
                    // The leading spaces indent the first line of the brief.
                    themeBriefView.setText("           " + brief);
                } else {
                    // An empty brief hides its whole layout.
                    special_theme_brief_layout.setVisibility(View.GONE);
                }
                // Removes guide headers from earlier calls so repeated detail messages do not
                // stack them.
                for (View v : guideViews) {
                    listViewLayout.getListView().removeHeaderView(v);
                }
                Summary[] summarys = specialBean.getSummary();
                if (summarys != null) {
                    // One guide header per Summary, holding its title and content, appended after
                    // the existing headers.
                    for (Summary sum : summarys) {
                        View view = View.inflate(mContext, R.layout.specia_theme_guide, null);
                        listViewLayout.getListView().addHeaderView(view);
                        guideViews.add(view);
                        ((TextView) view.findViewById(R.id.special_guide_content)).setText(sum.getContent());
                        ((TextView) view.findViewById(R.id.special_guide_title)).setText(sum.getTitle());
                    }
                }
            }
        }
    }

    /**
     * Builds the item view class name from cssid, e.g. cssid 12 tries ItemView12, and lets
     * ReflectUtil create it through a Context constructor or a static getInstance. If that yields
     * nothing, or cssid is empty, module id tuji falls back to ItemView5 and any other module to
     * ItemView9. On a fallback cssid is overwritten so setCssid records the view type actually
     * returned.
     */
    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView itemView = null;
        if (!TextUtils.isEmpty(cssid)) {
            itemView = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{mContext},
                    "getInstance", new Class[]{Context.class}, new Object[]{mContext});
        }
        if (itemView == null) {
            if (TextUtils.equals("tuji", module_id)) {
                cssid = "5";
                itemView = ItemView5.getInstance(mContext);
            } else {
                cssid = "9";
                itemView = ItemView9.getInstance(mContext);
            }
        }
        itemView.setCssid(cssid);
        return itemView;
    }

    /**
     * Appends one item view per content to the card's layout, all sharing the same ListViewHolder.
     * Each is configured in a fixed sequence: attach, bind holder and fdb, pass module and list
     * style data, set the mapping, size images, reset, then set the content. An empty list leaves
     * the card with only its title.
     */
    private void addContent(ListViewHolder lholder, LinearLayout itemLayout, List<SpecialContent> list) {

        for (SpecialContent contentBean : list) {
            String cssid = contentBean.getCssid();
            BaseItemView itemView = getViewByCssid(cssid, contentBean.getModuleId());
            itemLayout.addView(itemView);
            itemView.initView(lholder, itemView, fdb);
            itemView.setModuleData(module_data, list_data);
            itemView.setMapping(mapping);
            itemView.setImageSize();
            itemView.resetView(lholder, itemView);
            itemView.setData(lholder, contentBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the map and cancelling the timer stops the slideshow task from posting further
        // flips to timerHandler once the screen is gone.
        specialMap.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the views of one column card so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        View left;
        LinearLayout layout;
        TextView title;
        LinearLayout special_column_item_title_layout;
        RelativeLayout special_column_layout;
    }

    /**
     * One row per column of specialMap, each row a card with a colored bar, the column title and
     * the column's item views.
     */
    class MyAdapter extends DataListAdapter {
        private int card_Horizontal_Space = 0;
        private int car_Vertical_Space = 0;

        public MyAdapter() {
            // The right shift by zero leaves the value unchanged. Three cells share the width
            // minus side and gap spacing; if dip2px(24) gave 72 and dip2px(14) gave 42 on a 1080
            // px screen, width would be (1008 - 42) / 3 = 322 and height 225.
            width = (Variable.WIDTH - Util.dip2px(24)) >> 0;
            width = (width - Util.dip2px(14)) / 3;
            height = (int) (width * 0.7);

            // Card spacing from the module attributes, defaulting to 7 when unset.
            card_Horizontal_Space=ConfigureUtils.getMultiNum(module_data,"attrs/card_horizontal_space",7);
            car_Vertical_Space=ConfigureUtils.getMultiNum(module_data,"attrs/card_vertical_space",7);
        }

        @Override
        public int getCount() {
            // getCount copies the column names of specialMap into items so that getItem and
            // getView can index them by position. specialMap is a LinkedHashMap, so items keeps
            // first-seen column order, and names the map no longer has are dropped.
            items.clear();
            Set<Map.Entry<String, List<SpecialContent>>> set = specialMap.entrySet();
            Iterator<Map.Entry<String, List<SpecialContent>>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<SpecialContent>> entry = it.next();
                if (!items.contains(entry.getKey()))
                    items.add(entry.getKey());
            }
            // The map size matches items because items was rebuilt from the same keys just above.
            return specialMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the column name, relying on getCount having rebuilt items first.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.specia_column_item_2, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_layout);
                holder.title = (TextView) convertView.findViewById(R.id.special_column_item_title);
                holder.left = convertView.findViewById(R.id.special_column_item_left);
                holder.special_column_item_title_layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_title_layout);
                holder.special_column_layout = (RelativeLayout) convertView.findViewById(R.id.special_column_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ListViewHolder listHolder;
            // The ListViewHolder is stored on the inner layout and reused for every item view of
            // the card each time the row is bound.
            if (holder.layout.getTag() == null) {
                listHolder = new ListViewHolder();
                holder.layout.setTag(listHolder);
            } else {
                listHolder = (ListViewHolder) holder.layout.getTag();
            }
            // Margins are set only when either spacing is positive. The first card gets no top
            // margin, and later cards get the vertical space above them.
            if (card_Horizontal_Space > 0 || car_Vertical_Space > 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (position == 0) {
                    lp.setMargins(Util.parseSize320(card_Horizontal_Space), 0, Util.parseSize320(card_Horizontal_Space), 0);
                }else{
                    lp.setMargins(Util.parseSize320(card_Horizontal_Space), Util.parseSize320(car_Vertical_Space), Util.parseSize320(card_Horizontal_Space), 0);
                }
                holder.special_column_layout.setLayoutParams(lp);
            }
            holder.left.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd4"));
            holder.special_column_layout.setBackgroundColor(
                    ConfigureUtils.getMultiColor(module_data,ConfigureUtils.template_map, "attrs/listBackground", "globalBackground","#ffffff"));
            String key = (String) items.get(position);
            // A column named with the string null shows its items without a title bar.
            if (key.equals("null")) {
                holder.special_column_item_title_layout.setVisibility(View.GONE);
            } else {
                holder.special_column_item_title_layout.setVisibility(View.VISIBLE);
                holder.title.setText(key);
            }
            // The card is rebuilt on every bind, so a recycled row never keeps item views from
            // another column.
            holder.layout.removeAllViews();
            addContent(listHolder, holder.layout, specialMap.get(key));
            return convertView;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Only an arg1 of 3 shows the empty state with its text; any other 1000
                    // message changes nothing.
                    if (msg.arg1 == 3) {
                        listViewLayout.setEmptyText("无相关数据");
                        listViewLayout.showEmpty();
                    }
                    break;
                case 2000:
                    listViewLayout.showData(true);
                    // Stores the detail and reruns initData, which is what fills the headers.
                    slideBean = (SpecialSlideBean) msg.obj;
                    initData();
                    break;
                case 3000:
                    // On failure paging is re-enabled and both header images are hidden.
                    listViewLayout.showFailure();
                    listViewLayout.getListView().setPullLoadEnable(true);
                    if (header_layout.getVisibility() == View.VISIBLE) {
                        header_layout.setVisibility(View.GONE);
                    }
                    if (themeImageView.getVisibility() == View.VISIBLE) {
                        themeImageView.setVisibility(View.GONE);
                    }
                    break;
                case 5000:
                    // Hides the request layout and shows the empty state with the no-data image.
                    mRequestLayout.setVisibility(View.GONE);
                    listViewLayout.setEmptyImage(R.drawable.favor_nodata_2x);
                    listViewLayout.showEmpty();
                    break;
                case 4000:
                    listViewLayout.showData(true);
                    List<SpecialContent> list = (List<SpecialContent>) msg.obj;
                    int size = list.size();
                    // Fewer than 15 contents disables paging and 15 or more enables it; a batch of
                    // 15 allows another load, one of 14 does not.
                    if (size < 15) {
                        listViewLayout.getListView().setPullLoadEnable(false);
                    } else {
                        listViewLayout.getListView().setPullLoadEnable(true);
                    }
                    // The refresh time is updated only when arg1 is not 2 and arg2 is not 1.
                    if (msg.arg1 != 2 && msg.arg2 != 1) {
                        listViewLayout.getListView().setRefreshTime(String.valueOf(System.currentTimeMillis()));
                    }
                    // Unless arg1 is 2, the new batch replaces all columns. With 2 it is merged
                    // in, so an existing column grows and a new one is appended after the others.
                    if (msg.arg1 != 2) {
                        specialMap.clear();
                    }
                    // group the contents by their column name
                    for (int i = 0; i < size; i++) {
                        SpecialContent bean = list.get(i);
                        String key = bean.getSpecialContentColumn();
                        // A column keeps the position of its first content because specialMap
                        // keeps insertion order.
                        if (specialMap.containsKey(key)) {
                            specialMap.get(key).add(bean);
                        } else {
                            List<SpecialContent> lt = new ArrayList<SpecialContent>();
                            lt.add(bean);
                            specialMap.put(key, lt);
                        }
                    }
                    // getCount then rebuilds the column list from the map.
                    adapter.notifyDataSetChanged();
                    break;
            }
        };
    };

    /**
     * Column name to its contents, in insertion order so cards appear in the order columns first
     * arrive; cleared on each replacing batch and in onDestroy.
     */
    private Map<String, List<SpecialContent>> specialMap = Collections
            .synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
    private MyAdapter adapter;

    /**
     * A refresh asks for list mode 1 from offset 0. Loading more passes mode 2 and the number of
     * contents already held across all columns, e.g. columns of 4 and 11 give an offset of 15.
     */
    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        if (isRefresh) {
            processor.getSpecialList(1, 0);
        } else {
            int size = 0;
            Iterator<String> it = specialMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                size += specialMap.get(key).size();
            }
            processor.getSpecialList(2, size);
        }
    }

    /**
     * Adapts SpecialContent to the ViewDataMapping read by the item views; every method casts its
     * argument, so only SpecialContent objects may be passed.
     */
    ViewDataMapping mapping = new ViewDataMapping() {
        public ImageData getImg(Object contentBean) {
            ImageData img = new ImageData();
            img.url = ((SpecialContent) contentBean).getImgUrl();
            return img;
        }

        public String getTitle(Object contentBean) {
            return ((SpecialContent) contentBean).getTitle();
        }

        @Override
        public String getId(Object contentBean) {
            return ((SpecialContent) contentBean).getId();
        }

        public String getBrief(Object contentBean) {
            return ((SpecialContent) contentBean).getBrief();
        }

        public String getOutlink(Object contentBean) {
            return ((SpecialContent) contentBean).getOutlink();
        }

        public String getModuleid(Object contentBean) {
            return ((SpecialContent) contentBean).getModuleId();
        }

        @Override
        public String getConent_fromid(Object contentBean) {
            return ((SpecialContent) contentBean).getContent_fromid();
        }

        @Override
        public List<ImageData> getChilds(Object contentBean) {
            SpecialContent bean = (SpecialContent) contentBean;
            List<ImageData> imageDatas = new ArrayList<>();
            // Child images come from one path split on #. A path without # yields an empty list,
            // while a#b gives two entries; empty trailing parts are dropped by split.
            if (!TextUtils.isEmpty(bean.getChildImgPath()) && bean.getChildImgPath().contains("#")) {
                String[] imgArray = bean.getChildImgPath().split("#");
                int l = imgArray.length;
                for (int i = 0; i < l; i++) {
                    ImageData imageData = new ImageData();
                    imageData.url = imgArray[i];
                    imageDatas.add(imageData);
                }
            }
            return imageDatas;
        }

        @Override
        public String getCssid(Object contentBean) {
            return ((SpecialContent) contentBean).getCssid();
        }

        @Override
        public String getCommentNum(Object contentBean) {
            return ((SpecialContent) contentBean).getComment_num();
        }

        @Override
        public String getClickNum(Object contentBean) {
            return ((SpecialContent) contentBean).getClick_num();
        }

        @Override
        public String getTime(Object contentBean) {
            return ((SpecialContent) contentBean).getCreate_time();
        }
    };

    @SuppressLint("InflateParams")
    private void initHeader() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.487f));
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vote_header_layout, null);
        mPicViewPager = (ViewPager) mHeaderView.findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(lp);
        mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
        header_layout = (RelativeLayout) mHeaderView.findViewById(R.id.pager_layout);
        header_layout.setVisibility(View.GONE);
        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    private TextView mCursorTextView;
    private ViewPager mPicViewPager;
    private TextView mHeaderTitle;

    /**
     * One page view per slide, rebuilt by createHeaderViews and served by IndexPagerAdapter.
     */
    private List<View> mPicViews = new ArrayList<View>();
    private View mHeaderView;

    /**
     * Current slide, kept across rebuilds and reset to 0 when it no longer fits the new list.
     */
    private int index = 0;
    /**
     * Slideshow timer; change cancels the previous one so only one runs at a time.
     */
    private Timer timer;

    @SuppressLint("InflateParams")
    private void createHeaderViews(final List<Summary> imgUrls) {
        header_items = imgUrls;
        mPicViews.clear();
        View view = null;
        ImageView imageView = null;
        int l = imgUrls.size();
        for (int i = 0; i < l; i++) {
            view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
            imageView = (ImageView) view.findViewById(R.id.header_img);
            ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH, Variable.WIDTH * 300 / 640);
            mPicViews.add(view);
            imageView.setTag(imgUrls.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Summary summary = (Summary) v.getTag();
                    if (summary != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", summary.getId());
                        map.put("title", summary.getTitle());
                        Go2Util.goTo(mContext, Go2Util.join(summary.getModuleId(), "", map), "", summary.getOutLink(), null);
                    }
                }
            });
        }
        mPicViewPager.setAdapter(new IndexPagerAdapter());
        // E.g. an index of 4 with 3 new slides falls back to the first slide.
        if (index >= l) {
            index = 0;
        }
        mPicViewPager.setCurrentItem(index);
        scrollPoint(index);
        change(imgUrls.size());
        mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every selection restarts the timer, including selections made by timerHandler,
                // so consecutive automatic flips follow the initial 3 s delay rather than the 5 s
                // period.
                index = position;
                scrollPoint(position);
                change(imgUrls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Timer task that posts the slide count to timerHandler, so the page change runs on the main
     * thread rather than the timer thread.
     */
    private class ViewPageUpDate extends TimerTask {
        private int count;

        public ViewPageUpDate(int count) {
            this.count = count;
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            timerHandler.sendEmptyMessage(count);
        }
    }

    // restart the slideshow timer: first flip after 3s, then every 5s
    private void change(int listSize) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new ViewPageUpDate(listSize), 3000, 5000);
    }

    /**
     * Serves the prebuilt views in mPicViews instead of inflating pages, so each position maps to
     * one fixed view object.
     */
    private class IndexPagerAdapter extends PagerAdapter {
        public int getCount() {
            return mPicViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * After a rebuild the list can be shorter than the old pages, so out-of-range positions
         * remove the view the pager handed back.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < mPicViews.size()) {
                ((ViewPager) container).removeView(mPicViews.get(position));
            } else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        /**
         * A view that already has a parent is only logged, not added again, since adding a view
         * that has a parent throws.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPicViews.get(position);
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) container).addView(v, 0);
            }
            return v;
        }
    }

    /**
     * Draws one dot per slide as HTML font tags, coloring the selected dot with the button color
     * and the rest white; for 3 slides at position 1 the dots read white, colored, white. It also
     * shows the title of the selected summary.
     */
    private void scrollPoint(final int new_position) {
        String but_color = ConfigureUtils.getMultiValue(module_data,"attrs/button_backgroundcolor", "#2f8dd4");
        String color = "#ffffff";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {
            color = new_position == i ? but_color : "#ffffff";
            buffer.append("<font color='").append(color).append("'>● </font>");
        }
        mCursorTextView.setText(Html.fromHtml(buffer.toString()));

        if (header_items != null && header_items.size() > 0) {
            mHeaderTitle.setText(header_items.get(new_position).getTitle());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the slide count, and the next page wraps around, e.g. from page 2
            // of 3 to (2 + 1) % 3 = 0. Exceptions from the pager are printed and that flip is
            // skipped.
            int count = msg.what;
            int currentItem = mPicViewPager.getCurrentItem();
            try {
                mPicViewPager.setCurrentItem((++currentItem) % count, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Summaries behind the slides, read by scrollPoint for the title shown under the pager.
     */
    private List<Summary> header_items;

}
