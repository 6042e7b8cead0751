/*
 * Shows a grid of share platforms in a full-width pop-up and passes the chosen platform the
 * prepared share data. onCreate copies the extras from the inherited bundle into fields.
 * createView then fills defaults, trims the text, loads the platform list, injects the annotated
 * views and builds the grid. A tap on a cell packs the fields into a new Bundle and calls
 * ShareUtils.startShare for that platform, first loading the network image when a URL is given and
 * no bitmap is held yet.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享功能界面，弹出分享界面
 *
 */
@SuppressLint("InflateParams")
public class ShareOldActivity extends BaseActivity {
    /**
     * 授权范围
     */
    public static final String SCOPE = "get_user_info,get_simple_userinfo," +
            "get_user_profile,get_app_friends," +
            "add_share,add_topic,list_album," +
            "upload_pic,add_album,set_user_face," +
            "get_vip_info,get_vip_rich_info," +
            "get_intimate_friends_weibo," +
            "match_nick_tips_weibo";

    /**
     * Filled by Injection.init in createView; these are null until that call, so initView must run
     * after it.
     */
    @InjectByName
    private TextView cancel_btn;
    @InjectByName
    private View pop_layout_plat;
    @InjectByName
    private GridView grid;

    private Context mContext;

    /**
     * 存放所有平台iShare接口实现
     */
    private ArrayList<IShare> plats = null;

    private String content = "";// 分享内容
    private String content_url = ""; // 分享路径
    private String img_url = "";// 网络图片路径
    private String img_path = "";// 本地图片路径
    private String title = "";// 需要分享的标题
    private String share_from = "";// 分享来源(客户端名称)

    /**
     * Static, so it holds the module of the most recently created instance and can be read through
     * getModule without an instance.
     */
    private static String module = "";

    public void right2Left() {
    }

    public void left2Right() {
    }

    /**
     * 点击回退键处理
     */
    public void goBack() {
        finish();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Any of these extras may be absent and read as null; createView replaces null or empty
        // link, image URL, title and content before they are used.
        this.content = bundle.getString("content");
        this.content_url = bundle.getString("content_url");
        this.img_url = bundle.getString("pic_url");
        this.img_path = bundle.getString("pic_path");
        this.title = bundle.getString("title");
        this.share_from = bundle.getString("share_from");
        module = bundle.getString("module");

        Util.log("content:" + content);
        Util.log("content_url:" + content_url);
        Util.log("img_url:" + img_url);
        Util.log("img_path:" + img_path);
        Util.log("title:" + title);
        createView();
    }

    /**
     * Order matters: defaults and trimming happen before the grid exists, and Injection.init must
     * precede initView, which uses the injected cancel_btn and grid.
     */
    private void createView() {
        View view = LayoutInflater.from(this).inflate(R.layout.share_layout,
                null);
        setContentView(view);

        if (TextUtils.isEmpty(content_url)) {
            content_url = Variable.SHARE_URL_DEFAULT;
        }

        if (TextUtils.isEmpty(img_url)) {
            img_url = "";
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        // The configured client name is the source tag unless the caller passed share_from.
        String from_text = ConfigureUtils.getShareClientName();
        if (!TextUtils.isEmpty(share_from)) {
            from_text = share_from;
        }
        // 处理字数过长问题
        try {
            // Keeps the text within 140 characters once the tag, the link and 10 spare characters
            // are counted. With a 6-character tag and a 30-character link, len is 94, so a
            // 200-character text is cut to its first 93. If len is zero or less the substring call
            // throws, the exception is caught and the text stays untrimmed.
            int len = 140 - from_text.length() - 10 - content_url.length();
            if (content.length() > len)
                content = content.substring(0, len - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag goes on a new line only when the text does not already contain it, so it is
        // never added twice.
        if (!content.contains(from_text)) {
            content += "\n" + from_text;
        }

        // The IShare at index i backs grid cell i, both for drawing and for the tap handler.
        plats = ShareUtils.getSharePlats((Activity) mContext);

        Injection.init(this);

        initView();
        setLayoutparams();
    }

    private void setLayoutparams() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Stretches the window to the full display width so the pop-up spans the screen.
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    private void initView() {
        grid.setAdapter(new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.pop_window_item, null);
                }

                ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
                TextView name = (TextView) convertView.findViewById(R.id.item_name);

                // getIcon is given the map field, which pairs SharePlatform constants with
                // drawables.
                IShare share = plats.get(position);

                img.setImageResource(share.getIcon(map));
                name.setText(share.getName());

                return convertView;
            }

            // Ids and items are unused; getView reads plats by position directly.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return plats.size();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // A fresh Bundle per tap carries the current field values under the same keys
                // onCreate reads.
                final Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", img_url);
                bundle.putString("share_from", share_from);

                // With no bitmap held and an image URL set, the share starts only from the
                // loader's callback. The return value of displayImg is stored, so a non-null
                // result makes later taps start the share at once. With no image URL the share
                // starts immediately.
                if (bitmap == null) {
                    if (!TextUtils.isEmpty(img_url)) {
                        bitmap = ShareUtils.displayImg(ShareOldActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
                            @Override
                            public void displayListener(Bitmap loadedImage) {
                                ShareUtils.startShare(ShareOldActivity.this, sign, plats.get(position), bundle, null);
                            }
                        });
                    } else {
                        ShareUtils.startShare(ShareOldActivity.this, sign, plats.get(position), bundle, null);
                    }
                } else {
                    ShareUtils.startShare(ShareOldActivity.this, sign, plats.get(position), bundle, null);
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Assigned only from ShareUtils.displayImg in the tap handler; null until then.
     */
    Bitmap bitmap = null;
    private final int MAX_LENGTH = 140;

    /**
     * Built per instance by an anonymous subclass initializer; maps each platform constant to its
     * grid icon.
     */
    Map<String, Integer> map = new HashMap<String, Integer>() {
        {
            put(SharePlatform.SHARE_SINA, R.drawable.share_icon_sina);
            put(SharePlatform.SHARE_MESSAGE, R.drawable.share_icon_message);
            put(SharePlatform.SHARE_EMAIL, R.drawable.share_icon_email);
            put(SharePlatform.SHARE_QQ, R.drawable.share_icon_qq);
            put(SharePlatform.SHARE_QQZONE, R.drawable.share_icon_qzone);
            put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_icon_wechat);
            put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_icon_wechatmoments);
            put(SharePlatform.SHARE_TENXUN, R.drawable.share_icon_tencent);
        }
    };

    /**
     * goBack and the cancel button both close through here, so neither shows an exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        //设置 Activity 的退场动画
        overridePendingTransition(0, 0);
    }

    /**
     * The result is forwarded only when SinaWeibo currently holds an SSO handler; otherwise it
     * just reaches the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (SinaWeibo.getSsoHandler() != null) {
            SinaWeibo.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public static String getModule() {
        return module;
    }
}
