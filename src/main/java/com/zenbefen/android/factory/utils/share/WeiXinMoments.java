/*
 * Shares the same web page card as WeiXin but to the WeChat timeline. send(Bundle) repeats the
 * parent's steps: the install check, the thumbnail fallback chain and the isFinish handling. It
 * differs only in reading this class's scene field. Java fields are not polymorphic, so the
 * inherited send would keep using the parent's chat scene; the override is what makes the timeline
 * value take effect.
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
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class WeiXinMoments extends WeiXin {

    /**
     * Hides WeiXin.scene; only methods declared in this class see this timeline value.
     */
    int scene = SendMessageToWX.Req.WXSceneTimeline;

    public WeiXinMoments(Activity activity) {
        super(activity);
        // Both constructors run WeiXin(Activity), which sets isFinish to true, then assign it
        // again, so the two-argument form ends with the caller's value.
        super.isFinish = true;
    }

    public WeiXinMoments(Activity activity, boolean isFinish) {
        super(activity);
        super.isFinish = isFinish;
    }

    @Override
    public String getName() {
        return getString(R.string.wxmonent_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public int getIcon(Map<String, Integer> icons) {
        return icons.get(SharePlatform.SHARE_WEIXINTIMELINE);
    }

    @Override
    public void send(Bundle b) {
        Util.log("appid:" + Variable.WEIXIN_APP_ID);
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        wxApi.registerApp(Variable.WEIXIN_APP_ID);

        Util.log("isWXAppInstalled:" + wxApi.isWXAppInstalled());
        if (!wxApi.isWXAppInstalled()) {
            showToast(R.string.install_wx_client, 100);
            if (isFinish) {
                finishActivity();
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
                // As in WeiXin, the thumbnail must be taken before bm.recycle() is called.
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
                // Resolves to this class's field, so the request targets the timeline and not the
                // chat.
                req.scene = scene;
                Util.log("W2:" + wxApi.sendReq(req));

            } catch (Exception e) {
                // Errors are only printed and the finish below still runs; no ShareListener result
                // is reported.
                e.printStackTrace();
            }

            if (isFinish) {
                finishActivity();
            }
        }
    }

    /**
     * Same encoding as WeiXin.bmpToByteArray; send passes needRecycle false, so the thumbnail is
     * not recycled here.
     */
    @Override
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

    /**
     * WeiXin's buildTransaction is private and not visible here, so this class needs its own copy.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
