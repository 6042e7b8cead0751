/*
 * Contract for account operations built on verification codes: sending codes to a mobile number or
 * an email address, validating them, logging in, fetching user info and an identify image, binding
 * and unbinding accounts, and setting or resetting passwords. Most methods return void and report
 * back through a MobileLoginUtil.IMobileLogin listener that is passed in. Only getIdentifyBitmap,
 * judgeMobile, judgeEmail and valideJudge return a value directly.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BindPlatBean;

public interface IMobileLoginUtil {

    /**
     * sendMobileCode takes a listener, whereas sendEmailCode takes none and has an isSelf flag
     * instead.
     */
    void sendMobileCode(final String mobile, int type, BindPlatBean bindPlat, MobileLoginUtil.IMobileLogin iMobileLoginListener, TextView tv_1);

    void sendEmailCode(final String email, int type, boolean isSelf, TextView tv_1, BindPlatBean bindPlat);

    void getValidatePlat(String platId, MobileLoginUtil.IMobileLogin loginListener);

    /**
     * The two onValidateCodeAction overloads differ only in the BindPlatBean argument; callers
     * without a platform use the five-argument form.
     */
    void onValidateCodeAction(String account, final String validCode, final String password, int type, BindPlatBean bindPlat, final MobileLoginUtil.IMobileLogin loginListener);

    void onValidateCodeAction(String account, final String validCode, String password, int type, final MobileLoginUtil.IMobileLogin loginListener);

    void onLoginAction(final String account, String password);

    void getLoginPlat(MobileLoginUtil.IMobileLogin loginListener);

    void getUserInfo(MobileLoginUtil.IMobileLogin loginListener);

    void getIndentifyImg(MobileLoginUtil.IMobileLogin loginListener);

    Bitmap getIdentifyBitmap(String url);

    boolean judgeMobile(String text);

    boolean judgeEmail(String text);

    void onEmailRebindAction(final String account, final String password, final MobileLoginUtil.IMobileLogin loginListener);

    void onMobileRebindAction(final String account, final String password, final MobileLoginUtil.IMobileLogin loginListener);

    /**
     * The three onBindAction overloads add a leading checkId, and then also an id, to the same
     * account, password, uname and listener arguments.
     */
    void onBindAction(final String account, final String password, String uname, final MobileLoginUtil.IMobileLogin loginListener);

    void onBindAction(String checkId,final String account, final String password, String uname, final MobileLoginUtil.IMobileLogin loginListener);

    void onBindAction(String id,String checkId,final String account, final String password, String uname, final MobileLoginUtil.IMobileLogin loginListener);

    void onUnbindAction(final String id, String mId, final MobileLoginUtil.IMobileLogin loginListener);

    void checkBind(String id, String mId, MobileLoginUtil.IMobileLogin loginListener);

    void setPassword(String password);

    boolean valideJudge(String account, String validCode);

    void resetPassword(String account, String password, final BindPlatBean bindPlat, final MobileLoginUtil.IMobileLogin listener);

}
