/*
 * Lets a user edit their nickname, email and, for some account types, their password, and change
 * their avatar. onCreate reads a UserBean and an account type from the bundle, builds the views
 * and fills them from the bean. The submit menu item runs onUpdateAction, which checks
 * connectivity, phone and email format, then emptyJudge, before changeUserInfo2 posts the change.
 * On success the returned user replaces the stored user row and the Variable globals, and the
 * screen closes. Avatar picking is handed to UserSettingUtil, whose upload callback reloads the
 * avatar through getUserInfo.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoActivity extends BaseSimpleActivity {
	private CircleImageView mHeadImg;
	private EditText mNameEt, mEmailEt, mPhoneEt, mPwdEt, mRePwdEt, mOldPwdEt;
	private LinearLayout mHeadLayout, mPwdLayout;
	private UserBean bean;
	/**
	 * Account type from the bundle; only "shouji" or "m2o" shows the password section.
	 */
	private String type = "";
	private UserSettingUtil settingUtil;
	private ProgressDialog mDialog;

	/**
	 * Menu id registered in initActionBar and matched again in onMenuClick.
	 */
	private final int MENU_SUBMIT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginBaseActivity.activities.add(this);
		setContentView(R.layout.user_update_info);

		// setData skips filling the fields when no bean was passed.
		bean = (UserBean) bundle.getSerializable("bean");
		type = bundle.getString("type");
		// initView must run first, because setListener and setData use the views it looks up and
		// settingUtil is created there.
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
				// Hides the keyboard before validation so any toast that follows is not covered.
				Util.hideSoftInput(v);
				onUpdateAction();
				break;
		}
	}

	private void initView() {
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
		mHeadImg = (CircleImageView) findViewById(R.id.update_head_img);
		mNameEt = (EditText) findViewById(R.id.update_nick_et);
		mEmailEt = (EditText) findViewById(R.id.update_email_et);
		mPhoneEt = (EditText) findViewById(R.id.update_phone_et);
		mPwdEt = (EditText) findViewById(R.id.update_pwd_et);
		mRePwdEt = (EditText) findViewById(R.id.update_repwd_et);
		mOldPwdEt = (EditText) findViewById(R.id.update_old_pwd_et);
		mHeadLayout = (LinearLayout) findViewById(R.id.update_head_layout);
		mPwdLayout = (LinearLayout) findViewById(R.id.user_update_pwd_layout);
		// Hiding the password section keeps those fields empty, so emptyJudge takes its name-only
		// branch for other account types.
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
			// The phone field prefers the extension number and falls back to the bound "shouji"
			// entry.
			if (!TextUtils.isEmpty(bean.getExtensionTel())) {
				mPhoneEt.setText(bean.getExtensionTel());
			} else if (bean.getBindMap() != null && bean.getBindMap().size() > 0
					&& !TextUtils.isEmpty(bean.getBindMap().get("shouji"))) {
				mPhoneEt.setText(bean.getBindMap().get("shouji"));
			}

			if (!TextUtils.isEmpty(bean.getAvatar())) {
				ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), mHeadImg, 200, 200);
			}
		}
	}

	/**
	 * Returns true only when every rule passes; otherwise it toasts the first rule that failed. A
	 * password change is all or nothing: if any of the three fields is filled, all three are
	 * needed, the two new entries must match, and the new one must be 6 to 20 characters long.
	 */
	private boolean emptyJudge(String name, String pwd, String repwd, String oldPwd) {
		boolean flag = false;
		if (TextUtils.isEmpty(name)) {
			showToast("姓名为空", 0);
		} else if (!TextUtils.isEmpty(pwd) || !TextUtils.isEmpty(repwd) || !TextUtils.isEmpty(oldPwd)) {
			if (TextUtils.isEmpty(oldPwd)) {
				showToast("请输入原密码", 0);
			} else if (TextUtils.isEmpty(pwd)) {
				showToast("请输入要修改的密码", 0);
			} else if (TextUtils.isEmpty(repwd)) {
				showToast("请再输入一次你要修改的密码", 0);
			} else if (!TextUtils.equals(pwd, repwd)) {
				showToast("两次输入的密码不一致", 0);
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				showToast("6-20位字符", 0);
				// Clears both new-password fields and puts focus back on the first so the user
				// retypes them.
				mPwdEt.setText("");
				mRePwdEt.setText("");
				mPwdEt.setFocusable(true);
				mPwdEt.setFocusableInTouchMode(true);
				mPwdEt.requestFocus();

			} else {
				int leng = 0;
				// Matches one ideograph in the range U+4E00 to U+9FA5; such characters weigh 2 and
				// any other weighs 1.
				String chinese = "[\u4e00-\u9fa5]";
				int l = name.length();
				for (int i = 0; i < l; i++) {
					// The name is checked one UTF-16 unit at a time, so each half of a surrogate
					// pair fails the match and counts 1.
					String temp = name.substring(i, i + 1);
					if (temp.matches(chinese)) {
						leng += 2;
					} else {
						leng += 1;
					}
				}
				// Weighted length must be 4 to 14. For example, two ideographs give 4 and pass,
				// "abc" gives 3 and fails, and two ideographs plus "abc" give 7 and pass.
				if (leng < 4 || leng > 14) {
					showToast("2-7个汉字或4-14个字符", 0);
				} else {
					flag = true;
				}
			}
		} else {
			// Same weighting as above, used when no password field was touched.
			int leng = 0;
			String Chinese = "[\u4e00-\u9fa5]";
			int l = name.length();
			for (int i = 0; i < l; i++) {
				String tmp = name.substring(i, i + 1);
				if (tmp.matches(Chinese)) {
					leng += 2;
				} else {
					leng += 1;
				}
			}
			if (leng < 4 || leng > 14) {
				showToast("2-7个汉字或4-14个字符", 0);
			} else {
				flag = true;
			}
		}
		return flag;

	}

	private void onUpdateAction() {
		// When offline, nothing is validated or sent.
		if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection), 100);
		} else {
			String userName = mNameEt.getText().toString().trim();
			String userEmail = mEmailEt.getText().toString().trim();
			String userPhone = mPhoneEt.getText().toString().trim();
			String newPwd = mPwdEt.getText().toString().trim();
			String newRePwd = mRePwdEt.getText().toString().trim();
			String oldpwd = mOldPwdEt.getText().toString().trim();

			// Phone is optional. A non-empty value passes if either the mobile check or the
			// landline check accepts it.
			if (!TextUtils.isEmpty(userPhone) && !CheckUtil.checkPHONE(userPhone) && !CheckUtil.checkTEL(userPhone)) {
				showToast(R.string.error_tel, 0);
			} else if (!TextUtils.isEmpty(userEmail) && !CheckUtil.checkEMAIL(userEmail)) {
				showToast("邮箱格式不正确", 0);
			} else if (emptyJudge(userName, newPwd, newRePwd, oldpwd)){
				// Kept in mDialog so that both response listeners can close it.
				mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_updating, false, true, null);
				changeUserInfo2(userName, userEmail, oldpwd, newPwd);
			}
		}
	}

	private void changeUserInfo2(String name, String email, String oldpwd, String pwd) {
		try {
			// The nickname goes into the URL query, so it is UTF-8 encoded first; if encoding
			// throws, the raw name is sent.
			name = Util.enCodeUtf8(name);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// params are built into the request URL by getUrl, while postParams travel as the request
		// body.
		Map<String, String> params = new HashMap<>();
		HashMap<String, String> postParams = new HashMap<String, String>();
		params.put("nick_name", name);
		//新的邮箱和原来的邮箱不一样，才传过去
		email = TextUtils.equals(email, bean.getEmail()) ? "" : email;
		params.put("email", email);
		// Both password keys are always sent, as empty strings when no change was requested.
		postParams.put("password", pwd);
		postParams.put("old_password", oldpwd);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", params);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				// Each listener closes the progress dialog before handling the response.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog.dismiss();
				}

				if (!TextUtils.isEmpty(json)) {
					try {
						// A reply counts as an error only when it contains both key names; only
						// then is it parsed here as JSON.
						if (json.contains("ErrorCode") && json.contains("ErrorText")) {
							JSONObject object = new JSONObject(json);
							String ErrorText = JsonUtil.parseJsonBykey(object, "ErrorText");
							// Falls back to the error code when the text is empty, starts with
							// "0x", or is the literal "null".
							if (TextUtils.isEmpty(ErrorText) || ErrorText.startsWith("0x") || ErrorText.equalsIgnoreCase("null")) {
								ErrorText = JsonUtil.parseJsonBykey(object, "ErrorCode");
							}
							showToast(ErrorText, 100);
						} else {
							// Takes the first parsed user. An empty list throws, which the catch
							// below absorbs, and the screen then stays open.
							ArrayList<UserBean> list = UserJsonUtil.getSettingList(json);
							UserBean bean = list.get(0);
							if (bean != null) {
								Variable.SETTING_USER_NAME = bean.getNick_name();
								Variable.SETTING_USER_TOKEN = bean.getAccess_token();
								Variable.SETTING_USER_ID = bean.getMember_id();
								Variable.SETTING_USER_EMAIL = bean.getEmail();
								// Deletes every stored UserBean row before saving, so exactly one
								// user record remains.
								fdb.deleteByWhere(UserBean.class, null);
								fdb.save(bean);
                                showToast("修改成功", 102);
							} else {
                                showToast("修改失败", 101);
							}
                            // The screen closes whether or not a user was parsed.
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

							// Shows the credit animation unless the value is empty, "false" or
							// "0".
							if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
								ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(),
										"", 0, true);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				// Tells a lost connection apart from a server or request error.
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
				// The picked image comes back through onActivityResult.
				settingUtil.goSelectUserAvatar();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UserSettingUtil handles the returned file into mHeadImg and calls back after upload, and
		// then the avatar is reloaded from the server.
		settingUtil.goHandelAvatarFile(mHeadImg, requestCode, resultCode, data, new UserSettingUtil.UploadUserAvatarListener() {

			@Override
			public void uploadUserAvatar() {
				getUserInfo();
			}
		});

	}

	private void getUserInfo() {
		// Fetches the current member profile to read back the newly uploaded avatar.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String json) {
				try {

					ArrayList<UserBean> list = UserJsonUtil.getSettingList(json);
					UserBean bean = list.get(0);
					// Updates the global avatar only when the server returned one; otherwise it
					// shows the default avatar drawable.
					if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), mHeadImg, 200, 200);
						Variable.SETTING_USER_AVATAR = bean.getAvatar();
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
				} else {
					showToast(getResources().getString(R.string.error_connection), 100);
				}
			}
		});
	}

	@Override
	public void goBack() {
		// Asks for confirmation before leaving. "继续编辑" (continue editing) just closes the dialog,
		// while "放弃" (discard) finishes with the same slide animation used after saving.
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
