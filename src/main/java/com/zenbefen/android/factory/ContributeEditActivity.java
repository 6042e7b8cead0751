/*
 * Hosts one contribution edit fragment, built from the "extra" bundle of the launching intent and
 * replaced whenever a new intent arrives. Back key presses and home requests go to goBack, and
 * swipe events go to the fragment.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

public class ContributeEditActivity extends BaseActivity implements HomeEvent{
    private Bundle bundle;
    /**
     * Current child fragment, looked up again in the content container after the activity is
     * recreated.
     */
    private BaseSimpleFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent calls this too, after setIntent, so the new "extra" bundle is used.
        if (savedInstanceState == null) {
            getModuleDate();
        } else {
            bundle = getIntent().getBundleExtra("extra");
            mFragment = (BaseSimpleFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so getModuleDate reads the new intent's bundle, not the
        // original one.
        setIntent(intent);
        getModuleDate();
    }

    private void getModuleDate(){
        bundle = getIntent().getBundleExtra("extra");
        gotoChild(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key down events trigger goBack; returning false reports every key as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
        }
        return false;
    }

    @Override
    public void left2Right() {
        // Swipe events are ignored until a fragment exists.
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void toHome() {
        this.goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        // A null bundle leaves the current fragment unchanged.
        if (bundle != null) {
            Fragment fragment = null;
            if (fragment == null) {
                fragment = new ContributeEditFragment();
            }
            mFragment = (BaseSimpleFragment) fragment;
            mFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace removes any earlier fragment in the content container;
            // commitAllowingStateLoss lets this run even after state is saved, though the change
            // can then be lost on restore.
            ft.replace(android.R.id.content, mFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void rightClick() {
    }
}
