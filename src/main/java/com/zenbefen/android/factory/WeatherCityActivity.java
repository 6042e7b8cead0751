/*
 * Searches cities by keyword and lists the names. A tap adds the chosen name through
 * WeatherProcessor.addCity, sets RESULT_OK and goes back. mCities is the adapter's backing list
 * and is changed in place, so notifyDataSetChanged is enough to redraw it.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市：按关键字搜城市（weather/city_list_url），点一个结果就把它加进用户的城市列表，
 * 以 RESULT_OK 返回，天气页随即为它加一页。
 */
public class WeatherCityActivity extends BaseSimpleActivity {

    private EditText mSearchEt;
    private TextView mTipTv;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<String> mCities = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_add_city_layout);
        actionBar.setTitle("添加城市");
        mSearchEt = (EditText) findViewById(R.id.weather_city_search_et);
        mTipTv = (TextView) findViewById(R.id.weather_city_tip);
        ListView listView = (ListView) findViewById(R.id.weather_city_list);
        // Each row's text goes into weather_city_name inside the item layout.
        mAdapter = new ArrayAdapter<String>(mContext, R.layout.weather_city_item_layout, R.id.weather_city_name, mCities);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new WeatherProcessor().addCity(mCities.get(position));
                setResult(RESULT_OK);
                goBack();
            }
        });
        findViewById(R.id.weather_city_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so input made only of spaces counts as empty.
                search(mSearchEt.getText().toString().trim());
            }
        });
    }

    /**
     * 搜索城市，没有结果时显示提示
     */
    private void search(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            showToast("请输入城市名称");
            return;
        }
        String kw = keywords;
        // If encoding fails, the raw keywords are sent unchanged.
        try {
            kw = Util.enCodeUtf8(keywords);
        } catch (Exception e) {
        }
        mDataRequestUtil.request(ConfigureUtils.getWeatherCityUrl(kw), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Clearing first makes each search replace the previous results instead of adding
                // to them.
                mCities.clear();
                mCities.addAll(JsonUtil.getCityNameList(response));
                mAdapter.notifyDataSetChanged();
                mTipTv.setText(mCities.isEmpty() ? "没有找到相关城市" : "点击城市添加");
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast("搜索失败，请检查网络");
            }
        });
    }
}
