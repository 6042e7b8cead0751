/*
 * Builds cards for video columns, each with a logo, a name and an expandable grid of sub-columns
 * fetched from the sub_column API for that column's id. Each getView inflates a new card, so the
 * grid's item count and the open flag live in view tags on that card, not in the adapter. Tapping
 * a card header either opens the column directly, when no sub-columns are known, or toggles the
 * grid; tapping a grid cell opens that sub-column. Both paths end in goVodDetail, which picks an
 * audio or video detail page from is_audio.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodTypeSevenAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private Map<String, String> api_data;

    /**
     * Card spacing and colours come from module attributes, with Variable values as fallbacks.
     * api_data is parsed from the module's api entry, or left null when module_data is null.
     */
    public VodTypeSevenAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
        card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", Variable.Card_Vertical_Space));
        dividerColor = ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor",Variable.DividerColor);
        card_color = ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color);
        api_data = this.module_data != null ? ConfigureUtils.toMap(this.module_data.get("api")) : null;
    }

    /**
     * Field initialisers run before the constructor body, so these zeros are replaced by the
     * configured values even though they are declared below the constructor.
     */
    private int card_Horizontal_Space = 0;// 卡片横向间隔
    private int card_Vertical_Space = 0;// 卡片纵向间隔
    private int dividerColor = 0;// 分割线颜色
    private int card_color = 0;// 卡片颜色

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No convertView reuse: every call inflates a new card and holder, so the tags start empty
        // and a new request is sent on each bind.
        final ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod_7_list_item, null);
        holder.mVodLayout = (LinearLayout) view.findViewById(R.id.item_layout_main);
        holder.mLogo = (ImageView) view.findViewById(R.id.item_logo);
        holder.mName = (TextView) view.findViewById(R.id.item_name);
        holder.mArrow = (ImageView) view.findViewById(R.id.item_arrow);
        holder.mGrid = (NoScrollGridView) view.findViewById(R.id.item_grid);
        holder.mLayout01 = (LinearLayout) view.findViewById(R.id.item_layout_1);
        holder.mLayout02 = (RelativeLayout) view.findViewById(R.id.item_layout_2);
        holder.mLayout03 = (FrameLayout) view.findViewById(R.id.item_layout_3);
        holder.mLine = view.findViewById(R.id.item_layout_line);

        // Margins change only if a spacing is configured. A horizontal spacing h and a vertical
        // spacing v give margins of h, v, h and 0, so the card never gets a bottom margin.
        if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
            lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
            holder.mVodLayout.setLayoutParams(lp);
        }
        holder.mLine.setBackgroundColor(dividerColor);
        holder.mVodLayout.setBackgroundColor(card_color);
        holder.mGrid.setNumColumns(2);
        holder.mGrid.setHorizontalSpacing(Util.dip2px(10.0F));
        holder.mGrid.setVerticalSpacing(Util.dip2px(10.0F));
        holder.mGrid.setSelector(android.R.color.transparent);

        // items comes from DataListAdapter and must hold a VodBean at this position.
        final VodBean bean = (VodBean) items.get(position);
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.mLogo, Util.toDip(80), Util.toDip(80));

        final String name = bean.getName();
        final String id = bean.getId();

        // Sub-columns are requested by appending this column's id as fid to the configured
        // sub_column URL.
        String Url = ConfigureUtils.getUrl(api_data, "sub_column") + "&fid=" + id;
        holder.mName.setText(name);
        DataRequestUtil.getInstance(mContext).request(Url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // An empty response does nothing, so the grid tag stays unset and a header tap
                // opens the column directly.
                if (!TextUtils.isEmpty(t)) {
                    final ArrayList<HashMap<String, String>> data = new ArrayList<>();
                    JSONArray array;
                    try {
                        array = new JSONArray(t);
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", JsonUtil.parseJsonBykey(obj, "id"));
                            map.put("name", JsonUtil.parseJsonBykey(obj, "name"));
                            map.put("content", JsonUtil.parseJsonBykey(obj, "content"));
                            map.put("is_audio", JsonUtil.parseJsonBykey(obj, "is_audio"));
                            map.put("outlink", JsonUtil.parseJsonBykey(obj, "outlink"));

                            // img_url stays empty if any level of icon.icon_1.default is missing.
                            // Otherwise it is host, dir, filepath and filename joined in that
                            // order.
                            String img_url = "";
                            try {

                                JSONObject defaObj = obj.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
                                img_url = JsonUtil.parseJsonBykey(defaObj, "host") + JsonUtil.parseJsonBykey(defaObj, "dir")
                                        + JsonUtil.parseJsonBykey(defaObj, "filepath")
                                        + JsonUtil.parseJsonBykey(defaObj, "filename");

                            } catch (Exception e) {
                            }
                            map.put("img_url", img_url);
                            data.add(map);
                        }
                    } catch (JSONException e) {
                        // A JSONException stops parsing but keeps the maps built so far, so a
                        // partly unreadable array still yields a grid of its leading items.
                        e.printStackTrace();
                    }
                    if (data != null && data.size() > 0) {
                        // The grid tag records the sub-column count, which the header click reads
                        // to choose between expanding and navigating.
                        holder.mGrid.setTag(data.size());
                        holder.mGrid.setAdapter(new SimpleAdapter(mContext, data, R.layout.vod_channel_gridview_item,
                                new String[]{"name"}, new int[]{R.id.vod_2_item_gridview_item_name}) {
                            @Override
                            public long getItemId(int position) {
                                // Item ids come from each map's id, parsed as a long.
                                return Long.parseLong(((HashMap) getItem(position)).get("id").toString());
                            }
                        });
                    } else {
                        holder.mGrid.setTag(0);
                    }
                    holder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int position, long l) {
                            // The click position indexes the same list the SimpleAdapter shows, so
                            // the map matches the tapped cell.
                            HashMap<String, String> map = data.get(position);
                            goVodDetail(map.get("id"), map.get("name"), map.get("outlink"), map.get("is_audio"));
                        }
                    });
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure the count is set to 0, so the header opens the column itself.
                holder.mGrid.setTag(0);
            }
        });

        holder.mLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the request answers, the grid tag is null and unboxing it throws. The
                // catch keeps Nums at 0, so the tap opens the column instead of expanding it.
                int Nums = 0;
                try {
                    Nums = (Integer) holder.mGrid.getTag();
                } catch (Exception e) {
                }
                if (Nums == 0) {
                    goVodDetail(id, name, bean.getOutlink(), bean.getIs_audio());
                } else {
                    // mLayout01's tag holds the open state. Null, as on a new card, counts as
                    // closed, so the first tap opens the grid.
                    boolean isOpen = holder.mLayout01.getTag() == null ? false : (Boolean) holder.mLayout01.getTag();
                    // Closing hides the grid frame and restores the closed arrow and background.
                    // Opening does the reverse and stores true.
                    if (isOpen) {
                        holder.mArrow.setImageResource(R.drawable.vod_newdetail_topview_arraw);
                        holder.mLayout01.setBackgroundColor(-1);
                        holder.mLayout03.setVisibility(View.GONE);
                        holder.mLayout01.setTag(false);
                    } else {
                        holder.mArrow.setImageResource(R.drawable.vod_newdetail_topview_arraw2);
                        holder.mLayout01.setBackgroundColor(-328966);
                        holder.mLayout03.setVisibility(View.VISIBLE);
                        holder.mLayout01.setTag(true);
                    }
                }
            }
        });
        return view;
    }

    /**
     * The target is built from the module sign and a page name, with id and name as parameters;
     * outlink and a go setting from module_data are passed along.
     */
    private void goVodDetail(String id, String name, String outlink, String is_audio) {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("name", name);
        // An is_audio of "1" opens the audio detail page with the go/VodTypeSeven setting. Any
        // other value opens the video detail page with go/VodDetailVodTypeSeven.
        if (is_audio.equals("1")) {
            Go2Util.goTo(mContext, Go2Util.join(module_data.get("sign"), "VodAudioDetails", maps),
                    outlink, ConfigureUtils.getMultiValue(module_data, "go/VodTypeSeven", ""), null);
        } else {
            Go2Util.goTo(mContext, Go2Util.join(module_data.get("sign"), "VodDetailsTypeTwo", maps),
                    outlink, ConfigureUtils.getMultiValue(module_data, "go/VodDetailVodTypeSeven", ""), null);
        }
    }

    static class ViewHolder {
        ImageView mLogo;
        TextView mName;
        LinearLayout mLayout01;
        RelativeLayout mLayout02;
        FrameLayout mLayout03;
        LinearLayout mVodLayout;
        TextView mProgram;
        ImageView mMark;
        ImageView mArrow;
        View mLine;
        NoScrollGridView mGrid;
    }

}
