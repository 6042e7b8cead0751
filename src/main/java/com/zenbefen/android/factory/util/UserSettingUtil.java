/*
 * Gathers the actions of a user-center screen behind one object: opening other screens, toggling
 * settings, picking and uploading an avatar, daily check-in, logout, cache clearing and a remote
 * menu list. The object is built from a context, a FinalDb, a preference store and a module sign,
 * and most screen names are made by joining that sign with a suffix. The avatar flow runs in two
 * halves: goSelectUserAvatar starts the camera or gallery, and goHandelAvatarFile must later be
 * called from onActivityResult with the raw codes. Between those halves the instance fields
 * imgPath, fileDir and filepath carry the paths, so one instance has to serve both halves, and the
 * context must be an Activity because it is cast to one. Login state and switches live in static
 * fields on Variable, with the preference store holding the persisted copy of each switch.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.MobileCheckActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CheckInBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.glide.GlideConfiguration;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;
import com.tencent.connect.auth.QQAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 封装用户中心所用到的方法
 * ★注意当前类仅限用户中心使用
 */
public class UserSettingUtil {
    // 从相册
    private static final int IMAGE_CODE = 23;
    // 调用相机
    private static final int IMAGE_CAPTURE_CODE = 12;
    /**
     * Module sign that is joined with screen suffixes; the constructor replaces a null or empty
     * value with "user".
     */
    private String sign;
    /**
     * Local database holding the saved UserBean, the cached menu JSON and the reading-history
     * beans.
     */
    private FinalDb fdb;
    /**
     * Kept as a field so the finally block in goHandelAvatarFile can close it; only the pre-KitKat
     * content-URI branch assigns it.
     */
    private Cursor cursor;
    private Context mContext;
    private DataRequestUtil mDataRequestUtil;
    private SharedPreferenceService mSharedPreferenceService;
    /**
     * Path of the avatar to upload; goHandelAvatarFile sets it and MySavePic overwrites it again
     * on a background thread.
     */
    private String filepath;
    /**
     * Directory for saved avatar files; only changeFile sets it, which happens after a chooser
     * item is tapped, so it stays null until then.
     */
    private String fileDir;
    /**
     * Kept between the camera launch and its result, because the result intent does not carry the
     * path of the written file.
     */
    private String imgPath; // 拍照得到的图片在sd中的路径
    /**
     * False only while a check-in request is pending; both response callbacks set it back to true.
     */
    private boolean userCanCheckIn = true;//可接受签到

    /**
     * On API 19 and later, gallery URIs are resolved through ImagePathUtil instead of a direct
     * query of the DATA column.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * No request is sent here; for example, a null sign becomes "user", so goInvite later joins
     * "user" with "InvitePerson".
     */
    public UserSettingUtil(Context mContext, FinalDb fdb, SharedPreferenceService mSharedPreferenceService, String sign) {
        this.sign = TextUtils.isEmpty(sign) ? "user" : sign;
        this.fdb = fdb;
        this.mContext = mContext;
        this.mSharedPreferenceService = mSharedPreferenceService;
        // This shared request helper is used by check-in and by the menu request.
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
    }

