/*
 * Runs sharing for the platform adapters. It builds the adapters named in the share_plant setting,
 * fills a Bundle with defaulted title, content, link and optional image bytes, and hands it to the
 * chosen IShare. startShare installs a ShareListener whose results go through a static Handler,
 * which shows a toast and, on success, calls ShareCallBack with the last sign. Adapters that do
 * not send through a third-party app get the Bundle via ShareEditActivity, with the adapter held
 * in a static field. displayImg must finish before startShare for a downloaded picture to be
 * attached, because editParams reads the loadBitmap it leaves behind.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ShareUtils {
    /**
     * Last image from displayImg; editParams attaches it as PNG bytes under "bitmap" to every
     * later share until displayImg clears it.
     */
    private static Bitmap loadBitmap;
    /**
     * Tag of the latest startShare; the handler hands it to ShareCallBack on success, so a newer
     * call replaces the tag of a share still pending.
     */
    private static String sign = "web";
    private static IShare miShare;

    public static IShare getIShare() {
        return miShare;
    }

    public static Bitmap getBitmapByByte(byte[] bis) {
        if (bis != null) {
            return BitmapFactory.decodeByteArray(bis, 0, bis.length);
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, when share_plant is unset or empty. Otherwise adapters
     * follow the comma order, unknown ids are skipped, a repeated id adds a second adapter, and
     * ids are not trimmed, so "qq,sina,foo" gives QQ then SinaWeibo while " sina" matches nothing.
     */
    public static ArrayList<IShare> getSharePlats(Activity mContext) {
        ArrayList<IShare> plats = new ArrayList<IShare>();
        String share_plat = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "share_plant", "");
        if (TextUtils.isEmpty(share_plat)) {
            return null;
        }
        String[] share_plats = share_plat.split(",");
        for (String platId : share_plats) {
            if (platId.equals("sina")) {
                plats.add(new SinaWeibo(mContext));
            } else if (platId.equals("tenXun")) {
                plats.add(new TencentWeibo(mContext));
            } else if (platId.equals("message")) {
                plats.add(new SMS(mContext));
            } else if (platId.equals("email")) {
                plats.add(new Email(mContext));
            } else if (platId.equals("qq")) {
                plats.add(new QQ(mContext));
            } else if (platId.equals("qqZone")) {
                plats.add(new QQZone(mContext));
            } else if (platId.equals("weiXinFriend")) {
                plats.add(new WeiXin(mContext));
            } else if (platId.equals("weiXinTimeline")) {
                plats.add(new WeiXinMoments(mContext));
            }
        }
        return plats;
    }


    /**
     * Fills and returns the given Bundle, or a new one when it is null. A non-empty map overwrites
     * content, title and content_url even with nulls, which the defaults below then fill: an empty
     * link becomes SHARE_URL_DEFAULT, an empty title the app name, and empty content the title.
     */
    private static Bundle editParams(Activity activity, Bundle b, Map<String, String> map) {
        b = b != null ? b : new Bundle();

        if (map != null && map.size() > 0) {
            b.putString("content", map.get("content"));
            b.putString("title", map.get("title"));
            b.putString("content_url", map.get("content_url"));
        }

        if (TextUtils.isEmpty(b.getString("content_url"))) {
            b.putString("content_url", Variable.SHARE_URL_DEFAULT);
        }
        if (TextUtils.isEmpty(b.getString("pic_url"))) {
            b.putString("pic_url", "");
        }
        if (TextUtils.isEmpty(b.getString("title"))) {
            b.putString("title", activity.getString(R.string.app_name));
        }
        if (TextUtils.isEmpty(b.getString("content"))) {
            b.putString("content", b.getString("title"));
        }

        // Adds share_from, or else the client name, on a new line unless the content already
        // contains it, so a second pass adds nothing; content Hi with share_from S becomes Hi, a
        // line break, then S.
        if (!TextUtils.isEmpty(b.getString("share_from"))) {
            if (!b.getString("content").contains(b.getString("share_from"))) {
                b.putString("content", b.getString("content") + "\n" + b.getString("share_from"));
            }
        } else {
            if (!b.getString("content").contains(ConfigureUtils.getShareClientName())) {
                b.putString("content", b.getString("content") + "\n" + ConfigureUtils.getShareClientName());
            }
        }


        if (loadBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            loadBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            b.putByteArray("bitmap", bitmapByte);
        }

        return b;
    }

    /**
     * Returns content unchanged when it already contains the link. Otherwise it splits on the
     * share_frome text and puts the link before it: with marker M, "A M B" and link U give "A U  M
     * B". Text after a second marker is dropped, and with no marker index 1 throws, so the catch
     * just appends the link.
     */
    public static String getContent(Activity activity, String content, String content_url) {
        if (!TextUtils.isEmpty(content) && content.contains(content_url)) {
        } else {
            try {
                String[] contentarr = content.split(activity.getString(R.string.share_frome));
                content = contentarr[0] + (TextUtils.isEmpty(content_url) ? "" : (content_url + " ")) + " " + activity.getString(R.string.share_frome) + contentarr[1];
            } catch (Exception e) {
                content = content + " " + (TextUtils.isEmpty(content_url) ? ("") : (content_url + " "));
            }
        }
        return content;
    }

    public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle b, Map<String, String> map) {
        startShare(context, _sign, iShare, b, map, true);
    }

    public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map, final boolean finishAfterShare) {
        sign = _sign;
        iShare.setShareListener(new IShare.ShareListener() {

            @Override
            public void startShare() {
            }

            @Override
            public void shareSuccess() {
                if (finishAfterShare) {
                    iShare.finishActivity();
                }
                Message msg = new Message();
                msg.obj = context;
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void shareFail() {
                Message msg = new Message();
                msg.obj = context;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        // Kept in the static field b because the auth callback below reads it later; a second
        // startShare before authorisation completes changes what that callback opens.
        b = editParams(context, bundle, map);

        // A valid session with third-party sending goes straight to send. A valid session without
        // it opens the edit screen. An invalid session authorises first and opens the edit screen
        // only on completion.
        if (iShare.isSessionValid()) {
            if (iShare.byThirdApp()) {
                iShare.send(b);
            } else {
            	showShareView(context, b, iShare);
            }
        } else {
            iShare.auth(new IShare.AuthListener() {

                @Override
                public void onFail() {
                    CustomToast.showToast(context, "授权取消", 100);
                }

                @Override
                public void onComplete() {
                    CustomToast.showToast(context, "授权成功", 102);
                    showShareView(context, b, iShare);
                }

                @Override
                public void onCancel() {
                    CustomToast.showToast(context, "授权失败", 101);
                }
            }, false);
        }

    }

    private static Bundle b;

    private static void showShareView(Activity context, Bundle b, IShare iShare) {
    	 Intent intent = new Intent(context,
    	 ShareEditActivity.class);
    	 intent.putExtra("extra", b);
    	 miShare = iShare;
    	 context.startActivity(intent);
    }


    /**
     * new Handler() binds to the Looper of the thread that first initialises ShareUtils and throws
     * if that thread has none, so in practice this is the main thread.
     */
    static Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            Activity context = (Activity) msg.obj;
            switch (msg.what) {
                case 0:
                    CustomToast.showToast(context, "分享成功", 102);
                    ShareCallBack.shareCallBack(context, ShareUtils.sign);
                    break;
                case 1:
                    CustomToast.showToast(context, "分享失败", 101);
                    break;
                default:
                    break;
            }
        }
    };


    public static Bitmap displayImg(final Activity context, String img_url,
			final IDisplayImgListener listener) {
		loadBitmap = null;
		String path = StorageUtils
				.getPath(BaseApplication.getInstance());
		// An empty URL or the literal "hoge" skips loading, and the listener is never called.
		if (!TextUtils.isEmpty(img_url) && !TextUtils.equals(img_url, "hoge")) {
			final Dialog mDialog = MMProgress.showProgress(context,
					"正在获取图片...", false);
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ImageLoaderUtil.loadingImg(context, img_url,
					new ImageLoaderUtil.LoadingImageListener() {
						@Override
						public void onLoadFailed() {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							if (listener != null) {
								listener.displayListener(null);
							}
						}

						@Override
						public <T> void onResourceReady(T t) {
							MMProgress.dismissProgress(mDialog);
							// A null resource only shows a toast and does not call the listener,
							// unlike onLoadFailed, which passes it null.
							if (t == null) {
								CustomToast.showToast(context, "获取图片失败", 101);
							} else {
								ByteArrayOutputStream baos = null;
								baos = new ByteArrayOutputStream();
								int options = 100;
								((Bitmap) t).compress(
										Bitmap.CompressFormat.JPEG, 100,
										baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
								// Integer division makes this true from 36864 bytes up. Quality
								// drops through 90, 80, ... 0, so there are at most ten
								// re-encodes; 80 KB at 100, 50 KB at 90, then 30 KB at 80 stops at
								// quality 80.
								while (baos.toByteArray().length / 1024 > 35 && options > 0) { // 循环判断如果压缩后图片是否大于35Kb,大于继续压缩
									baos.reset(); // 重置baos即清空baos
									options -= 10;// 每次都减少10
									((Bitmap) t).compress(
											Bitmap.CompressFormat.JPEG,
											options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
								}
								ByteArrayInputStream isBm = new ByteArrayInputStream(
										baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
								loadBitmap = BitmapFactory.decodeStream(isBm,
										null, null);// 把ByteArrayInputStream数据生成图片
								if (listener != null) {
									listener.displayListener(loadBitmap);
								}
							}
						}
					});
		}
		// Returns loadBitmap as it stands now; if the loader answers later, this is null and the
		// image arrives only through the listener.
		return loadBitmap;
	}

    public interface IDisplayImgListener {
        public void displayListener(Bitmap b);
    }

    /**
     * Strings over 25 characters are cut to their first 24; exactly 25 stay whole; null or empty
     * becomes "".
     */
    public static String getShareContent(String picname) {
        if (TextUtils.isEmpty(picname)) {
            picname = "";
        } else if (picname.length() > 25) {
            picname = picname.substring(0, 24);
        }
        return picname;
    }
}
