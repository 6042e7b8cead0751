/*
 * Displays a grid of ChannelItem entries as cells with an icon and a name. For each position,
 * getView inflates a fresh cell and sizes a square icon from Variable.WIDTH and the icon scale. It
 * takes the icon from a fixed list for the first eight positions of a full first page, or from the
 * channel's module bean otherwise. It also shows a marker on the "life" entry until the
 * isMoreClick preference is set. curIndex is overwritten on every call and only carries that
 * choice within the call.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class CardModuleAdapter extends BaseAdapter {
    private Context mContext;
    private SharedPreferenceService mSharedPreferenceService;
    private boolean isFirstPage = false;
    private boolean hasFullPage = false;
    private int curIndex = -1;
    public List<ChannelItem> channelList;
    private RelativeLayout.LayoutParams par;
    private int width;
    private float moduleIconPercent;
    /**
     * This is the preference key whose true value hides the marker on the "life" cell.
     */
    public static final String isMoreClick = "isMoreClick";

    public CardModuleAdapter(Context mContext, List<ChannelItem> channelList, boolean isFirstPage, float moduleIconPercent) {
        super();
        this.mContext = mContext;
        this.channelList = channelList;
        this.isFirstPage = isFirstPage;
        this.moduleIconPercent = moduleIconPercent;
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // The icon side is 12% of Variable.WIDTH times the scale, so a width of 1080 at scale 1.0
        // gives 129 pixels.
        width = (int) (Variable.WIDTH * 0.12 * moduleIconPercent);
        // A page counts as full at eight or more channels; the list must be non-null here because
        // its size is read.
        hasFullPage = channelList.size() >= 8;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        // Returns null for a null or empty list; otherwise position must be in range.
        if (channelList == null || channelList.size() == 0) {
            return null;
        } else {
            return channelList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and ignores convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_modulegrid_item, null);
        TextView item_text = (TextView) view.findViewById(R.id.home_modulegrid_item_title);
        ImageView item_image = (ImageView) view.findViewById(R.id.home_modulegrid_item_image);
        ImageView delete_lab = (ImageView) view.findViewById(R.id.home_modulegrid_item_mark);
        par = (RelativeLayout.LayoutParams) item_image.getLayoutParams();
        par.width = width;
        par.height = width;

        ChannelItem channel = getItem(position);
        item_text.setText(channel.getName());
        item_text.setTextSize(moduleIconPercent * 13);

        // Only the first eight positions of a full first page use Variable.mFixedAppIconList; for
        // example, position 3 takes the fourth fixed icon, while position 9 uses its module icon.
        if (isFirstPage && hasFullPage && position < 8) {
            curIndex = position;
        } else {
            curIndex = -1;
        }
        ModuleBean module_data;
        // "life" resolves to the module registered under Variable.MORE_LINK; any other id is
        // looked up in Variable.mCusAppMap and may be absent.
        if (TextUtils.equals("life", channel.getModule_id())) {
            //等于more点击
            module_data = ConfigureUtils.getModuleBeanBySign(Variable.MORE_LINK);
        } else {
            module_data = Variable.mCusAppMap.get(channel.getModule_id());
        }
        // With no module bean, the icon is left as the layout provides it.
        if (module_data != null) {
            // The size check lets a shorter fixed icon list fall back to the module icon instead
            // of indexing past its end.
            if (curIndex != -1 && Variable.mFixedAppIconList.size() > curIndex) {
                ImageLoaderUtil.loadingImg(mContext, Variable.mFixedAppIconList.get(curIndex), item_image, Util.toDip(51), Util.toDip(51));
            } else {
                // The more module shows a bundled drawable instead of a loaded icon.
                if (TextUtils.equals(module_data.getModule_id(), Variable.MORE_LINK)) {
                    item_image.setImageResource(R.drawable.customize_icon_more);
                } else {
                    ImageLoaderUtil.loadingImg(mContext, module_data.getIcon(), item_image, Util.toDip(51), Util.toDip(51));
                }
            }
        }

        // Marker visibility is only set for "life"; other cells keep the layout's default.
        if (TextUtils.equals("life", channel.getModule_id())) {
            if (mSharedPreferenceService.get(isMoreClick, false)) {
                delete_lab.setVisibility(View.GONE);
            } else {
                delete_lab.setVisibility(View.VISIBLE);
            }
        }

        //保持logo为正方形
        item_image.setLayoutParams(par);
        // The cell is a quarter of Variable.WIDTH wide and as tall as the icon side plus 31 dp
        // converted to pixels.
        view.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / 4, width + Util.dip2px(31.0F)));
        return view;
    }
}
