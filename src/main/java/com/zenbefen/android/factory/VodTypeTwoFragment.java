/*
 * Shows a list of video columns, each row with a grid of sub-columns, under a header that holds a
 * slide pager and left and right buttons. onStart calls onLoadMore until a network response has
 * been handled. onLoadMore first fills the adapter from the row cached in fdb under the ccolumn
 * URL, then requests that URL, saves the body on refresh and replaces the rows. For each column
 * received, loadSubColumn fetches its sub-columns and keeps the raw JSON in the field map keyed by
 * column id, which MyAdapter.getView parses into that row's grid. Taps on a row image or a grid
 * cell open a detail screen through Go2Util, using the audio screen when is_audio is "1".
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's load callback through DataLoadListener; the list layout calls onLoadMore on
 * it once setListLoadCall(this) has run.
 */
public class VodTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    private RelativeLayout mContentView;
    private ListViewLayout listViewLayout;
    private SlideImageView slideImageView;
    private ImageView rightBtn, leftBtn;
    /**
     * Upper bound for the right button in the handler; while it is null, message 1 does not move
     * the pager.
     */
    private ArrayList<VodBean> header_items;
    /**
     * Maps a column id to the raw JSON body of its sub-column request; it stays null until the
     * first loadSubColumn call, so getView checks for null before reading it.
     */
    private Map<String, String> map = null;
    /**
     * Set once any success response has been handled, even an invalid or unparseable one, so later
     * onStart calls stop reloading; an error response leaves it false.
     */
    private boolean dataIsInView = false;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The root view gets its background colour from the module's attrs/listBackground setting,
        // and the space view is hidden.
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(64));
        View headerview = inflater.inflate(R.layout.vod_header, null);
        RelativeLayout layout = (RelativeLayout) headerview.findViewById(R.id.vod_header_slidelayout);
        // The slide view is as wide as the screen and half as tall, so a width of 720 gives a
        // height of 360.
        slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH, Variable.WIDTH / 2).setPageIndicator(0);

        leftBtn = (ImageView) headerview.findViewById(R.id.vod_header_left_btn);
        rightBtn = (ImageView) headerview.findViewById(R.id.vod_header_right_btn);

        // The header is added as the list's first row, so it scrolls with the columns rather than
        // staying fixed.
        listViewLayout.getListView().addHeaderView(headerview);

        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new MyAdapter());
        listViewLayout.setEmptyText("无相关数据");
        // Pull-to-load is turned off, so new loads come from refresh, onStart or the
        // failure-layout tap.
        listViewLayout.getListView().setPullLoadEnable(false);
        // The progress offset is 60 scaled by screen density; with DESITY 2.0 it becomes 120
        // pixels.
        listViewLayout.showRefreshProgress((int) (60 * Variable.DESITY));
        // Index 0 puts the list first among the root's children, so views that initBaseViews set
        // up are drawn above it.
        mContentView.addView(listViewLayout, 0);
        // Runs last because it attaches listeners to leftBtn and rightBtn, which are only found a
        // few lines above.
        setListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // Passing true runs the refresh path: the cache is read, a successful response is
            // saved, and the rows are replaced instead of appended.
            onLoadMore(listViewLayout, true);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    protected void setListener() {
        // A tap on the failure layout retries the load as a full refresh.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore(listViewLayout, true);
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through the handler as message 0 for back and 1 for forward, instead
                // of moving the pager directly.
                handler.sendEmptyMessage(0);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Going back stops at the first page; from position 0 nothing happens.
                if (slideImageView.getCurrentPos() > 0) {
                    slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() - 1);
                }
            } else {
                if (msg.what == 1) {
                    // Going forward needs header_items set and the current position below its
                    // size; with 3 items, a move is made only from positions 0 to 2.
                    if (header_items != null && slideImageView.getCurrentPos() < header_items.size()) {
                        slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() + 1);
                    }

                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks for the sub-columns of one parent id; the request URL is the sub_column API URL with
     * &fid= and the id appended.
     */
    private void loadSubColumn(final String fid, final MyAdapter adapter) {
        String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&fid=" + fid;
        // A new empty map is assigned to the shared field on every call, before the request is
        // sent.
        map = new HashMap<>();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty body is ignored, so that column's grid stays hidden in getView.
                if (!TextUtils.isEmpty(response)) {
                    // The response is stored in whatever map the field holds when the callback
                    // runs, then the adapter redraws so getView can build the grid.
                    map.put(fid, response);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }, null);
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        final DataListAdapter adapter = xListLayout.getAdapter();
        // The cache row is looked up by the request URL, the same key Util.save uses below.
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        // The full progress view shows only for a refresh of an empty list; a refresh over
        // existing rows keeps them on screen.
        if (isRefresh && (adapter == null || adapter.getCount() == 0)) {
            showProgressView(false, listViewLayout);
        }

        if (bean != null) {
            // Cached data is shown at once; any parse or adapter exception is swallowed, and the
            // finally block still swaps in the content view.
            try {
                ArrayList<VodBean> newItems = VodJsonParse.getVodList(bean.getData());
                adapter.clearData();
                adapter.appendData(newItems);
                // The shown refresh time comes from the cached row's save_time, not from the
                // current time.
                listViewLayout.setRefreshTime(bean.getSave_time());
            } catch (Exception e) {
            } finally {
                showContentView(false, listViewLayout);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            if (ValidateHelper.isValidData(mActivity, response)) {
                                if (isRefresh) {
                                    // Only refresh responses are cached, keyed by the URL, and the
                                    // refresh time is set to the current time in milliseconds.
                                    Util.save(fdb, DBListBean.class, response, url);
                                    listViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                                }
                                ArrayList<VodBean> newItems = VodJsonParse.getVodList(response);
                                // An empty result raises the no-more-data toast only when loading
                                // more; an empty refresh leaves the current rows as they are.
                                if (newItems.size() == 0) {
                                    if (!isRefresh) {
                                        CustomToast.showToast(mContext, "没有更多数据", 0);
                                    }
                                } else {
                                    for (VodBean b : newItems) {
                                        // Sub-column requests start before the rows are appended;
                                        // each one redraws the adapter later, when its own
                                        // response arrives.
                                        loadSubColumn(b.getId(), (MyAdapter) adapter);
                                    }

                                    if (isRefresh) {
                                        // On refresh the rows from the cache are cleared first, so
                                        // each column appears once.
                                        adapter.clearData();
                                    }
                                    adapter.appendData(newItems);
                                    showContentView(false, listViewLayout);
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs whether or not the data was valid, so onStart will not reload
                            // after this point.
                            dataIsInView = true;
                            listViewLayout.showData(true);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Errors are only reported; dataIsInView stays false, so the next onStart
                        // tries again.
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                }
        );
    }

    /**
     * Caches one row's child views, stored in the row's tag and reused when the list recycles the
     * row.
     */
    static class ViewHolder {
        ImageView mImage;
        TextView mName;
        LinearLayout mLayout;
        NoScrollGridView mGridView;
    }

    /**
     * Keeps the column beans in its own list; getItem returns null, so rows are read from items by
     * position.
     */
    private class MyAdapter extends DataListAdapter {

        private ArrayList<VodBean> items = new ArrayList<>();

        @Override
        public void appendData(ArrayList data) {
            this.items.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // Does not notify the list by itself; the appendData call that follows redraws it.
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_2_list_item, null);
                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.item_layout01);
                holder.mImage = (ImageView) convertView.findViewById(R.id.item_img01);
                holder.mName = (TextView) convertView.findViewById(R.id.item_name01);
                holder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.vod_item_gridview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final VodBean bean = items.get(position);
            holder.mName.setText(bean.getName());
            // The icon is loaded at 75 by 60 scaled by density, for example 150 by 120 pixels when
            // DESITY is 2.0.
            ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.mImage,
                    (int) (75*Variable.DESITY), (int) (60*Variable.DESITY));
            // Looks up this column's sub-column JSON by its id; a missing or empty entry hides the
            // grid.
            String t = map != null ? map.get(bean.getId()) : null;
            if (!TextUtils.isEmpty(t)) {
                try {
                    JSONArray array = new JSONArray(t);
                    final List<Map<String, String>> data = new ArrayList<>();
                    int l = array.length();
                    for (int i = 0; i < l; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // The grid is made visible inside the loop, so it is shown only when the
                        // array has at least one entry.
                        holder.mGridView.setVisibility(View.VISIBLE);
                        // This local map shadows the field map and holds the fields of a single
                        // grid cell.
                        Map<String, String> map = new HashMap<>();
                        map.put("id", JsonUtil.parseJsonBykey(obj, "id"));
                        map.put("name", JsonUtil.parseJsonBykey(obj, "name"));
                        map.put("is_audio", JsonUtil.parseJsonBykey(obj, "is_audio"));
                        map.put("outlink", JsonUtil.parseJsonBykey(obj, "outlink"));
                        data.add(map);
                    }
                    // The grid cells show only the name field; id, is_audio and outlink stay in
                    // data for the click handler.
                    holder.mGridView
                            .setAdapter(new SimpleAdapter(mContext, data, R.layout.vod_channel_gridview_item,
                                    new String[]{"name"}, new int[]{R.id.vod_2_item_gridview_item_name}));
                    holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int clickPosition, long id) {
                            Map<String, String> args = new HashMap<String, String>();
                            // The tapped cell's id and name become the navigation parameters, read
                            // from data by the clicked position.
                            args.put("id", data.get(clickPosition).get("id"));
                            args.put("name", data.get(clickPosition).get("name"));
                            // An is_audio value of "1" opens VodAudioDetails; any other value
                            // opens the detail screen that VodUtil picks for this module.
                            if (data.get(clickPosition).get("is_audio").equals("1")) {
                                Go2Util.goTo(mContext, Go2Util.join((String) module_data.get("sign"),
                                        "VodAudioDetails", args), data.get(clickPosition).get("outlink"),
                                        ConfigureUtils.getMultiValue(module_data, "go/VodTypeTwo", ""), null);
                            } else {
                                Go2Util.goTo(mContext, Go2Util.join((String) module_data.get("sign"),
                                        VodUtil.getDetailName(module_data), args), data.get(clickPosition).get("outlink"),
                                        ConfigureUtils.getMultiValue(module_data, "go/VodTypeTwo", ""), null);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the JSON cannot be parsed, the grid is hidden and the row still shows
                    // its name and icon.
                    holder.mGridView.setVisibility(View.GONE);
                }
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }

            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read again from items when the tap happens, using the position
                    // this row was last bound to.
                    VodBean bean = items.get(position);
                    Map<String, String> magParams = new HashMap<>();
                    magParams.put("id", bean.getId());
                    magParams.put("name", bean.getName());
                    // The same is_audio rule as the grid applies to the column itself, with its
                    // own outlink and the go/VodTypeTwo setting passed on.
                    if (bean.getIs_audio().equals("1")) {
                        Go2Util.goTo(mContext, Go2Util.join(
                                (String) module_data.get("sign"),
                                "VodAudioDetails", magParams), bean.getOutlink(),
                                ConfigureUtils.getMultiValue(module_data,
                                        "go/VodTypeTwo", ""), null);
                    } else {
                        Go2Util.goTo(mContext, Go2Util.join(
                                (String) module_data.get("sign"),
                                VodUtil.getDetailName(module_data), magParams),
                                bean.getOutlink(), ConfigureUtils.getMultiValue(
                                        module_data, "go/VodTypeTwo", ""), null);
                    }
                }
            });

            return convertView;
        }

    }

}