    /**
     * 选择用户头像
     */
    public void goSelectUserAvatar() {

        // Two-item chooser: index 0 starts the camera and index 1 the gallery, while any other
        // index only prepares the directory.
        MMAlert.showAlert(mContext, "修改头像", new String[]{"打开相机拍照", "从相册中选择"}, null, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // 调用相机功能
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The name is the current time as yyyyMMdd_HHmmss, which gives 15
                        // characters before .jpg, so the name changes once per second.
                        imgPath = StorageUtils.getPath(BaseApplication.getInstance()) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
                        // EXTRA_OUTPUT makes the camera write the full picture to this file, which
                        // is why the capture result branch reads imgPath instead of the intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                        ((Activity) mContext).startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                        break;
                    case 1:
                        // 调用系统相册功能
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_GET_CONTENT);
                        intent2.setType("image/*");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) mContext).startActivityForResult(intent2, IMAGE_CODE);
                        break;
                    default:
                        break;
                }
                // Runs after either launch; startActivityForResult only queues the new activity,
                // so fileDir exists before the result comes back.
                changeFile();
            }
        });
    }

    /**
     * 选择头像之后，回调
     *
     * @param mHeadImg
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void goHandelAvatarFile(final ImageView mHeadImg, int requestCode, int resultCode, Intent data, final UploadUserAvatarListener uploadUserAvatarListener) {
        // Results other than RESULT_OK do nothing. A RESULT_OK with an unknown request code leaves
        // bitmap null and filepath unchanged, yet still shows the dialog and uploads whatever
        // filepath holds.
        ContentResolver cr = mContext.getContentResolver();
        Bitmap bitmap = null;
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    // The decoded bitmap is only for the preview and the local save; the upload
                    // sends the file at filepath.
                    filepath = imgPath;
                    bitmap = HandlerImage.getSmallBitmap(filepath);
                    break;
                case IMAGE_CODE:
                    // A RESULT_OK without an intent leaves the preview as it is and goes on to
                    // upload the previous filepath.
                    if (data == null) {
                        break;
                    }
                    if (data.getData() != null) {
                        try {
                            /**
                             * 得到到头像图片的绝对路径
                             */
                            Uri uri = data.getData();
                            String[] filePath = {MediaStore.Images.Media.DATA};
                            // 获取到图片的路径
                            if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                                filepath = data.getData().toString().split("///")[1];
                            } else if (mIsKitKat) {
                                filepath = ImagePathUtil.getPath(mContext, uri);
                            } else {
                                // Older content URIs are resolved by reading the DATA column of
                                // the first row returned.
                                cursor = cr.query(uri, filePath, null, null, null);
                                cursor.moveToFirst();
                                //返回当选图片的绝对路径
                                filepath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                            }
                            // Any failure while resolving or decoding lands in the catch, which
                            // leaves bitmap null so the preview is not replaced.
                            bitmap = HandlerImage.getSmallBitmap(filepath);
                        } catch (Exception e) {
                            bitmap = null;
                        } finally {
                            // Because the cursor is a field, it is closed here whichever branch
                            // ran.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        // Some pickers return no URI and put a bitmap under the "data" extra. In
                        // that case the bitmap is written to its own file for the upload.
                        Object obj = data.getExtras().get("data");
                        bitmap = (Bitmap) obj;
                        filepath = null;
                        try {
                            // createTempFile puts a unique number between the avatar prefix and
                            // the .jpg suffix, inside the fileDir that changeFile created.
                            File file = File.createTempFile("avatar", ".jpg", new File(fileDir));
                            FileOutputStream fout = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                            fout.close();
                            // filepath is set only after the write succeeds. After a failed write
                            // it stays null, and uploadPhoto then fails while building the File
                            // and shows its upload-failed toast.
                            filepath = file.getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // Every path through uploadPhoto cancels this dialog: offline, a thrown exception,
            // success and failure.
            final ProgressDialog mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_upload_avatar, false, true, null);

            // With a null bitmap the old avatar stays on screen while the upload still runs.
            if (bitmap != null) {
                mHeadImg.setImageBitmap(bitmap);
            }
            /** 上传图片到云端 */
            uploadPhoto(filepath, mDialog, uploadUserAvatarListener);
            // The local save then runs on a background thread and replaces the shared filepath
            // field, after the upload has taken the picked path.
            MySavePic myTask = new MySavePic();
            // The bitmap is passed even when null; in that case compress throws inside
            // doInBackground and the task returns its failure text.
            myTask.execute(bitmap);

        }
    }

    /**
     * 跳转到修改个人信息页面
     *
     * @param bean
     * @param type 修改类型
     */
    public void goUpdateInfo(UserBean bean, String type) {

        // The edit type and the whole user bean travel to the UpdateInfo screen under the keys
        // "type" and "bean".
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("bean", bean);

        Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfo", null), "", "", bundle);
    }

    /**
     * 修改个人信息
     *
     * @param bean
     * @param type
     */
    public void goUpdateInfo2(UserBean bean, String type) {

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("bean", bean);

        // Same payload as goUpdateInfo, sent to the UpdateInfoForWX screen.
        Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfoForWX", null), "", "", bundle);
    }

    /**
     * 跳转到兑换积分页面
     */
    public void goDuiHuan() {
        // The points-mall URL is passed twice, as the goTo link argument and as the bundle's "url"
        // entry.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/creditsshopurl");

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putSerializable("title", "积分商城");

        Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), url, "", bundle);
    }

    /**
     * 跳转到绑定手机页面
     *
     * @param setbean
     */
    public void goBindPhone(UserBean setbean) {
        // A value of login2.0 opens BindTypeTwo with no extras. Any other value, including the
        // empty default, opens MobileCheck with the user bean and the bind flag set.
        String userLoginType = ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"userLoginType","");
        if (TextUtils.equals("login2.0",userLoginType)){
            Go2Util.goTo(mContext, Go2Util.join(sign, "BindTypeTwo", null), "", "", null);
        }else{
            Bundle bundle = new Bundle();
            bundle.putSerializable("telBean", setbean);
            bundle.putBoolean(MobileCheckActivity.IS_FROM_BIND, true);
            Go2Util.goTo(mContext, Go2Util.join(sign, "MobileCheck", null), "", "", bundle);
        }
    }

    /**
     * 跳转到扫描二维码页面
     */
    public void goEWM() {

        Go2Util.gotoEWM(mContext);
    }

    /**
     * 跳转到邀请好友页面
     */
    public void goInvite() {

        Go2Util.goTo(mContext, Go2Util.join(sign, "InvitePerson", null), "", "", null);
    }

    /**
     * 当当天启动图的缩略图
     */
    public void goLaunchimage() {
        // The ad counts as present only when its file exists under Variable.AD_PATH with name
        // AD_NAME; otherwise a short toast appears instead of navigation.
        boolean isExsist = FileHelper.fileExist(Variable.AD_PATH, Variable.AD_NAME);
        /**
         * 如果有文件，就去当日广告的详情页，否则就提示“暂无启动广告”
         */
        if (isExsist) {
            Go2Util.goTo(mContext, Go2Util.join(sign, "TodayImg", null), "", "", null);
        } else {
            showToast(R.string.no_ad, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 跳转到积分中心页面
     *
     * @param setbean
     */
    public void goJiFenCenter(UserBean setbean) {
        // 积分中心
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // An empty token means the user is not logged in, so the login screen opens and
            // setbean is never read.
            Go2Util.goLoginActivity(mContext, sign);
        } else {
            Bundle bundle = new Bundle();
            // The user's credit value is handed on under the key JIFEN.
            bundle.putCharSequence("JIFEN", setbean.getCredit1());
            Go2Util.goTo(mContext, Go2Util.join(sign, "JiFenCenter", null), "", "", bundle);
        }
    }

    /**
     * 跳转到站内信息页面
     */
    public void goMessageCenter() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "Message", null), "", "", null);
    }

    /**
     * 跳转到收藏页面
     */
    public void goFavoriteActivity() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "Favorite", null), "", "", null);
    }

    /**
     * 无图模式设置（设置相应的sp中的值）
     */
    public void setNoWifiNoPic(CheckBox setting_nowifi) {
        // The global flag is flipped, persisted under No_Wifi_No_Pic and pushed to the checkbox,
        // so the box always shows the flag and not the raw tap.
        Variable.NO_WIFI_NO_PIC = !Variable.NO_WIFI_NO_PIC;// 取反Variable的值
        mSharedPreferenceService.put("No_Wifi_No_Pic", Variable.NO_WIFI_NO_PIC);
        setting_nowifi.setChecked(Variable.NO_WIFI_NO_PIC);
    }


    /**
     * 接收通知设置
     */
    public void setPushSwitcher(View btn_on_layout, View btn_off_layout) {
        // When push is unavailable nothing is toggled and both layouts keep their visibility.
        if (!Variable.IS_HAS_PUSH) {
            // 注意这里是用户中心的
            CustomToast.showToast(mContext, R.string.no_user_center, Toast.LENGTH_SHORT);
        } else {
            // 是否接受通知的点击事件
            setPushType();
            // On关闭状态相关设置
            if (Variable.IS_RECEIVE_NOTIFY) {
                // setPushType has already flipped the flag, so exactly one of the on and off
                // layouts ends up visible.
                btn_on_layout.setVisibility(View.VISIBLE);
                btn_off_layout.setVisibility(View.GONE);
            } else {
                btn_on_layout.setVisibility(View.GONE);
                btn_off_layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 接收通知设置
     */
    public void setPushSwitcher2(CheckBox setting_push) {
        // Same toggle as setPushSwitcher, but the result goes to a checkbox. For example, a flag
        // that was true becomes false and the box is unchecked.
        if (!Variable.IS_HAS_PUSH) {
            // 注意这里是用户中心的
            CustomToast.showToast(mContext, R.string.no_user_center, Toast.LENGTH_SHORT);
        } else {
            // 是否接受通知的点击事件
            setPushType();
            // On关闭状态相关设置
            if (Variable.IS_RECEIVE_NOTIFY) {
                setting_push.setChecked(true);
            } else {
                setting_push.setChecked(false);
            }
        }
    }

    /**
     * 跳转到关于界面
     */
    public void goAboutUs() {
        Bundle bundle = new Bundle();
        // ABOUT_TYPE "0" here and "2" in goAboutUsForUserLevel open the same About screen with a
        // different content type.
        bundle.putString("ABOUT_TYPE", "0");
        Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
    }

    /**
     * 会员等级规则页面
     */
    public void goAboutUsForUserLevel() {
        Bundle bundle = new Bundle();
        bundle.putString("ABOUT_TYPE", "2");
        Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
    }

    /**
     * 更新版本
     */
    public void goCheckUpdate() {
        // The toast appears before the check starts, so it shows whatever the check finds.
        showToast(R.string.umeng_update_check_update, Toast.LENGTH_SHORT);
        UmengUtil.goCheckUpdate(mContext);
    }

    /**
     * 给一个评价
     */
    public void goScoreAction() {
        try {
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到功能引导页面
     */
    public void goGuide() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "Guide", null), "", "", null);
    }

    /**
     * 跳转到推荐好友界面
     */
    public void goRecommendPersonActivity() {
        // A configured recommendUserLink wins and opens as a link with no login check. Only when
        // it is empty does the token choose between the login screen and RecommendPerson.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"baseset/recommendUserLink");
        if (!TextUtils.isEmpty(url)) {
            Go2Util.goTo(mContext, "", url, "", null);
        } else {
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Go2Util.goLoginActivity(mContext, sign);
            } else {
                Go2Util.goTo(mContext, Go2Util.join(sign, "RecommendPerson", null), "", "", null);
            }
        }

    }

    /**
     * 以分享的形式，推荐应用
     */
    public void goRecommendbyShare() {
        // Title and brief come from the api config with empty defaults, while the shared link is
        // always Variable.SHARE_URL_DEFAULT.
        String title = ConfigureUtils.getMultiValue(ConfigureUtils.api_map,
                "baseset/recommend_words", "");
        String content = ConfigureUtils.getMultiValue(ConfigureUtils.api_map,
                "baseset/recommend_words_brief", "");

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
        bundle.putString("module", sign);
        Go2Util.goShareActivity(mContext,sign, bundle, JsonUtil.getShareMap(null));
    }

    /**
     * 以短信的形式，推荐应用
     */
    public void goRecommendbyMessage() {
        // The message variant uses the recommend words as both title and content and reads no
        // brief.
        String title = ConfigureUtils.getMultiValue(ConfigureUtils.api_map,
                "baseset/recommend_words", "");

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", title);
        bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
        bundle.putString("module", sign);
        Go2Util.goShareActivity(mContext,sign, bundle,  JsonUtil.getShareMap(null));
    }

    /**
     * 意见反馈
     */
    public void goFeedbackAgent() {
        UmengUtil.goFeedbackAgent(mContext);
    }

    /**
     * 设置技术支持部分的字样
     */
    public void getTechnicalSupport(TextView setting_support_name) {
        // Shows the technical_support text from the base settings, or an empty text when it is not
        // set.
        setting_support_name.setText(ConfigureUtils.getMultiValue(
                ConfigureUtils.baseset_map, "technical_support", ""));
    }

    /**
     * APP版本名字的设置
     */
    public void getVersion(TextView setting_version_name) {
        // isHasVersion decides whether the version line appears at all; when it is hidden, no
        // click handler is attached.
        if (!ConfigureUtils.isHasVersion()) {
            Util.setVisibility(setting_version_name, View.GONE);
        } else {
            Util.setVisibility(setting_version_name, View.VISIBLE);

            final String app_name = ConfigureUtils.config_map.get("app_name");
            // For example, an app_name of Demo with version name 2.1 shows "Demo Android版 V 2.1".
            setting_version_name.setText(app_name + " Android版 V " + Util.getVersionName(mContext));

            setting_version_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap builds a help text from the app name, version name and device token,
                    // then opens the SMS composer with it.
                    StringBuilder sb = new StringBuilder();
                    sb.append("我正在使用" + app_name + "Android版")
                            .append(Util.getVersionName(mContext))
                            .append(",设备编号：<").append(Util.getDeviceToken(mContext))
                            .append(">；渠道：<")
                            .append(">,需要得到帮助。");
                    // On a device with no SMS handler startActivity throws, and the empty catch
                    // drops the error.
                    try {
                        onSettingMessageAction(sb.toString());
                    } catch (Exception e) {
                    }
                }
            });

        }
    }

    /**********************************************
     * UI和逻辑分割线
     **********************************************/

    /**
     * 清除缓存
     *
     * @param setting_clear_cache_size
     */
    public void clearCacheSize(TextView setting_clear_cache_size) {
        // Without external storage nothing is cleared and a no-sdcard toast appears; a null
        // TextView also skips clearing.
        if (Util.hasStorage()) {
            // 清楚缓存
            if (setting_clear_cache_size != null) {
                new ClearTask(setting_clear_cache_size).execute();
            }
        } else {
            showToast(R.string.no_sdcard, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 获取缓存大小
     */
    public void getCacheSize(final TextView setting_clear_cache_size) {
        // The Handler binds to the calling thread's Looper, so the size is measured on that thread
        // one second after this call.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only the image cache directory under Util.getPath() is measured; the database
                // rows that ClearTask deletes are not counted.
                String cacheDir = Util.getPath() + GlideConfiguration.CACHEDIR + "/";
                setting_clear_cache_size.setText(FileHelper.getFileSize(new File(cacheDir)));
            }
        }, 1000);
    }

    /**
     * 退出登录
     */
    public void goLoginOut(final UserBean setbean, final LoginOutExtraActionListener mLoginOutExtraActionListener) {

        // Nothing is cleared unless the user confirms; the pre-click and cancel handlers do
        // nothing.
        MMAlert.showAlert(mContext, null, "是否退出登录?", "提示", null, null, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String content) {
                // 清除个人信息数据
                fdb.deleteByWhere(UserBean.class, null);

                // 清除Variable值
                Variable.SETTING_USER_NAME = "";
                // goCheckIn, goJiFenCenter and goRecommendPersonActivity all test this token for
                // login, so clearing it logs the user out on those paths.
                Variable.SETTING_USER_TOKEN = "";
                Variable.SETTING_USER_ID = "";
                Variable.SETTING_USER_MOBILE = "";
                Variable.SETTING_USER_AVATAR = "";
                Variable.SETTING_USER_TYPE = "";
                Variable.IS_EXIST_PASSWORD = "";

                // 清除SharedPreferences中未读消息的数据
                mSharedPreferenceService.put("MSGNUM", 0);
                mSharedPreferenceService.put("MSGCHECKED", true);
                mSharedPreferenceService.put("ISFIRSTIN", true);
                mSharedPreferenceService.put("READALL", true);

                // 清除三方授权（新浪微博，腾讯微博，QQ），授权信息
                if (setbean != null && "sina".equals(setbean.getType())) {
                    // Only the provider that matches the saved user's type is signed out; a null
                    // setbean skips all three.
                    AccessTokenKeeper.clear(mContext);
                } else if (setbean != null && "tencent".equals(setbean.getType())) {
                    com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
                } else if (setbean != null && TextUtils.equals("qq", setbean.getType())) {
                    //qq的退出登录
                    QQAuth mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
                    // The QQ session is rebuilt from the app id and logged out only if it is still
                    // valid.
                    if (mQQAuth != null && mQQAuth.isSessionValid()) {
                        mQQAuth.logout(mContext);
                    }
                }


                try {
                    // An optional shop SDK is looked up by class name, and its static
                    // userLogout(Context) is called through reflection. If the class or method is
                    // absent, the exception is ignored and logout goes on.
                    Class<?> YouzanSDKClazz = Class.forName("com.youzan.sdk.YouzanSDK");
                    Method method_userLogout = YouzanSDKClazz.getMethod(
                            "userLogout", Context.class);
                    Object[] argList = new Object[1];
                    argList[0] = mContext;
                    method_userLogout.invoke(null, argList);
                } catch (Exception exception) {
                }
                // 显示退出成功的Toast
                showToast("退出成功", 102);

                // The listener runs last, after all local state has been cleared.
                if (mLoginOutExtraActionListener != null) {
                    mLoginOutExtraActionListener.loginOutExtraAction();
                }
            }

            @Override
            public void onClickPreListener(EditText et) {

            }

            @Override
            public void onCancelListener(EditText et) {

            }
        }, true);


    }

    /**
     * 签到
     *
     * @param user_center_checkin_tv
     */
    @SuppressLint("NewApi")
    public void goCheckIn(int isSign, TextView user_center_checkin_tv, CheckInActionListener mCheckInActionListener) {
        // 首先判定是否登录，如果没有登录，则先去登录，否则直接签到
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // When not logged in, the login screen opens and isSign is not looked at.
            Go2Util.goLoginActivity(mContext, sign);
        } else {
            // 判断是否签到
            if (isSign == 0 && userCanCheckIn) {
                // Reached only when the caller passes isSign 0 and no request is pending. A tap
                // during a pending request falls into the already-signed branch and its toast.
                checkInBase(user_center_checkin_tv, mCheckInActionListener);
            } else {
                showToast(R.string.checkin_already, 100);
                // The label is dimmed to 30 percent alpha with white text, the same look
                // checkInBase applies on success.
                if (user_center_checkin_tv != null){
                    user_center_checkin_tv.setText("已签到");
                    user_center_checkin_tv.setAlpha(0.3f);
                    user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

    /**
     * 顶部活动菜单数据的获取
     * @param info_web_layout
     * @param layoutId
     * @param itemHight
     */
    public void getMenuFrameWebContentData(final LinearLayout info_web_layout, final int layoutId, final int itemHight) {
        // 首先从数据库中取得数据
        getMenuFrameWebContentDataFromDB(info_web_layout, layoutId, itemHight);
        // 其次从网络中取得数据
        getMenuFrameWebContentDataFromNet(info_web_layout, layoutId, itemHight);
    }

    /**
     * Called after logout has cleared the saved user, the globals and the provider sessions.
     */
    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }

    /**
     * Called only after a check-in response whose status is "1".
     */
    public interface CheckInActionListener {
        void checkInAction();
    }

    /**
     * Called after any upload response that is not an error object, even when the first parsed
     * bean is null.
     */
    public interface UploadUserAvatarListener {
        void uploadUserAvatar();
    }

    /**
     * Runs both cache clears off the main thread, between a progress dialog and a reset of the
     * size label.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {

        private Dialog dialog;
        private TextView textview;

        public ClearTask(TextView textview) {
            this.textview = textview;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 清除各个模块的缓存
            try {
                // deleteReadData declares checked exceptions; a failure there is dropped so the
                // image cache is still cleared.
                deleteReadData();
            } catch (Exception e) {
            }
            // 清除图片缓存
            ImageLoaderUtil.clearImageCache(mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The label is set to 0Byte without measuring again.
            textview.setText("0Byte");
            if (dialog != null) {
                dialog.dismiss();
            }
            showToast("清除完成", 102);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts, and dismissed in
            // onPostExecute.
            dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 under fileDir and returns a status text.
     */
    private class MySavePic extends AsyncTask<Bitmap, String, String> {

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];
            String result = "";
            // The name is yyyyMMddHHmmss with no separator, 14 digits before .jpg, unlike the
            // camera's underscored name.
            filepath = fileDir + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            File file = new File(filepath);
            try {
                FileOutputStream fout = new FileOutputStream(file.getPath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                fout.flush();
                fout.close();
                // Only a status string is returned; the saved path stays in filepath.
                result = "处理成功";
            } catch (Exception e) {
                e.printStackTrace();
                result = "处理失败";
            }
            return result;
        }

    }

    /**
     * 该方法的作用就是清空所有的阅读类数据：文章，期刊等
     *
     * @throws Exception
     */
    private void deleteReadData() throws Exception {

        // The bean classes are looked up by name (in the bean package), so this method compiles
        // without depending on the reading modules; a bean that is not in the app is skipped.
        Class<?> DBDetailBeanClazz = ReflectUtil.getClass(Go2Util.getClassName("bean.DBDetailBean"));
        Class<?> ReadArticleDetailBeanClazz = ReflectUtil.getClass(Go2Util.getClassName("bean.ReadArticleDetailBean"));
        Class<?> RReadArticleListBeanClazz = ReflectUtil.getClass(Go2Util.getClassName("bean.ReadArticleListBean"));
        Class<?> ReadMagazineBeanClazz = ReflectUtil.getClass(Go2Util.getClassName("bean.ReadMagazineBean"));
        Class<?> DBReadedBeanClazz = ReflectUtil.getClass(Go2Util.getClassName("bean.DBReadedBean"));

        // Classes that were not found come back null and are skipped. The others have all their
        // rows deleted by a null condition, the same call logout uses for UserBean.
        for (Class<?> clazz : new Class<?>[]{DBDetailBeanClazz, ReadArticleDetailBeanClazz, RReadArticleListBeanClazz,
                ReadMagazineBeanClazz, DBReadedBeanClazz}) {
            if (clazz != null) {
                fdb.deleteByWhere(clazz, null);
            }
        }
    }

    /**
     * 通过短信客户端发送信息
     *
     * @param msgId
     */
    private void onSettingMessageAction(int msgId) {
        // Takes a string resource id as the message body; the String overload below is the one the
        // version click handler calls.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.putExtra("sms_body", mContext.getString(msgId));

        // The vnd.android-dir/mms-sms type targets the messaging app, and the sms_body extra fills
        // in the text.
        intent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(intent);
    }

    /**
     * 通过短信客户端发送信息
     *
     * @param msg
     */
    private void onSettingMessageAction(String msg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.putExtra("sms_body", msg);

        intent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(intent);
    }

    /**
     * 展示Toast
     */
    private void showToast(String msg, int type) {
        // The type code is passed straight through to CustomToast, while the duration is always
        // short.
        CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT, type);
    }

    /**
     * 展示Toast
     */
    private void showToast(int resId, int type) {
        CustomToast.showToast(mContext, resId, Toast.LENGTH_SHORT, type);
    }

    /**
     * 接收通知设置
     */
    private void setPushType() {
        // Flips the flag, persists it under is_receive_notify and then tells PushUtil, so the
        // global, the stored value and the push setting agree.
        if (Variable.IS_RECEIVE_NOTIFY) {
            Variable.IS_RECEIVE_NOTIFY = false;
            mSharedPreferenceService.put("is_receive_notify", false);
        } else {
            Variable.IS_RECEIVE_NOTIFY = true;
            mSharedPreferenceService.put("is_receive_notify", true);
        }
        PushUtil.setPushType(mContext, Variable.IS_RECEIVE_NOTIFY);
    }

    /**
     * 签到
     *
     * @param user_center_checkin_tv
     */
    private void checkInBase(final TextView user_center_checkin_tv, final CheckInActionListener mCheckInActionListener) {
        // The flag is cleared before sending and restored in both callbacks, so it is false only
        // while this request is pending.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_membersign");
        userCanCheckIn = false;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            @SuppressLint("NewApi")
            public void successResponse(String response) {
                userCanCheckIn = true;
                // Only a response that isValidData accepts is parsed; otherwise nothing more
                // happens in this callback.
                if (Util.isValidData(mContext, response, "签到失败！")) {
                    try {
                        CheckInBean bean = JsonUtil.getCheckInBean(response);
                        // Status "1" counts as success; any other status, or a null bean, shows
                        // the failure toast.
                        if (bean != null && "1".equals(bean.getStatus())) {
                            // Shows the credit text from the response as a centered animation
                            // before the label changes.
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);

                            if (user_center_checkin_tv != null) {
                                user_center_checkin_tv.setText("已签到");
                                user_center_checkin_tv.setAlpha(0.3f);
                                user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));
                            }

                            if (mCheckInActionListener != null) {
                                mCheckInActionListener.checkInAction();
                            }
                        } else {
                            showToast("签到失败！", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("签到失败！", 0);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                userCanCheckIn = true;
                // 如果没有网络的话
                if (!Util.isConnected()) {
                    showToast(mContext.getResources().getString(R.string.no_connection), 0);
                } else {
                    showToast(mContext.getResources().getString(R.string.error_connection), 0);
                }
                showToast("签到失败！", 101);
            }
        });

    }

    /**
     * 上传图片
     */
    private void uploadPhoto(String path, final ProgressDialog mDialog, final UploadUserAvatarListener uploadUserAvatarListener) {
        // 如果没有网络的话
        if (!Util.isConnected()) {
            // When offline the dialog is cancelled and nothing is posted.
            mDialog.cancel();
            showToast(R.string.no_connection, 100);
        } else {
            try {
                AjaxParams params = new AjaxParams();
                params.put("access_token", Variable.SETTING_USER_TOKEN);
                // A File value makes AjaxParams send a multipart post with the token and the
                // image.
                params.put("avatar", new File(path));

                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_update_avatar");
                FinalHttp fh = Util.getFinalHttp();
                fh.post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        mDialog.cancel();
                        if (TextUtils.isEmpty(t)) {
                            showToast("上传失败", 101);
                        } else {
                            try {
                                // A body with both ErrorCode and ErrorText is an error object:
                                // ErrorCode is shown if not empty, else ErrorText, else a generic
                                // failure.
                                if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                                    JSONObject obj = new JSONObject(t);
                                    if (!TextUtils.isEmpty(BaseJsonUtil.parseJsonBykey(obj, "ErrorCode"))) {
                                        showToast(BaseJsonUtil.parseJsonBykey(obj, "ErrorCode"), 101);
                                    } else if (!TextUtils.isEmpty(BaseJsonUtil.parseJsonBykey(obj, "ErrorText"))) {
                                        showToast(BaseJsonUtil.parseJsonBykey(obj, "ErrorText"), 101);
                                    } else {
                                        showToast("上传失败", 101);
                                    }
                                } else {
                                    // Any other body is read as a user list and only its first
                                    // entry is used. An empty list throws into the catch, which
                                    // shows no toast.
                                    List<UserBean> beans = UserJsonUtil.getSettingList(t);
                                    UserBean bean = beans.get(0);
                                    // 后面都是设置我的界面的头像显示问题
                                    if (bean != null) {
                                        // The returned user replaces the login globals, including
                                        // the token, and becomes the only saved UserBean row.
                                        Variable.SETTING_USER_NAME = bean.getNick_name();
                                        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                                        Variable.SETTING_USER_ID = bean.getMember_id();
                                        fdb.deleteByWhere(UserBean.class, null);
                                        fdb.save(bean);

                                        showToast("新头像已成功上传到服务器", 102);
                                        // The credit animation plays only when the text is present
                                        // and is neither "false" nor "0".
                                        if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean
                                                .getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
                                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit
                                                    (), "", 0, true);
                                        }
                                    }

                                    if (uploadUserAvatarListener != null) {
                                        uploadUserAvatarListener.uploadUserAvatar();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // A transport failure cancels the dialog and shows the same failure toast
                        // as an empty body.
                        mDialog.cancel();
                        showToast("上传失败", 101);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mDialog.cancel();
                showToast("上传失败", 101);
            }
        }
    }

    /**
     * 设置头像存储的路径
     */
    private void changeFile() {
        // The path comes from the application instance, not mContext, and the directory is created
        // when missing.
        fileDir = StorageUtils.getPath(BaseApplication.getInstance());
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 网页显示应用推荐的功能
     * @param info_web_layout
     * @param layoutId
     * @param itemHight
     */
    private void getMenuFrameWebContentDataFromDB(final LinearLayout info_web_layout, final int layoutId, final int itemHight) {
        // The URL carries version code, version name and debug flag, so cached rows are kept apart
        // per app version. The network method builds the same map, so both methods use the same
        // key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/rmenu", map);
        // Cached JSON for this exact URL; nothing is drawn when no row or no data is cached.
        DBListBean bean = Util.find(fdb, DBListBean.class, menuUrl);

        if (bean != null && bean.getData() != null) {
            List<ModuleBean> list = JsonUtil.parseModule(bean.getData());
            adapterMenuFrameWebContent(info_web_layout, layoutId, list, itemHight);
        }
    }
    /**
     * 网页显示应用推荐的功能
     * @param info_web_layout
     * @param layoutId
     * @param itemHight
     */
    private void getMenuFrameWebContentDataFromNet(final LinearLayout info_web_layout, final int layoutId, final int itemHight) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        final String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/rmenu", map);
        mDataRequestUtil.request(menuUrl, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The raw response is cached under the URL before parsing, so the next DB pass can
                // draw it without the network.
                Util.save(fdb, DBListBean.class, response, menuUrl);

                if(mContext!=null){
                    List<ModuleBean> list = JsonUtil.parseModule(response);
                    // Redraws over the cached list; adapterMenuFrameWebContent removes all
                    // children first, so the two passes do not stack.
                    adapterMenuFrameWebContent(info_web_layout, layoutId, list, itemHight);
                }
            }
        }, null);
    }
    /**
     * 网页显示应用推荐的功能
     * @param info_web_layout
     * @param layoutId
     * @param itemHight
     * @param list
     */
    private void adapterMenuFrameWebContent(LinearLayout info_web_layout, final int layoutId, List<ModuleBean> list, int itemHight) {
        // A null or empty list hides the container, including a list drawn from the cache earlier.
        if (list == null || list.size() == 0) {
            info_web_layout.setVisibility(View.GONE);
            return;
        }
        // Each row is dip2px(itemHight) + 1 pixels tall, full width.
        LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(itemHight) + 1);

        info_web_layout.removeAllViews();
        info_web_layout.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            // Inflated with a null parent, so the row's own root layout params are dropped and the
            // params built above are applied in addView.
            final View webContentItem = LayoutInflater.from(mContext).inflate(layoutId, null);
            // Either child may be missing from layoutId, so each is filled only when found.
            ImageView img = (ImageView) webContentItem.findViewById(R.id.mine_web_item_iv);
            TextView tv = (TextView) webContentItem.findViewById(R.id.mine_web_item_name);
            final ModuleBean bean = list.get(i);
            if (tv != null) {
                tv.setText(bean.getTitle());
            }

            if (img != null) {
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(), img,
                        R.drawable.icon_heart2x, 0, 0);
            }

            webContentItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap opens the item's module_id screen, with its outlink as the link.
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "", null);
                }
            });
            info_web_layout.addView(webContentItem, menuFrameRightWebItemParams);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) info_web_layout
                .getLayoutParams();
        // The container height is the rows' sum. For example, 3 items with dip2px(itemHight) = 88
        // give (88 + 1) * 3 = 267 pixels.
        params.height = (Util.dip2px(itemHight) + 1) * list.size();
        info_web_layout.setLayoutParams(params);
    }
}
