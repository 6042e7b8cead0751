/*
 * Shows one of four HTML pages in a WebView, picked by the numeric string extra ABOUT_TYPE. For
 * types 0–2 the request URL comes from ConfigureUtils, and for type 3 it comes from the "url"
 * extra. onCreate sets the action bar title and icon for the type, then setAbout fetches the URL
 * through the inherited mDataRequestUtil, takes the first parsed SettingBean and writes its about
 * text into the WebView. aboutType stays in a field so that finisActivity can close with the
 * animation that matches the icon chosen at creation.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SettingBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseSimpleActivity {

    /**
     * 打开内容类型
     **/
    public static final String ABOUT_TYPE = "ABOUT_TYPE";

    /**
     * 内容类型：0 关于我们，1 积分规则，2 会员等级，3 游戏规则
     **/
    private int aboutType = 0;
    /**
     * Bound in onCreate before setAbout runs, so the asynchronous response callback always has a
     * view to write into.
     */
    private WebView mWebView;
    /**
     * Stays empty if aboutType is outside 0–3, and setAbout still requests that empty URL.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_web);

        // bundle comes from the base class; ABOUT_TYPE must be a numeric string such as "2", and a
        // missing or non-numeric extra makes Integer.valueOf throw here.
        aboutType = Integer.valueOf(bundle.getString(ABOUT_TYPE));

        // Types 0 and 3 get the back icon, while 1 and 2 get the cancel icon; finisActivity
        // mirrors this split with its closing animations.
        switch (aboutType) {
            case 0:
                actionBar.setTitle("关于我们");
                url = ConfigureUtils.getAboutUsUrl();
                actionBar.setActionView(R.drawable.nav_back_selector);
                break;
            case 1:
                actionBar.setTitle("积分规则");
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/about_credits_rules");
                actionBar.setActionView(R.drawable.navbar_icon_cancel_selector);
                break;
            case 2:
                actionBar.setTitle("会员等级");
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/about_members_rules");
                actionBar.setActionView(R.drawable.navbar_icon_cancel_selector);
                break;
            case 3:
                actionBar.setTitle("游戏规则");
                actionBar.setActionView(R.drawable.nav_back_selector);
                url = bundle.getString("url");
                break;
        }

        // Looked up after the switch but before setAbout, because the request callback uses
        // mWebView.
        mWebView = (WebView) findViewById(R.id.web_view);
        setAbout();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Only menu id -2 closes the page, via finisActivity; every other id is ignored.
            case -2:
                finisActivity();
                break;

            default:
                break;
        }
    }

    /**
     * When offline it shows a toast and never sends the request, so the page stays blank; the
     * error listener passed is null, so failed requests also leave it unchanged.
     */
    private void setAbout() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 101);
            return;
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                SettingBean bean = null;
                try {
                    // Only the first bean is used; a parse error or an empty list (get(0) throws)
                    // is caught and leaves bean null.
                    bean = (SettingBean) JsonUtil.getSettingList(t).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Existing WebView content is replaced only by non-empty about text.
                if (bean != null && !TextUtils.isEmpty(bean.getAbout())) {
                    Util.setWebViewData(mWebView, bean.getAbout());
                }
            }
        }, null);
    }

    /**
     * Type 0 closes with left2Right and types 1–3 with goBackT2B; any other type matches no case,
     * so the activity stays open.
     */
    private void finisActivity() {
        switch (aboutType) {
            case 0:
                left2Right();
                break;
            case 1:
            case 2:
            case 3:
                goBackT2B();
                break;
        }
    }
}
