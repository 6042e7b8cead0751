/*
 * Hosts a contribution screen with two bottom tabs and a middle button. The tabs swap a child
 * fragment into contribute_content: the left one shows ContributeAllFragment and the right one
 * shows ContributeMineFragment. Each created child is kept in fragmentMap under key "0" or "1" and
 * reused on later switches. The middle button opens the ContributeEditTypeOne page, after a login
 * step when the module requires one. A guide image is shown until the first touch or submit sets a
 * shared-preference flag.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContributeTypeOneFragment extends BaseSimpleFragment {

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater mInflater) {
        mContentView = mInflater.inflate(R.layout.contribute_typeone_layout, null);
        Injection.init(this, mContentView);
        // Hides the action bar, even though isBelowActionBar returns true.
        actionBar.setVisibility(View.GONE);
        // Takes the module's button color, then the template's main color, then white.
        clickColor = ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/button_backgroundcolor", "colorScheme/main", "#ffffff");
        initViews();
        setListeners();
        // Always selects the left tab first. The switch then clicks again by index, which either
        // reselects the left tab or switches to the right one.
        contribute_bottom_left.performClick();
        switch (index) {
            case 0:
                contribute_bottom_left.performClick();
                break;
            case 1:
                contribute_bottom_right.performClick();
                break;
            default:
                contribute_bottom_left.performClick();
                break;
        }
        return mContentView;
    }

    @InjectByName
    private LinearLayout contribute_bottom_left;
    @InjectByName
    private LinearLayout contribute_bottom_right;
    @InjectByName
    private ImageView contribute_bottom_mid;
    @InjectByName
    private ImageView contribute_all_img;
    @InjectByName
    private ImageView contribute_my_img;
    @InjectByName
    private TextView contribute_all_tv;
    @InjectByName
    private TextView contribute_my_tv;
    @InjectByName
    private ImageView contribute_guide_img;

    private int clickColor;
    private List<TextView> mTabTexts = null;
    private List<ImageView> mTabImgs = null;
    private int[] mTabCommon = {R.drawable.contribute_typeone_all_2x,
            R.drawable.contribute_typeone_my_2x};
    private int[] mTabClicked = {R.drawable.contribute_typeone_all_active_2x,
            R.drawable.contribute_typeone_my_active_2x};

    private void initViews() {
        mTabImgs = new ArrayList<ImageView>();
        mTabImgs.add(contribute_all_img);
        mTabImgs.add(contribute_my_img);
        mTabTexts = new ArrayList<TextView>();
        mTabTexts.add(contribute_all_tv);
        mTabTexts.add(contribute_my_tv);
        // Each side tab gets half the screen width left after reserving Util.toDip(70) for the
        // middle button.
        int width = (Variable.WIDTH - Util.toDip(70)) / 2;
        contribute_bottom_left.getLayoutParams().width = width;
        contribute_bottom_right.getLayoutParams().width = width;

        String isFirstEnter = mSharedPreferenceService.get("submit_is_first_enter", "");
        // The flag value "submitEnter" marks that the guide has already been seen; any other
        // value, or none, shows the guide.
        if (!TextUtils.isEmpty(isFirstEnter) && isFirstEnter.equals("submitEnter")) {// 用户非第一次进入"爆料"模块,不展示引导图
            contribute_guide_img.setVisibility(View.GONE);
        } else {
            contribute_guide_img.setVisibility(View.VISIBLE);
            contribute_guide_img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
                    contribute_guide_img.setVisibility(View.GONE);
                    // Clearing the field lets the middle-button handler skip the guide check
                    // afterwards. Returning false leaves the touch unconsumed.
                    contribute_guide_img = null;
                    return false;
                }
            });
        }
    }

    private void setListeners() {
        TabClickListener mTabClickListener = new TabClickListener();
        contribute_bottom_left.setOnClickListener(mTabClickListener);
        contribute_bottom_right.setOnClickListener(mTabClickListener);
        contribute_bottom_mid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contribute_guide_img != null && contribute_guide_img.getVisibility() == View.VISIBLE) {
                    mSharedPreferenceService.put("submit_is_first_enter", "submitEnter");
                    contribute_guide_img.setVisibility(View.GONE);
                    contribute_guide_img = null;
                }
                onSubmitAction();
            }
        });
    }

    /**
     * Tracks the selected tab. It starts at -1, so the first click always takes the switching
     * branch.
     */
    private class TabClickListener implements View.OnClickListener {

        private int index = -1;

        @Override
        public void onClick(View v) {
            int _index = -1;
            if (v == contribute_bottom_left) {
                _index = 0;
            } else if (v == contribute_bottom_right) {
                _index = 1;
            } else {
                return;
            }
            // Clicking the already-selected tab calls dynamicChangeTab on the stored fragment
            // under key "0", whichever tab was clicked.
            if (_index == index) {
                if (fragmentMap.get("0") != null) {
                    ((ContributeAllFragment) fragmentMap.get("0")).dynamicChangeTab();
                }
            } else {
                index = _index;
                // Recolors both tabs: the selected one gets clickColor and its active icon, the
                // other gets grey and its normal icon.
                for (int i = 0; i < 2; i++) {
                    if (i == index) {
                        mTabTexts.get(i).setTextColor(clickColor);
                        mTabImgs.get(i).setImageResource(mTabClicked[i]);
                    } else {
                        mTabTexts.get(i).setTextColor(Color.parseColor("#888888"));
                        mTabImgs.get(i).setImageResource(mTabCommon[i]);
                    }
                }
                // Reuses a stored child when one exists, so each tab's fragment is created at most
                // once while this map lives.
                if (fragmentMap.get("" + index) != null) {
                    replaceFragment(fragmentMap.get("" + index), "" + index);
                } else {
                    switch (index) {
                        case 0:
                            replaceFragment(new ContributeAllFragment(), "" + index);
                            break;
                        case 1:
                            replaceFragment(new ContributeMineFragment(), "" + index);
                            break;
                        default:
                            replaceFragment(new ContributeAllFragment(), "" + index);
                            break;
                    }
                }
            }
        }
    }

    private void onSubmitAction() {// 爆料
        // A login is required only when need_contribute_login is exactly "1" and there is no user
        // token.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", "")) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//需要登陆后爆料且用户未登陆
            showToast("请登录后再爆料", 0);
            // After a successful login, the callback opens the edit page and clears the global
            // callback.
            Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                @Override
                public void loginCallBack(Context context) {// 该回调是登陆成功后执行的
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ContributeEditTypeOne", null),
                            "", "", null);
                    clearLoginCallBack();
                }
            };
            // The login screen opens 1000 ms after the toast, through a Handler on the calling
            // thread's looper.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }.sendEmptyMessageDelayed(0,1000);
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ContributeEditTypeOne", null),
                    "", "", null);
        }
    }

    /**
     * Holds the child fragments by tab key "0" or "1".
     */
    private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();

    private void replaceFragment(Fragment fragment, String key) {
        // Passes this fragment's sign to the child on every replace, then stores the child and
        // commits the swap through the child fragment manager.
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        fragment.setArguments(bundle);
        fragmentMap.put(key, fragment);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.contribute_content, fragment);
        transaction.commit();
    }

    /**
     * Overrides the base method with an empty body, so nothing happens here.
     */
    @Override
    public void left2Right() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only delegates to the base implementation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, sets the support Fragment's private child fragment manager to null
            // by reflection, so a later getChildFragmentManager call cannot reuse the detached
            // instance. Either reflection failure is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
