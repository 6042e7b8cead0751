/*
 * Supplies the logged-in user to the Youzan web view when the bridge asks for user info. With no
 * user token, it installs a global login callback and opens login; after login the callback
 * registers the user and clears itself, otherwise registration happens at once.
 */
package com.zenbefen.android.factory.util.youzan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;

public final class UserEvent extends UserInfoEvent {

	private String sign;
	
	public UserEvent(String sign) {
		this.sign = sign;
	}
	
    @Override
    public void call(final IBridgeEnv hook) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// The callback sits in a shared static field, so a later request overwrites an earlier
			// pending one.
			Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
				@Override
				public void loginCallBack(Context c) {
					((Activity) c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					initUserAgent(hook);
					clearLoginCallBack();
				}
			};
			// An empty sign is replaced by the literal "sign" before opening login.
			Go2Util.goLoginActivity(hook.getActivity(), Util.isEmpty(sign) ?  "sign" : sign);
		}else {
			initUserAgent(hook);
		}
    }
	
	private void initUserAgent(IBridgeEnv env){
		YouzanUser user = new YouzanUser();
		// User ID joins the English app name and the stored user ID, e.g. "shop" and "42" give
		// "shop42"; gender is fixed at 1.
		user.setUserId(Variable.APP_NAME_EN + Variable.SETTING_USER_ID);
		user.setAvatar(Variable.SETTING_USER_AVATAR);
		user.setNickName(Variable.SETTING_USER_NAME);
		user.setUserName(Variable.SETTING_USER_NAME);
		user.setGender(1);
		user.setTelephone(Variable.SETTING_USER_MOBILE);
		YouzanSDK.syncRegisterUser(env.getWebView(), user);
	}
}
