/*
 * Shows an account-binding screen: a list header with mobile and email rows and, below it, one row
 * for each third-party platform fetched from the server. onCreate sets up MobileLoginUtil for
 * server calls and ThirdPlatUtil for third-party authorization. The ThirdPlatUtil callback binds
 * the account on the server and then reloads the user. The activity field userBean is replaced by
 * each getUserInfo result and drives both the header rows (via initHeaderItem) and every adapter
 * row, so each reload also calls notifyDataSetChanged. Row state lives in view tags:
 * resetItemOfBind and resetItemOfUnBind set or clear the text view's tag, and click handlers read
 * it to choose between binding and a confirmed unbind.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定手机号&邮箱&第三方平台的第二种样式
 *
 */
public class BindTypeTwoActivity extends BaseSimpleActivity {
    private ListView mListView;
    @InjectByName
    private RelativeLayout bind_mobile_layout;
    @InjectByName
    private RelativeLayout bind_email_layout;

    @InjectByName
    private ImageView bind_email_img;
    @InjectByName
    private TextView bind_email_text;
    @InjectByName
    private ImageView bind_mobile_img;
    @InjectByName
    private TextView bind_mobile_text;

    @InjectByName
    private View bind_other_header_line;
    @InjectByName
    private TextView bind_other_header_tv;
    private PlatAdapter adapter;
    private ThirdPlatUtil bindUtil;
    private MobileLoginUtil loginUtil;

