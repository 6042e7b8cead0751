/*
 * Shares a web page card to a WeChat chat through the WeChat SDK. When WeChat is installed,
 * send(Bundle) builds a 100x100 thumbnail from the bundle's "bitmap" bytes, else from the pic_path
 * file, else from the app logo. It then sends the title, content and content_url to the scene
 * field. isFinish decides whether the hosting activity is finished after the attempt, whatever its
 * outcome. isSessionValid and byThirdApp return true, so ShareUtils.startShare calls send
 * directly.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class WeiXin extends IShare {

    /**
     * Read by send in this class only; a subclass field of the same name hides it rather than
     * overriding it.
     */
    int scene = SendMessageToWX.Req.WXSceneSession;
    boolean isFinish;

    public WeiXin(Activity activity) {
        super(activity);
        isFinish = true;
    }

    public WeiXin(Activity activity, boolean isFinish) {
        super(activity);
        this.isFinish = isFinish;
    }

    @Override
    public String getName() {
        return getString(R.string.wxchat_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public int getIcon(Map<String, Integer> icons) {
        return icons.get(SharePlatform.SHARE_WEIXINFRIEND);
    }

    @Override
    public void auth(AuthListener authListener, boolean writeWeibo) {
    }

    @Override
    public void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath) {

    }

    @Override
    public void send(Bundle b) {
        Util.log("appid:" + Variable.WEIXIN_APP_ID);
        // The API object is created and registered again on every send; nothing is kept between
        // calls.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        wxApi.registerApp(Variable.WEIXIN_APP_ID);


        Util.log("isWXAppInstalled:" + wxApi.isWXAppInstalled());
        // send never calls the ShareListener on any path, so the ShareUtils handler shows no
        // result toast for WeChat shares.
        if (!wxApi.isWXAppInstalled()) {
            showToast(R.string.install_wx_client, 100);
            if (isFinish) {
                this.finishActivity();
            }
        } else {
            try {
                byte[] bis = b.getByteArray("bitmap");
                Bitmap bm = ShareUtils.getBitmapByByte(bis);
                if (bm == null) {
                    if (!TextUtils.isEmpty(b.getString("pic_path"))) {
                        bm = BitmapFactory.decodeFile(b.getString("pic_path"));
                    } else {
                        bm = Util.getBitMapFromResource(mActivity, R.drawable.app_logo);
                    }
                }
                // The thumbnail is made before the source is recycled; scaling after recycle()
                // would fail on a recycled bitmap.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
                bm.recycle();

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = b.getString("content_url");
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = b.getString("content");
                msg.title = b.getString("title");
                msg.thumbData = bmpToByteArray(thumbBmp, false);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                Util.log("W2:" + wxApi.sendReq(req));

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isFinish) {
                this.finishActivity();
            }

        }
    }

    /**
     * PNG ignores the quality argument; pass needRecycle true only when the caller no longer needs
     * bmp.
     */
    public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // Tags the request with the type followed by the current millisecond count, or just the
        // count when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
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
