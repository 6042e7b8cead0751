/*
 * Shares a link card to QQ through the Tencent connect SDK. The constructor builds the QQAuth and
 * QQShare pair from the app ID. send(Bundle) maps the title, content, content_url and optional
 * pic_url entries prepared by ShareUtils.editParams onto QQShare keys. SDK completion and error
 * are forwarded to the shareListener that ShareUtils.startShare installs. isSessionValid and
 * byThirdApp both return true, so startShare always calls send(Bundle) directly and never reaches
 * the empty auth.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;

public class QQ extends IShare {
    private QQShare mQQShare = null;
    public QQAuth mQQAuth;

    public QQ(Activity activity) {
        super(activity);
        if (mQQAuth == null && mQQShare == null) {
            mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
            mQQShare = new QQShare(activity, mQQAuth.getQQToken());
        }
    }

    @Override
    public String getName() {
        return getString(R.string.qq_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public int getIcon(Map<String, Integer> icons) {
        // The map must hold SHARE_QQ; a missing entry unboxes null and throws
        // NullPointerException.
        return icons.get(SharePlatform.SHARE_QQ);
    }

    @Override
    public void auth(AuthListener authListener, boolean writeWeibo) {
    }

    @Override
    public void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath) {

    }

    @Override
    public void send(Bundle b) {
        if (mQQAuth == null && mQQShare == null) {
            mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity);
            mQQShare = new QQShare(mActivity, mQQAuth.getQQToken());
        }
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, b.getString("title"));
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, b.getString("content"));
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, b.getString("content_url"));
        // editParams stores an empty pic_url by default, so the image key is left out unless a
        // real URL was given.
        if(!TextUtils.isEmpty(b.getString("pic_url"))){
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, b.getString("pic_url"));
        }
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

        // onComplete maps to shareSuccess and onError to shareFail; onCancel fires neither, so a
        // cancelled share shows no result toast.
        mQQShare.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
                shareListener.shareSuccess();
            }

            @Override
            public void onError(UiError e) {
                shareListener.shareFail();
            }
        });

    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public boolean byThirdApp() {
        return true;
    }

}
