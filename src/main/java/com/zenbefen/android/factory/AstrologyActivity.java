/*
 * Shows the twelve signs in a grid and the daily horoscope of the current one beneath it. mIndex
 * is the shared state: it is loaded from the DB in onCreate, the adapter reads it to choose the
 * highlighted icon, and getHoroscope reads it to build the request. A tap changes mIndex, stores
 * it, sets RESULT_OK, redraws the grid and fetches again.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.HoroscopeJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.util.List;

/**
 * 选择星座：十二星座排成宫格，当前星座高亮，下面是它今天的运势（weather/constellation）。
 * 点一个星座就记下它（DBListBean 键 "getAstrology"，值是从 0 起的序号，顺序同天气页的星座图），
 * 显示它的运势并以 RESULT_OK 返回，天气页据此重新取运势。
 */
public class AstrologyActivity extends BaseSimpleActivity {

    /**
     * NAMES, ICONS and ICONS_ACTIVE are parallel arrays indexed by the same position 0 to 11. This
     * order also fixes both the stored index and the server id (index + 1), so all three arrays
     * must change together.
     */
    private static final String[] NAMES = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] ICONS = new int[]{R.drawable.weather_astrology_custom_1_2x, R.drawable.weather_astrology_custom_2_2x,
            R.drawable.weather_astrology_custom_3_2x, R.drawable.weather_astrology_custom_4_2x, R.drawable.weather_astrology_custom_5_2x,
            R.drawable.weather_astrology_custom_6_2x, R.drawable.weather_astrology_custom_7_2x, R.drawable.weather_astrology_custom_8_2x,
            R.drawable.weather_astrology_custom_9_2x, R.drawable.weather_astrology_custom_10_2x, R.drawable.weather_astrology_custom_11_2x,
            R.drawable.weather_astrology_custom_12_2x};
    private static final int[] ICONS_ACTIVE = new int[]{R.drawable.weather_astrology_custom_1_active_2x, R.drawable.weather_astrology_custom_2_active_2x,
            R.drawable.weather_astrology_custom_3_active_2x, R.drawable.weather_astrology_custom_4_active_2x, R.drawable.weather_astrology_custom_5_active_2x,
            R.drawable.weather_astrology_custom_6_active_2x, R.drawable.weather_astrology_custom_7_active_2x, R.drawable.weather_astrology_custom_8_active_2x,
            R.drawable.weather_astrology_custom_9_active_2x, R.drawable.weather_astrology_custom_10_active_2x, R.drawable.weather_astrology_custom_11_active_2x,
            R.drawable.weather_astrology_custom_12_active_2x};

    /**
     * Stays 0, the first sign in NAMES, when no choice has been stored.
     */
    private int mIndex = 0;
    private TextView mHoroscopeTv;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_astrology_layout);
        actionBar.setTitle("选择星座");
        DBListBean b = Util.find(fdb, DBListBean.class, "getAstrology");
        if (b != null) {
            // The stored data is the decimal index that the click handler writes with
            // String.valueOf.
            mIndex = Integer.parseInt(b.getData());
        }
        mHoroscopeTv = (TextView) findViewById(R.id.astrology_horoscope);
        GridView grid = (GridView) findViewById(R.id.astrology_grid);
        // getView reads mIndex each time it draws a cell, so calling notifyDataSetChanged after
        // mIndex changes is enough to move the highlight.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return NAMES.length;
            }

            @Override
            public Object getItem(int position) {
                return NAMES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, but the image and text are always reset, since a
                // reused cell may still show the old highlight.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.weather_astrology_item_layout, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.astrology_item_img))
                        .setImageResource(position == mIndex ? ICONS_ACTIVE[position] : ICONS[position]);
                ((TextView) convertView.findViewById(R.id.astrology_item_name)).setText(NAMES[position]);
                return convertView;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIndex = position;
                // The choice is saved before the request, so it is kept even if the horoscope
                // fails to load.
                Util.save(fdb, DBListBean.class, String.valueOf(position), "getAstrology");
                // The result is set on every tap but the screen stays open, so the caller only
                // sees it after the user leaves.
                setResult(RESULT_OK);
                mAdapter.notifyDataSetChanged();
                getHoroscope();
            }
        });
        getHoroscope();
    }

    /**
     * 取当前星座今天的运势并显示
     */
    private void getHoroscope() {
        // name is captured at request time, so the response text is labelled with the sign that
        // was asked for.
        final String name = NAMES[mIndex];
        // Shows the bare sign name at once. It stays there if the request fails or returns no
        // list.
        mHoroscopeTv.setText(name);
        // The server ids start at 1: mIndex 0 sends id=1 and mIndex 11 sends id=12. fun=day asks
        // for the daily reading.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/constellation") + "&id=" + (mIndex + 1) + "&fun=day";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mActivity, response)) {
                    return;
                }
                List<HoroscopeBean> list = HoroscopeJsonUtil.getHoroscopeList(response);
                if (list != null) {
                    // Only the first entry of the parsed list is shown.
                    HoroscopeBean bean = list.get(0);
                    mHoroscopeTv.setText(name + " 今日运势\n" + bean.getZhgs() + "\n幸运颜色：" + bean.getXyys()
                            + "　幸运数字：" + bean.getXysz() + "\n速配星座：" + bean.getSpxz());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast("无法获取星座运势");
            }
        });
    }
}
