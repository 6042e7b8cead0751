/*
 * Lets a signed-in user edit their nickname, email and, for "shouji" and "m2o" accounts, their
 * password, and change their avatar. The screen is filled from the UserBean passed in the extras.
 * Pressing the submit menu item validates the fields locally, shows a progress dialog and posts
 * the changes to "userInfo/m_update_baseinfo". On success the returned user replaces the stored
 * one and the screen closes. Avatar selection and upload go through UserSettingUtil, and
 * onActivityResult then re-fetches the profile to refresh the header image.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoForWXActivity extends BaseSimpleActivity {
    /**
     * Menu id used both when adding the submit icon in initActionBar and when matching it in
     * onMenuClick.
     */
    private final int MENU_SUBMIT = 3;
    private EditText mNameEt, mEmailEt, mPhoneEt, mPwdEt, mRePwdEt, mOldPwdEt;
    private LinearLayout mHeadLayout, mPwdLayout;
    private ImageView mHeadImg;
    private UserBean bean;
    private ProgressDialog mDialog;
    private String type = "";
    private UserSettingUtil settingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_update_info2);
        // Both values come from the launching extras under the keys "bean" and "type"; setData
        // only fills fields when bean is non-null.
        bean = (UserBean) bundle.getSerializable("bean");
        type = bundle.getString("type");
        initView();
        setListener();
        setData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("修改资料");
        actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_SUBMIT:
                // The keyboard is hidden before validation so that any toast from onUpdateAction
                // is not covered.
                Util.hideSoftInput(v);
                onUpdateAction();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The same UserSettingUtil instance is used later by the avatar click handler and by
        // onActivityResult, so it must be built before setListener runs.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        mHeadImg = (ImageView) findViewById(R.id.update_head_img);
        mNameEt = (EditText) findViewById(R.id.update_nick_et);
        mEmailEt = (EditText) findViewById(R.id.update_email_et);
        mPhoneEt = (EditText) findViewById(R.id.update_phone_et);
        mPwdEt = (EditText) findViewById(R.id.update_pwd_et);
        mRePwdEt = (EditText) findViewById(R.id.update_repwd_et);
        mOldPwdEt = (EditText) findViewById(R.id.update_old_pwd_et);
        mHeadLayout = (LinearLayout) findViewById(R.id.update_head_layout);
        mPwdLayout = (LinearLayout) findViewById(R.id.user_update_pwd_layout);

        // Password fields only apply to phone and site accounts
        if (!TextUtils.isEmpty(type) && ("shouji".equals(type) || "m2o".equals(type))) {
            mPwdLayout.setVisibility(View.VISIBLE);
        } else {
            mPwdLayout.setVisibility(View.GONE);
        }
    }

    private void setData() {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getNick_name())) {
                mNameEt.setText(bean.getNick_name());
            }
            if (!TextUtils.isEmpty(bean.getEmail())) {
                mEmailEt.setText(bean.getEmail());
            }
            // The extension phone takes priority; only when it is empty is the bound "shouji"
            // entry from the bind map used, and the field is left blank if neither exists.
            if (!TextUtils.isEmpty(bean.getExtensionTel())) {
                mPhoneEt.setText(bean.getExtensionTel());
            } else if (bean.getBindMap() != null && bean.getBindMap().size() > 0
                    && !TextUtils.isEmpty((CharSequence) bean.getBindMap().get("shouji"))) {
                mPhoneEt.setText((CharSequence) bean.getBindMap().get("shouji"));
            }

            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), mHeadImg, 200, 200);
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: connectivity, phone format,
     * non-empty nickname, email format, then the password group.
     */
    private void onUpdateAction() {
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }
        String newName = mNameEt.getText().toString().trim();
        String newEmail = mEmailEt.getText().toString().trim();
        String newPhone = mPhoneEt.getText().toString().trim();
        String newPwd = mPwdEt.getText().toString().trim();
        String newRepwd = mRePwdEt.getText().toString().trim();
        String oldPwd = mOldPwdEt.getText().toString().trim();

        // An empty phone is allowed; a non-empty one passes if it matches either the mobile or the
        // landline check.
        if (!TextUtils.isEmpty(newPhone) && !CheckUtil.checkPHONE(newPhone) && !CheckUtil.checkTEL(newPhone)) {
            showToast(R.string.error_tel, 0);
            return;
        }
        if (TextUtils.isEmpty(newName)) {
            showToast("昵称不可为空", 0);
            return;
        }
        if (!TextUtils.isEmpty(newEmail) && !CheckUtil.checkEMAIL(newEmail)) {
            showToast("邮箱格式不正确", 0);
            return;
        }
        // The password rules apply only if any of the three fields has text. For example, old
        // "abc" with new "" and repeat "" stops at the request to enter the new password. Old
        // "abc" with new "x1" and repeat "x2" stops at the mismatch message. If all three are
        // empty, the block is skipped and empty strings are sent.
        if (!TextUtils.isEmpty(oldPwd) || !TextUtils.isEmpty(newPwd) || !TextUtils.isEmpty(newRepwd)) {
            if (TextUtils.isEmpty(oldPwd)) {
                showToast("请输入你的原密码", 0);
                return;
            }
            if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newRepwd)) {
                if (!TextUtils.equals(newRepwd, newPwd)) {
                    showToast("两次输入的密码不一致", 101);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(newPwd)) {
                    showToast("请输入要修改的密码", 0);
                } else {
                    showToast("请再输入一次你要修改的密码", 0);
                }
                return;
            }
        }
        // The dialog is kept in mDialog so that both request callbacks in changeUserInfo2 can
        // dismiss it.
        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_updating, false, true, null);
        changeUserInfo2(newName, newEmail, oldPwd, newPwd);
    }

    private void changeUserInfo2(String nickName, String email, String oldPwd, String pwd) {

        try {
            // If encoding fails, the exception is only printed and the raw nickname is sent
            // unchanged.
            nickName = Util.enCodeUtf8(nickName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        HashMap<String, String> postParams = new HashMap<String, String>();
        params.put("nick_name", nickName);
        params.put("email", TextUtils.equals(email, bean.getEmail()) ? "" : email);
        // The passwords travel in the POST body, while the nickname and email are placed in the
        // URL query built by ConfigureUtils.getUrl.
        postParams.put("password", pwd);
        postParams.put("old_password", oldPwd);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // A response is treated as an error only when both key names appear in it.
                        // An ErrorText that is empty, starts with "0x" or equals "null" (ignoring
                        // case) is replaced by the ErrorCode value in the toast.
                        if (response.contains("ErrorCode") && response.contains("ErrorText")) {
                            JSONObject obj = new JSONObject(response);
                            String error = JsonUtil.parseJsonBykey(obj, "ErrorText");
                            if (TextUtils.isEmpty(error) || error.startsWith("0x") || error.equalsIgnoreCase("null")) {
                                error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                            }
                            showToast(error, 0);
                            return;
                        }
                        // If the list is empty, get(0) throws, and the catch below only prints it,
                        // so no toast appears and the screen stays open.
                        List<UserBean> list = UserJsonUtil.getSettingList(response);
                        UserBean bean = list.get(0);
                        if (bean != null) {
                            // The returned user's name, token and id become the global session
                            // values, and every stored UserBean row is deleted before the new one
                            // is saved, leaving one cached user.
                            Variable.SETTING_USER_NAME = bean.getNick_name();
                            Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                            Variable.SETTING_USER_ID = bean.getMember_id();
                            fdb.deleteByWhere(UserBean.class, null);
                            fdb.save(bean);
                            showToast("修改成功", 102);
                        } else {
                            showToast("修改失败", 101);
                        }
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        // The credit animation runs after finish() and only when the credit text
                        // is non-empty and is neither "false" nor "0".
                        if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit())
                                && !"0".equals(bean.getCopywriting_credit())) {
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The dialog is closed before deciding between the connection-error and
                // no-connection toasts.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        }, postParams);
    }

    private void setListener() {
        mHeadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingUtil.goSelectUserAvatar();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserSettingUtil interprets the result and, once it reports an upload through the
        // listener, the profile is fetched again so the header shows the server's avatar.
        settingUtil.goHandelAvatarFile(mHeadImg, requestCode, resultCode, data, new UserSettingUtil.UploadUserAvatarListener() {
            @Override
            public void uploadUserAvatar() {
                getUserInfo();
            }
        });
    }

    /**
     * Uses the response only for the avatar: a non-empty URL is loaded at 200x200, otherwise the
     * default avatar drawable is shown.
     */
    private void getUserInfo() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    List<UserBean> list = UserJsonUtil.getSettingList(response);
                    UserBean bean = list.get(0);
                    if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
                        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), mHeadImg, 200, 200);
                    } else {
                        mHeadImg.setImageResource(R.drawable.info_user_avatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                    return;
                }
                showToast(getResources().getString(R.string.error_connection), 100);
            }
        });
    }

    @Override
    public void goBack() {
        // Leaving asks for confirmation: the first button only closes the dialog and keeps
        // editing, and the second closes the screen with the slide-out animation.
        MMAlert.showAlert(mContext, "放弃对资料的修改?", "提示", "继续编辑", "放弃", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                dialog.dismiss();
            }
        });
    }
}
