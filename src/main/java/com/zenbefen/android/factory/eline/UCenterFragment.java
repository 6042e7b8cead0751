/*
 * Shows the signed-in member's centre: name, mobile, app version, an optional phone-binding row, a
 * settings entry, a logout button and a list built from the "app_user" config. On each resume the
 * user is read from the database row matching the current access token and then refreshed from the
 * m_member endpoint. Both paths fill the views through showData2View and set the bean field that
 * the click handlers pass to UserSettingUtil. The item list is always requested from the network
 * and cached on valid data. The previously cached copy is shown only when that request fails.
 */
package com.zenbefen.android.factory.eline;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class UCenterFragment extends BaseSimpleFragment {
    private RelativeLayout mUCenterLayout;
    private CircleImageView mAvatarImage;
    private TextView mNameTv, mMobileTv, ucenter_vresion, mBindMobileTv;
    private RelativeLayout mSettingLayout;
    private Button mExitBtn;
    private LinearLayout ucenter_layout, mBindLayout;
    private UserSettingUtil settingUtil;
    /**
     * This is the user shown on screen. It stays null until the database or the network supplies
     * one, and every click handler reads it.
     */
    private UserBean bean;

    @Override
    protected View getContentView(LayoutInflater inflater) {

        LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.e_ucenter, null);
        initView(mContentView);
        getUcenterModuleFromDB();

        return mContentView;
    }

    @SuppressLint("NewApi")
    private void initView(View view) {
        // settingUtil is created first because getVersion and every click handler below call it.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        mUCenterLayout = (RelativeLayout) view.findViewById(R.id.setting_user_center);
        mAvatarImage = (CircleImageView) view.findViewById(R.id.user_center_head_img);
        mNameTv = (TextView) view.findViewById(R.id.user_center_name);
        mMobileTv = (TextView) view.findViewById(R.id.user_center_mobile);
        mSettingLayout = (RelativeLayout) view.findViewById(R.id.ucenter_setting);
        mExitBtn = (Button) view.findViewById(R.id.ucenter_exit);
        ucenter_layout = (LinearLayout) view.findViewById(R.id.ucenter_layout);
        mExitBtn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        //版本信息
        ucenter_vresion = (TextView) view.findViewById(R.id.ucenter_vresion);
        settingUtil.getVersion(ucenter_vresion);
        //手机号绑定
        mBindLayout = (LinearLayout) view.findViewById(R.id.eucenter_bind_mobile_layout);
        mBindMobileTv = (TextView) view.findViewById(R.id.eucenter_bind_mobile_tv);
        // The binding row shows only when baseset/showPhone is exactly "1". A missing value falls
        // back to "0" and hides it.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/showPhone", "0"))) {
            mBindLayout.setVisibility(View.VISIBLE);
        } else {
            mBindLayout.setVisibility(View.GONE);
        }
        setListener();
    }

    private void getUserFromDB() {
        // quotes in the token are doubled so it stays inside the SQL literal
        String token = String.valueOf(Variable.SETTING_USER_TOKEN).replace("'", "''");
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + token + "'");
        if (list != null && list.size() > 0) {
            bean = list.get(0);
            if (bean != null) {
                showData2View(bean);
            }
        }
        // The network refresh runs even after a database hit, so the views may be filled twice:
        // first from the cache, then from the server.
        getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on other screens, such as an edited
        // profile, when the user returns.
        getUserFromDB();
    }

    private void getUserInfo() {
        String url = ConfigureUtils.getUrl(api_data, "m_member");
        url += "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // This replaces bean outright. An empty result throws inside the try, so the
                    // earlier bean and views stay as they were.
                    bean = (UserBean) UserJsonUtil.getSettingList(response).get(0);
                    if (bean != null) {
                        showData2View(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The toast tells apart being offline and a failed request while connected.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void showData2View(UserBean bean) {
        mNameTv.setText(bean.getNick_name());
        // A blank mobile leaves both mobile views unchanged rather than clearing them.
        if (!TextUtils.isEmpty(bean.getMobile())) {
            mMobileTv.setText(bean.getMobile());
            mBindMobileTv.setText(bean.getMobile());
        }
    }

    private void setListener() {
        mUCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is null if neither the database nor the network has supplied a user, and
                // the tap is then ignored.
                if (bean == null) {
                    return;
                }
                settingUtil.goUpdateInfo(bean, bean.getType());
            }
        });

        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is opened by a target built from this module's sign and
                // "SettingForNew".
                Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForNew", null), "", "", null);
            }
        });

        mExitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // bean is passed as-is and may be null. After logout, UserSettingUtil calls the
                // listener, which shows the success toast.
                settingUtil.goLoginOut(bean, new UserSettingUtil.LoginOutExtraActionListener() {

                    @Override
                    public void loginOutExtraAction() {
                        showToast(R.string.logout_success, 102);
                    }
                });
            }
        });

        mBindLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingUtil.goBindPhone(bean);
            }
        });
    }

    private void getUcenterModuleFromDB() {
        final String url = ConfigureUtils.getUrl(api_data, "app_user");
        // The cached config is looked up using the request URL as its key, the same key Util.save
        // uses below.
        DBAppBean bean = (DBAppBean) Util.find(fdb, DBAppBean.class, url);
        // With no cached row the fallback is an empty string, which the error path then skips.
        String data = bean == null ? "" : bean.getData();
        getUcenterModuleFromNET(data);
    }

    private void getUcenterModuleFromNET(final String dbData) {
        final String url = ConfigureUtils.getUrl(api_data, "app_user");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // Only valid data is cached and displayed. An invalid reply leaves the current
                // list and the old cache untouched.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    Util.save(fdb, DBAppBean.class, response, url);
                    showModule(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }

                // The cached copy is shown only after a failed request, never ahead of a
                // successful one.
                if (!TextUtils.isEmpty(dbData)) {
                    showModule(dbData);
                }
            }
        });
    }

    private void showModule(String data) {
        // Clearing first keeps a second call, such as the error fallback, from appending duplicate
        // rows.
        if (ucenter_layout.getChildCount() > 0) {
            ucenter_layout.removeAllViews();
        }
        List<ModuleBean> beans = JsonUtil.parseModule(data);
        if (beans != null && beans.size() > 0) {
            int l = beans.size();
            // Each module becomes one inflated row holding its title and icon. Tapping a row does
            // nothing.
            for (int i = 0; i < l; i++) {
                final ModuleBean b = beans.get(i);
                LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ucenter_item, null);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ucenter_item_layout);
                TextView text = (TextView) view.findViewById(R.id.ucenter_item_text);
                TextView view1 = (TextView) view.findViewById(R.id.ucenter_item_num_tv);
                ImageView img = (ImageView) view.findViewById(R.id.ucenter_item_img);
                text.setText(b.getTitle());
                ImageLoaderUtil.loadingImg(mContext, b.getIcon(), img);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                ucenter_layout.addView(view);
            }
        }
    }
}
