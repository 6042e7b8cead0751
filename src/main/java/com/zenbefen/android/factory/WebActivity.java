/*
 * Hosts one web-style fragment chosen from the "extra" bundle of the launching intent, on creation
 * and again on every new intent. The template setting webViewStyle picks the outside-link or plain
 * web fragment. The chosen fragment replaces the whole content area. Back, home and swipe events
 * are forwarded to goBack or to the fragment.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.widget.CustomToast;

public class WebActivity extends BaseActivity implements HomeEvent {
    private String url;
    private String webstyle;
    private Bundle bundle;
    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModuleDate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getModuleDate();
    }

    /**
     * The intent must carry the "extra" bundle with a "url". In OutLink style the sign is set to
     * "outlink", so the configured lookup in gotoChild runs with that sign.
     */
    private void getModuleDate() {
        webstyle = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "webViewStyle", "web");
        bundle = getIntent().getBundleExtra("extra");
        url = bundle.getString("url");
        if (TextUtils.equals(webstyle, "OutLink")) {
            bundle.putString("sign", "outlink");
        }
        gotoChild(bundle);
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down calls goBack. Returning false reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
        }
        return false;
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void rightClick() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        if (bundle != null) {
            String sign = bundle.getString("sign");
            mFragment = null;
            if (!TextUtils.isEmpty(sign)) {
                mFragment = (BaseSimpleFragment) ConfigureUtils.getFragment(bundle);
            }
            // This fallback also covers a sign with no configured fragment. A fragment from an
            // earlier intent is not reused.
            if (mFragment == null) {
                if (TextUtils.equals(webstyle, "OutLink")) {
                    mFragment = new OutLinkFragment(url);
                } else {
                    mFragment = new WebFragment(url);
                }
            }
            // Web and outside-link fragments get the sign and the URL as "outLink" in their
            // arguments. Configured fragments keep the bundle as it is.
            if (mFragment instanceof WebFragment || mFragment instanceof OutLinkFragment) {
                bundle.putString("sign", sign);
                bundle.putString("outLink", url);
                mFragment.setArguments(bundle);
            }
            if (mFragment == null) {
                CustomToast.showToast(mContext, "该模块未配置", 100);
                goBack();
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(android.R.id.content, mFragment);
                // Allowing state loss lets the swap run even if the activity state was already
                // saved, as can happen when a new intent arrives.
                ft.commitAllowingStateLoss();
            }
        }
    }
}