    /**
     * Accent color for the header rows and unbound rows, read once in initHeaderView;
     * resetItemOfUnBind reuses it, so header setup must come before any row reset.
     */
    private int main_color;
    /**
     * Gates the user reload in onResume. It starts true so the first resume loads the user;
     * onBindAction sets it false, and only a click on an unbound header row sets it true again.
     */
    private boolean isGetUserInfo = true;
    /**
     * Starts as an empty bean so click handlers and getView have an object to read before the
     * first getUserInfo reply arrives.
     */
    private UserBean userBean = new UserBean();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_2_layout);

        // Created before ThirdPlatUtil because both the callback below and initHeaderView use it.
        loginUtil = new MobileLoginUtil(mActivity);

        actionBar.setTitle("绑定账号");
        mListView = (ListView) findViewById(R.id.list_view);
        // Callback chain: third-party authorization returns profile data, onBindAction registers
        // it on the server, then getUserInfo reloads the user so the header and the newly bound
        // platform row repaint.
        bindUtil = new ThirdPlatUtil(mActivity, new ThirdPlatUtil.IThirdPlat() {

            @Override
            public void callBack(String name, String avatar, final String type, String uid) {
                //第三方登录成功，只是拿到了部分数据，还需要请求绑定接口
                loginUtil.onBindAction(uid, type, avatar, name, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        loginUtil.getUserInfo(new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object obj) {
                                // A null reply leaves the previous bean and the screen as they
                                // were.
                                if (obj != null) {
                                    userBean = (UserBean) obj;
                                    initHeaderItem(userBean);

                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                });

            }
        });

        // Order matters: initHeaderView injects the header fields that setListener attaches
        // listeners to, and it creates the adapter that getPlat fills.
        initHeaderView();
        setListener();
        getPlat();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers on every start; the matching unregister is in onDestroy.
        bindUtil.registerWXReceiver();
    }

    private void setListener() {
        bind_mobile_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Branches on the server flag "1". A bound mobile opens RegisterForNew with one
                // operation code and an unbound one with another; only the unbound path sets
                // isGetUserInfo so the row refreshes on return.
                if ("1".equals(userBean.getIs_bind_mobile())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("opration_type", 9);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
                } else {
                    isGetUserInfo = true;

                    //跳转到绑定手机号页面
                    Bundle bundle = new Bundle();
                    bundle.putInt("opration_type", 4);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
                }
            }
        });

        // Same split as the mobile row, keyed on the email flag and using two other operation
        // codes.
        bind_email_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("1".equals(userBean.getIs_bind_email())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("opration_type", 10);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
                    //已经绑定，进入修改状态
                } else {
                    isGetUserInfo = true;

                    //跳转到绑定邮箱页面
                    Bundle bundle = new Bundle();
                    bundle.putInt("opration_type", 5);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
                }
            }
        });
    }

    private void initHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.bind_2_header_layout, null);
        // Fills the @InjectByName fields by name from the header view; this must happen before
        // setListener and initHeaderItem touch them.
        Injection.init(this, view);
        // The header is added before setAdapter, which ListView required on older Android
        // versions.
        mListView.addHeaderView(view);
        adapter = new PlatAdapter();
        mListView.setAdapter(adapter);

        // Falls back to "#ffffff" when the template map has no colorScheme/main entry.
        main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "colorScheme/main", "#ffffff");
        bind_mobile_text.setTextColor(main_color);
        bind_email_text.setTextColor(main_color);

        loginUtil.setStrokeBg(bind_mobile_text, main_color);
        loginUtil.setStrokeBg(bind_email_text, main_color);
    }

    /**
     * A header row counts as bound when its flag equals "1"; bound header rows show their 修改 label
     * instead of the default 解除绑定 text.
     */
    private void initHeaderItem(UserBean bean) {
        resetItem(bean.getIs_bind_email(), "修改邮箱", bind_email_img,
                bind_email_text, R.drawable.bind_email_gray, R.drawable.bind_email);
        resetItem(bean.getIs_bind_mobile(), "修改手机号", bind_mobile_img,
                bind_mobile_text, R.drawable.bind_mobile_gray, R.drawable.bind_mobile);
    }

    private void getPlat() {
        // Called once from onCreate; the adapter only appends, so a second call would duplicate
        // rows.
        loginUtil.getLoginPlat(new MobileLoginUtil.IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                if (obj == null) {
                    return;
                }

                ArrayList<UserBean> list = (ArrayList<UserBean>) obj;
                if (list == null || list.size() <= 0) {
                    return;
                }

                //去掉手机号
                for (UserBean userBean : list) {
                    if (userBean != null && "shouji".equals(userBean.getMark())) {
                        // The break right after remove leaves the enhanced for loop before its
                        // iterator advances, so the list is not changed mid-iteration; only the
                        // first "shouji" entry is dropped.
                        list.remove(userBean);
                        break;
                    }
                }

                // The divider and label above the platform rows appear only once the server
                // returns a non-empty list, even if removing the mobile entry then leaves it
                // empty.
                Util.setVisibility(bind_other_header_line, View.VISIBLE);
                Util.setVisibility(bind_other_header_tv, View.VISIBLE);
                adapter.appendData(list);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so bindUtil can finish authorization flows it started from this activity.
        bindUtil.onActivityResultAction(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped after onBindAction, because the bind callback in onCreate reloads the user
        // itself once the server bind completes.
        if (isGetUserInfo) {
            loginUtil.getUserInfo(new MobileLoginUtil.IMobileLogin() {
                @Override
                public void callBack(Object obj) {
                    if (obj != null) {
                        userBean = (UserBean) obj;
                        initHeaderItem(userBean);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    private void resetItem(String is_bind, String bind_text, ImageView img,
                           TextView text, int resId_gray, int resId) {
        // Any value other than "1", including null, counts as unbound.
        if (!"1".equals(is_bind)) {
            resetItemOfUnBind(img, text, resId_gray);
        } else {
            resetItemOfBind(bind_text, img, text, resId);
        }
    }

    /**
     * Pairs each server platform entry with the bound platforms in userBean. The adapter holds
     * only the entries; getView reads userBean at render time.
     */
    class PlatAdapter extends BaseAdapter {
        class ViewHolder {
            RelativeLayout bind_mobile_layout;
            ImageView bind_mobile_img;
            TextView bind_mobile_name, bind_mobile_text;
            View bind_line;
        }

        /**
         * Grows only through appendData; entries are never removed.
         */
        private ArrayList<UserBean> list = new ArrayList<UserBean>();

        public void appendData(ArrayList<UserBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag instead of repeating
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_2_layout_item, null);

                holder.bind_mobile_layout = (RelativeLayout) convertView.findViewById(R.id.bind_mobile_layout);
                holder.bind_mobile_img = (ImageView) convertView.findViewById(R.id.bind_mobile_img);
                holder.bind_mobile_name = (TextView) convertView.findViewById(R.id.bind_mobile_name);
                holder.bind_mobile_text = (TextView) convertView.findViewById(R.id.bind_mobile_text);
                holder.bind_line = convertView.findViewById(R.id.bind_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserBean bean = list.get(position);
            String name = bean.getName();
            // Bound platforms come from the activity's current userBean, not from the row's own
            // entry.
            List<BindPlatBean> bindBeans = userBean.getBindPlats();
            // When the user has no bound platforms, every row gets the gray mobile icon and its
            // platform name.
            if (bindBeans == null || bindBeans.size() <= 0) {
                resetItemOfUnBind(holder, name, R.drawable.bind_mobile_gray);
            } else {
                BindPlatBean binPlatBean = null;
                // Each branch scans bindBeans. Every non-matching entry paints the gray icon, and
                // the first entry whose type equals the row's mark paints the colored icon,
                // appends a display name and stops. For example, mark "qq" with bindBeans [sina,
                // qq] paints gray on the sina entry, then colored on the qq entry, giving
                // "name(nick)". If nothing matches, the row ends gray and its name has no suffix.
                if ("qq".equals(bean.getMark())) {
                    for (int i = 0, len = bindBeans.size(); i < len; i++) {
                        binPlatBean = bindBeans.get(i);
                        if ("qq".equals(binPlatBean.getType())) {
                            // The third-party name is preferred; the nickname is used only when it
                            // is empty.
                            name += "(" + (TextUtils.isEmpty(binPlatBean.getThird_name()) ? binPlatBean.getNick_name() : binPlatBean.getThird_name()) + ")";
                            // Stores the platform id that the click handler passes to the unbind
                            // request.
                            holder.bind_mobile_img.setTag(binPlatBean.getPlatform_id());
                            resetItemOfBind(null, holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_qq);
                            break;
                        } else {
                            resetItemOfUnBind(holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_qq_gray);
                        }
                    }
                } else if ("sina".equals(bean.getMark())) {
                    for (int i = 0, len = bindBeans.size(); i < len; i++) {
                        binPlatBean = bindBeans.get(i);
                        if ("sina".equals(binPlatBean.getType())) {
                            name += "(" + (TextUtils.isEmpty(binPlatBean.getThird_name()) ? binPlatBean.getNick_name() : binPlatBean.getThird_name()) + ")";
                            holder.bind_mobile_img.setTag(binPlatBean.getPlatform_id());
                            resetItemOfBind(null, holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_sina);
                            break;
                        } else {
                            resetItemOfUnBind(holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_sina_gray);
                        }
                    }
                } else if ("weixin".equals(bean.getMark())) {
                    for (int i = 0, len = bindBeans.size(); i < len; i++) {
                        binPlatBean = bindBeans.get(i);
                        if ("weixin".equals(binPlatBean.getType())) {
                            name += "(" + (TextUtils.isEmpty(binPlatBean.getThird_name()) ? binPlatBean.getNick_name() : binPlatBean.getThird_name()) + ")";
                            holder.bind_mobile_img.setTag(binPlatBean.getPlatform_id());
                            resetItemOfBind(null, holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_weixin);
                            break;
                        } else {
                            resetItemOfUnBind(holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_weixin_gray);
                        }
                    }
                } else {
                    // Marks other than qq, sina and weixin use the generic mobile icons and
                    // compare mark to type directly.
                    for (int i = 0, len = bindBeans.size(); i < len; i++) {
                        binPlatBean = bindBeans.get(i);
                        if (bean.getMark().equals(binPlatBean.getType())) {
                            name += "(" + (TextUtils.isEmpty(binPlatBean.getThird_name()) ? binPlatBean.getNick_name() : binPlatBean.getThird_name()) + ")";
                            holder.bind_mobile_img.setTag(binPlatBean.getPlatform_id());
                            resetItemOfBind(null, holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_mobile);
                            break;
                        } else {
                            resetItemOfUnBind(holder.bind_mobile_img, holder.bind_mobile_text, R.drawable.bind_mobile_gray);
                        }
                    }
                }

                holder.bind_mobile_name.setText(name);
            }

            // The last row's divider spans Variable.WIDTH; every other row's divider is shortened
            // by Util.toDip(60).
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.bind_line.getLayoutParams();
            if (position == list.size() - 1) {
                lp.width = Variable.WIDTH;
            } else {
                lp.width = Variable.WIDTH - Util.toDip(60);
            }
            holder.bind_line.setLayoutParams(lp);

            // Copied to a final local so the anonymous listener can use it. The row's click
            // listener is replaced each time the row is rebound, so it always refers to the
            // current bean.
            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null text tag ("binded") means the row is bound, so a click asks to
                    // unbind, but only when the platform id tag is also set. An untagged text
                    // starts binding instead.
                    if (clickHolder.bind_mobile_text.getTag() != null) {
                        if (clickHolder.bind_mobile_img.getTag() != null) {
                            String platform_id = (String) clickHolder.bind_mobile_img.getTag();
                            onUnBindAction(bean.getMark(), platform_id, bean.getName(), clickHolder);
                        }
                    } else {
                        onBindAction(bean.getMark());
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * 绑定
     */
    private void onBindAction(String mark) {
        // Suppresses the onResume reload when the third-party screen returns; the reload happens
        // in the bind callback instead.
        isGetUserInfo = false;
        // Marks not handled here do nothing on click.
        if (TextUtils.equals("qq", mark)) {
            bindUtil.getQQData();
        } else if (TextUtils.equals("sina", mark)) {
            bindUtil.getSinaData();
        } else if (TextUtils.equals("weixin", mark)) {// 微信绑定
            bindUtil.bindOfWeixin();
        }
    }

    /**
     * 解绑
     */
    private void onUnBindAction(final String mark, final String platform_id, final String plat_name, final PlatAdapter.ViewHolder holder) {
        // Nothing is sent until the user confirms; the "取消" button has no listener and only closes
        // the dialog.
        new CustomDialog(mContext)
                .setTitle("确定解除绑定？")
                .addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        loginUtil.onUnbindAction(mark, platform_id, new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object obj) {
                                // Runs whatever obj the server call returns. The row reset uses
                                // the plain platform name, dropping the "(nickname)" suffix. A
                                // "tencent" mark only clears bindUtil state, and "weixin" only
                                // resets the row.
                                if (TextUtils.equals("sina", mark)) {
                                    bindUtil.unBindSina();
                                    resetItemOfUnBind(holder, plat_name, R.drawable.bind_sina_gray);
                                } else if (TextUtils.equals("tencent", mark)) {
                                    bindUtil.unBindTencent();
                                } else if (TextUtils.equals("qq", mark)) {
                                    bindUtil.unBindQQ();
                                    resetItemOfUnBind(holder, plat_name, R.drawable.bind_qq_gray);
                                } else if (TextUtils.equals("weixin", mark)) {
                                    resetItemOfUnBind(holder, plat_name, R.drawable.bind_weixin_gray);
                                }
                            }
                        });
                    }
                })
                .addButton("取消", null).show();
    }

    /**
     * 未绑定信息
     */
    private void resetItemOfUnBind(PlatAdapter.ViewHolder holder, final String name, int resId_gray) {

        // Overload that also restores the row's name before resetting the icon and text.
        holder.bind_mobile_name.setText(name);
        resetItemOfUnBind(holder.bind_mobile_img, holder.bind_mobile_text, resId_gray);
    }

    private void resetItemOfUnBind(ImageView img, TextView text, int resId_gray) {

        img.setImageResource(resId_gray);
        text.setTextColor(main_color);
        text.setText("＋绑定");
        loginUtil.setStrokeBg(text, main_color);
        // A null tag marks the row as unbound for the click handler.
        text.setTag(null);
    }

    /**
     * 已绑定信息
     */
    private void resetItemOfBind(String bind_text, ImageView img, TextView text,
                                 int resId) {
        img.setImageResource(resId);
        // Opaque gray, used for both the text and the stroke of bound rows.
        text.setTextColor(0xffbababa);
        text.setText(TextUtils.isEmpty(bind_text) ? "解除绑定"
                : bind_text);
        loginUtil.setStrokeBg(text, 0xffbababa);
        // A non-null tag marks the row as bound; the click handler checks only that it is
        // non-null.
        text.setTag("binded");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onStart.
        bindUtil.unregisterWXReceiver();
    }
}
