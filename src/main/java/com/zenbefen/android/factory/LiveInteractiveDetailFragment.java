/*
 * Builds its view and loads the channel only once per instance. onCreateView inflates and calls
 * loadChannel only while mContentView is null, and later calls return the cached view. loadChannel
 * shows the request layout and queries channel_detail with this id. It fills three text views from
 * the first channel returned, or shows the failure layout if the list is empty or the request
 * fails.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.List;
import java.util.Map;

/**
 * 互动直播间的"详情"页：频道名称、正在播的节目和频道简介（channel_detail 接口）。
 */
public class LiveInteractiveDetailFragment extends BaseFragment {

    /**
     * Channel id appended to the request as channel_id.
     */
    private String id;
    private ViewPager viewPager;

    /**
     * The framework needs a public no-argument constructor to recreate a fragment; an instance
     * built this way has no id or module_data set.
     */
    public LiveInteractiveDetailFragment() {
    }

    public LiveInteractiveDetailFragment(Map<String, String> module_data, String id, ViewPager viewPager) {
        this.module_data = module_data;
        this.id = id;
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.live_interactive_detail, null);
            initBaseViews();
            loadChannel();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned for the new one.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void loadChannel() {
        mRequestLayout.setVisibility(View.VISIBLE);
        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The request layout is hidden in both callbacks, so the spinner never stays
                // visible after a response.
                mRequestLayout.setVisibility(View.GONE);
                List<LiveChannelBean> channels = LiveJsonParse.getChannelData(response);
                if (channels.isEmpty()) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Only the first channel is shown.
                LiveChannelBean bean = channels.get(0);
                ((TextView) mContentView.findViewById(R.id.live_detail_name)).setText(bean.getName());
                ((TextView) mContentView.findViewById(R.id.live_detail_program)).setText(bean.getCur_program_name());
                ((TextView) mContentView.findViewById(R.id.live_detail_brief)).setText(bean.getBrief());
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
