/*
 * Hosts a single module fragment: onCreate reads the "extra" bundle from the intent, and gotoChild
 * builds the fragment for its sign through ConfigureUtils and puts it in the content root. The
 * back key, swipe gestures and toHome are passed on to goBack or to that fragment.
 */
package com.zenbefen.android.factory.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UmengUtil;

public class ModuleActivity extends BaseActivity implements HomeEvent {
    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModuleDate();
    }

    private void getModuleDate() {
        // Without an "extra" bundle, no fragment is created and the activity stays empty.
        bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            gotoChild(bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a "VodTypeSix" module in landscape, back only rotates to portrait, and only a back
        // press in portrait leaves. The method always returns false, so the event is never
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            String ui = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "ui", "");
            if ("VodTypeSix".equals(ui)) {
                // 横屏时先切回竖屏，竖屏时才返回
                if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    goBack();
                }
            } else {
                goBack();
            }
        }
        return false;
    }

    @Override
    public void left2Right() {
        // Swipes are passed on only after gotoChild has created the fragment.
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
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so each resume has a matching pause.
        UmengUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPause(this);
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void toHome() {
        // Fragments reach this through HomeEvent from their goBack, and here it leads to the
        // activity's own goBack.
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        String sign = bundle.getString("sign");
        // An empty sign does nothing; when no fragment is configured for a sign, a toast is shown
        // and the activity goes back.
        if (!TextUtils.isEmpty(sign)) {
            mFragment = (BaseSimpleFragment) ConfigureUtils.getFragment(bundle);
            if (mFragment == null) {
                showToast("\u8be5\u6a21\u5757\u672a\u914d\u7f6e", 101);
                goBack();
                return;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, mFragment);
            // Allowing state loss keeps the commit from throwing after the state is saved, but the
            // change may then be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }
}
