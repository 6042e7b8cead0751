/*
 * Tab-based main screen built on MainActivity: after the parent's onCreate sets the layout, a
 * TabMenuFragment is added to fragment_container and kept in a static field. Module requests from
 * the intent's extra bundle go to the tab fragment on each resume, back either returns to the tabs
 * or prompts to exit, and the right action opens the user center.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TabMenuFragment;
import com.zenbefen.android.factory.util.Go2Util;

public class MainTabActivity extends MainActivity implements HomeEvent {
    /**
     * Static, so it refers to the fragment of the latest created instance; toHome reinserts this
     * same fragment.
     */
    public static TabMenuFragment tabFragment;
    private boolean isMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabFragment = new TabMenuFragment();
        // Added even when the parent took the restart branch for a saved state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, tabFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getModuleDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getModuleDate() {
        bundle = getIntent().getBundleExtra("extra");
        gotoChild(bundle);
        // Overwriting the extra with a String means later resumes get a null bundle, so each
        // request is handled once.
        getIntent().putExtra("extra", "");
    }

    @Override
    public void left2Right() {
    }

    @Override
    public void toHome() {
        isMore = false;
        // Replaces whatever fills the container with the tab fragment, fading it in while the old
        // one slides out right.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_fade_in,
                        R.anim.slide_out_right)
                .replace(R.id.fragment_container, tabFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; every other key returns false without calling super.
        boolean isConsume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d("app_factory", "isMore = " + isMore);
            if (isMore) {
                toHome();
            } else {
                MainApplication.getInstance().exitApp(this, getString(com.zenbefen.android.factory.R.string.confirm_exit_system), getString(com.zenbefen.android.jni.R.string.app_name));
            }
            isConsume = true;
        }
        return isConsume;
    }

    @Override
    public void rightClick() {
        // Falls back to the literal "sign" when no sign is set.
        Go2Util.goUserCenterActivity(mContext, TextUtils.isEmpty(sign) ? "sign"
                : sign);
    }

    @Override
    public void gotoChild(Bundle bundle) {
        tabFragment.switchModual(bundle);
    }

    public TabMenuFragment getTabFragment() {
        return tabFragment;
    }

}
