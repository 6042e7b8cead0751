/*
 * Shows a list of NewsBean items as a grid of pictures inside a FrameLayout. initData picks a
 * column count, sizes the grid to hold every row and installs a GridAdapter. The adapter loads
 * each picture, draws a divider to the right of cells that do not end a row, and opens the item
 * through Go2Util on click. columnNum is shared between initData and the adapter, so both agree on
 * which cell ends a row.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardItemView extends FrameLayout {
    private Context context;
    private GridView gridView;
    private List<NewsBean> list;
    private int mixCardVerticalDistance;
    int columnNum = 3;

    public CardItemView(Context context, int mixCardVerticalDistance) {
        super(context);
        this.context = context;
        this.mixCardVerticalDistance = mixCardVerticalDistance;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_item_view, null);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        addView(view);
    }

    public void initData(List<NewsBean> list) {
        this.list = list;
        // A null or empty list leaves the grid, its size and any earlier adapter untouched.
        if (list != null && list.size() > 0) {
            // Lists of 1 to 4 items fit on one row. Larger lists prefer 5 columns, then 4, and a
            // list of 6 gets 3: 10 items give 5 columns and 8 give 4. Sizes such as 7 or 9 match
            // no case and keep the current columnNum, which is 3 on a new view or the value left
            // by an earlier call.
            if (list.size() <= 4) {
                columnNum = list.size();
            } else {
                if (list.size() % 5 == 0) {
                    columnNum = 5;
                } else if (list.size() % 4 == 0) {
                    columnNum = 4;
                } else if (list.size() == 6) {
                    columnNum = 3;
                }
            }
            gridView.setNumColumns(columnNum);
            int row;
            // Rounds up: 8 items in 3 columns give 8 / 3 = 2, plus 1, so 3 rows.
            if (list.size() % columnNum == 0) {
                row = list.size() / columnNum;
            } else {
                row = list.size() / columnNum + 1;
            }
            // The height is toDip(65) per row plus toDip(9) for each of the row + 1 gaps, so 2
            // rows take toDip(65) * 2 + toDip(9) * 3. These params only take effect if the grid's
            // parent in card_item_view is a LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(65) * row + Util.toDip(9) * (row + 1));
            lp.setMargins(0, Util.toDip(mixCardVerticalDistance), 0, Util.toDip(mixCardVerticalDistance));
            gridView.setLayoutParams(lp);
            setData();
        }
    }

    private void setData() {
        if (list != null && list.size() > 0) {
            GridAdapter adapter = new GridAdapter();
            gridView.setAdapter(adapter);
        }
    }

    class GridAdapter extends BaseAdapter {
        RelativeLayout.LayoutParams imgLp;
        /**
         * Divider params: 2 pixels wide, toDip(55) tall, centred vertically at the right edge of a
         * cell. One instance is shared by every cell.
         */
        private RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(2, Util.toDip(55));

        public GridAdapter() {
            this.lp.addRule(RelativeLayout.CENTER_VERTICAL);
            this.lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.card_grid_item, null);
                viewHolder.view = view.findViewById(R.id.card_item_line);
                viewHolder.img = (ImageView) view.findViewById(R.id.card_item_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final NewsBean bean = list.get(i);
            view.setPadding(0, Util.toDip(7), 0, Util.toDip(7));
            // This is the picture's own params object, changed in place. Its width is always a
            // third of Variable.WIDTH, whatever columnNum is.
            imgLp = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
            imgLp.width = Variable.WIDTH / 3;
            imgLp.height = Util.toDip(65);
            imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.img.setLayoutParams(imgLp);

            ImageLoaderUtil.loadingImg(context, bean.getImg().url, viewHolder.img);
            // Hides the divider on the last item and on each cell that ends a row. With 3 columns,
            // positions 2 and 5 hide it and position 1 shows it.
            if (i == list.size() - 1 || (i + 1) % columnNum == 0) {
                viewHolder.view.setVisibility(View.GONE);
            } else {
                viewHolder.view.setLayoutParams(lp);
                viewHolder.view.setVisibility(View.VISIBLE);
            }


            // The listener is set again on every call, so a recycled view opens the bean now at
            // its position. The map passes id, title and content_fromid into the route that
            // Go2Util.join builds from the module id.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    map.put("content_fromid", bean.getContent_fromid());
                    Go2Util.goTo(context, Go2Util.join(bean.getModule_id(), "", map),
                            bean.getOutlink(), "", null);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView img;
            View view;
        }
    }


}
