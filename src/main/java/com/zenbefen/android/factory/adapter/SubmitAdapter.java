/*
 * Binds a list of SubmitBean rows to one of three row layouts: the user's own submissions when
 * isMySubmit is set, a compact layout when cssid is "30", and a full layout with avatar, badges
 * and a thumbnail strip otherwise. appendData and clearData change the backing list and refresh
 * the list. getView reads the module configuration loaded from sign in the constructor for
 * colours, card spacing and whether pictures are shown. Each row opens a detail page through
 * Go2Util, passing the row id and the title given earlier to setName.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each inflated row keeps its ViewHolder in the view tag, so a recycled convertView must come from
 * the same branch of getView. isMySubmit and cssid are set only in the constructor, so one adapter
 * instance always inflates the same layout and the cast of getTag back to ViewHolder holds.
 */
@SuppressWarnings({"unchecked"})
public class SubmitAdapter extends DataListAdapter {
    private Context mContext;
    private List<SubmitBean> list = new ArrayList<SubmitBean>();
    private boolean isMySubmit = false;
    // Edge length of each square thumbnail: the screen width minus 90 dip, split over three
    // columns. For example, if WIDTH were 1080 and Util.toDip(90) returned 270, wid would be (1080
    // - 270) / 3 = 270.
    private int wid;
    private String sign;
    private String cssid;

    public SubmitAdapter(Context context, String sign, boolean isMy, String cssid) {
        this.sign = sign;
        this.isMySubmit = isMy;
        this.mContext = context;
        this.cssid = cssid;
        // Module settings keyed by paths such as "attrs/button_backgroundcolor", looked up again
        // on every getView call.
        module_data = ConfigureUtils.getModuleData(sign);
        wid = (Variable.WIDTH - Util.toDip(90)) / 3;
    }

    private String allName, mineName;

    // These names are only read in the row click handler, as the detail page title; rows clicked
    // before this call pass a null title.
    public void setName(String all, String mine) {
        this.allName = all;
        this.mineName = mine;
    }

    private Map<String, String> module_data;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list == null ? null : list.get(arg0);
    }

    @Override
    public void appendData(ArrayList datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // An empty id maps to 0. A non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(TextUtils.isEmpty(list.get(position).getId()) ? "0" : list.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final SubmitBean bean = list.get(position);

        // Own-submission rows show category, title, time and an audit status label. The other two
        // layouts are picked by cssid.
        if (isMySubmit) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_my_item, null);
                holder.tv_sort = (TextView) convertView.findViewById(R.id.submit_my_sort_tv);
                holder.tv_content = (TextView) convertView.findViewById(R.id.submit_my_content_tv);
                holder.tv_state = (TextView) convertView.findViewById(R.id.submit_my_state_tv);
                holder.tv_time = (TextView) convertView.findViewById(R.id.submit_my_time_tv);
                holder.submit_my_item_layout = (LinearLayout) convertView.findViewById(R.id.submit_my_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(bean.getTitle());
            holder.tv_sort.setText(bean.getName());
            holder.tv_time.setText(SubmitJsonUtil.getConverTime(bean.getCreate_time()));
            // Three known audit texts each set their own background colour: the first uses the
            // module button colour, the others fixed grey and red. Any other non-empty text is
            // shown without changing the background. An empty value hides the label.
            if (!TextUtils.isEmpty(bean.getAudit())) {
                if ("已审核".equals(bean.getAudit().trim())) {
                    holder.tv_state.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#38c697"));
                } else if ("未审核".equals(bean.getAudit().trim())) {
                    holder.tv_state.setBackgroundColor(0xffb8b8b8);
                } else if ("被打回".equals(bean.getAudit().trim())) {
                    holder.tv_state.setBackgroundColor(0xffdd5858);
                }
                holder.tv_state.setText(bean.getAudit());
                holder.tv_state.setVisibility(View.VISIBLE);
            } else {
                holder.tv_state.setVisibility(View.GONE);
            }


        } else {
            // Compact layout: department name, title, time, a reply label taken from getZt_text,
            // and at most one picture.
            if ("30".equals(cssid)) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_total_item, null);
                    holder.tv_sort = (TextView) convertView.findViewById(R.id.submit_total_where);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.submit_total_content);
                    holder.tv_replay = (TextView) convertView.findViewById(R.id.submit_total_reply);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.submit_total_time);
                    holder.img_pic1 = (ImageView) convertView.findViewById(R.id.submit_total_img_1);
                    holder.submit_all_item_layout = (LinearLayout) convertView.findViewById(R.id.submit_total_item_layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_content.setText(bean.getTitle());
                holder.tv_sort.setText(bean.getDname());
                holder.tv_time.setText(SubmitJsonUtil.getConverTime(bean.getCreate_time()));
                if (!TextUtils.isEmpty(bean.getZt_text())) {
                    holder.tv_replay.setVisibility(View.VISIBLE);
                    holder.tv_replay.setText(bean.getZt_text());
                } else
                    holder.tv_replay.setVisibility(View.GONE);
                // The reply label colour is set on every bind, even when the label is hidden, so
                // it also follows the module setting on recycled rows.
                holder.tv_replay.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#38c697"));
                // Pictures are handled only when the module sets "attrs/listpicshow" to "1".
                // Otherwise the picture view is not touched.
                if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/listpicshow", ""))) {
                    if (bean.getPicsList() != null && bean.getPicsList().size() > 0) {
                        show((String) bean.getPicsList().get(0), holder.img_pic1);
                    } else {
                        holder.img_pic1.setVisibility(View.GONE);
                    }
                }
            } else {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_all_item, null);
                    holder.img_avatar = (CircleImageView) convertView.findViewById(R.id.submit_all_head_img);
                    holder.tv_sort = (TextView) convertView.findViewById(R.id.submit_all_sort_img);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.submit_all_content_tv);
                    holder.tv_uname = (TextView) convertView.findViewById(R.id.submit_all_name_tv);
                    holder.tv_replay = (TextView) convertView.findViewById(R.id.submit_all_reply_img);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.submit_all_time_tv);
                    holder.img_hasPhoto = (ImageView) convertView.findViewById(R.id.submit_all_hasPhoto);
                    holder.img_hasVideo = (ImageView) convertView.findViewById(R.id.submit_all_hasVideo);
                    holder.img_pic1 = (ImageView) convertView.findViewById(R.id.submit_list_img_1);
                    holder.img_pic2 = (ImageView) convertView.findViewById(R.id.submit_list_img_2);
                    holder.img_pic3 = (ImageView) convertView.findViewById(R.id.submit_list_img_3);
                    holder.img_video = (ImageView) convertView.findViewById(R.id.submit_list_vimg);
                    holder.submit_all_item_layout = (LinearLayout) convertView.findViewById(R.id.submit_all_item_layout);
                    holder.layout_video = (RelativeLayout) convertView.findViewById(R.id.submit_list_v_layout);

                    // One shared params object gives the three picture slots and the video cover
                    // the same wid by wid size with a 10 px right gap, so four slots fit in one
                    // row.
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(wid, wid);
                    params4.setMargins(0, 0, 10, 0);
                    holder.img_pic1.setLayoutParams(params4);
                    holder.img_pic2.setLayoutParams(params4);
                    holder.img_pic3.setLayoutParams(params4);
                    holder.layout_video.setLayoutParams(params4);

                    // The badge colour falls back first to the template's "colorScheme/main" and
                    // then to white. It is applied only when a row is inflated, and the cssid "20"
                    // branch can override it per bind.
                    int r_bgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
                    holder.tv_state = (TextView) convertView.findViewById(R.id.submit_state_tv);
                    holder.tv_follow = (TextView) convertView.findViewById(R.id.submit_all_follow_img);
                    holder.tv_state.setBackgroundColor(r_bgColor);
                    holder.tv_follow.setBackgroundColor(r_bgColor);
                    holder.tv_sort.setBackgroundColor(r_bgColor);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The display name falls back from nickname to user name to masked phone to a
                // client label; see getUNameText.
                String u_name = getUNameText(bean.getNickName(), bean.getUserName(), bean.getTel(), bean.getClient());
                holder.tv_content.setText(bean.getTitle());
                holder.tv_uname.setText(u_name);
                if (TextUtils.isEmpty(bean.getName())) {
                    holder.tv_sort.setVisibility(View.GONE);
                } else {
                    holder.tv_sort.setVisibility(View.VISIBLE);
                    holder.tv_sort.setText(bean.getName());
                }
                holder.tv_time.setText(SubmitJsonUtil.getConverTime(bean.getCreate_time()));
                // The reply marker only shows that an opinion exists; the opinion text itself is
                // not shown.
                if (!TextUtils.isEmpty(bean.getOpinion())) {
                    holder.tv_replay.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_replay.setVisibility(View.GONE);
                }
                // Only cssid "20" shows the follow and audit badges. All other cssid values hide
                // both on every bind.
                if (cssid.equals("20")) {

                    // The follow badge shows only when is_follow is exactly "1", with its text
                    // taken from is_follow_text.
                    if (!Util.isEmpty(bean.getIs_follow()) && "1".equals(bean.getIs_follow())) {
                        holder.tv_follow.setVisibility(View.VISIBLE);
                        holder.tv_follow.setText(bean.getIs_follow_text());
                    } else {
                        holder.tv_follow.setVisibility(View.GONE);
                    }

                    if (!Util.isEmpty(bean.getAudit())) {
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.tv_state.setText(bean.getAudit());
                    } else {
                        holder.tv_state.setVisibility(View.GONE);
                    }

                    // Color.parseColor throws IllegalArgumentException on a string it cannot read.
                    // The exception is swallowed, so the badge keeps the colour it already had.
                    if (!Util.isEmpty(bean.getIs_follow_color())) {
                        try {
                            holder.tv_follow.setBackgroundColor(Color.parseColor(bean.getIs_follow_color()));
                        } catch (Exception e) {

                        }
                    }

                    if (!Util.isEmpty(bean.getColor())) {
                        try {
                            holder.tv_state.setBackgroundColor(Color.parseColor(bean.getColor()));
                        } catch (Exception e) {

                        }
                    }

                } else {
                    holder.tv_state.setVisibility(View.GONE);
                    holder.tv_follow.setVisibility(View.GONE);
                }
                holder.tv_replay.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#38c697"));
                // The avatar size is reset to 36 dip on every bind and matches the size requested
                // from the image loader below.
                holder.img_avatar.setLayoutParams(new RelativeLayout.LayoutParams(Util.toDip(36), Util.toDip(36)));
                ImageData imageData = bean.getAvatarUrl();
                if (imageData != null) {
                    ImageLoaderUtil.loadingImg(mContext, imageData.url, holder.img_avatar, R.drawable.contribute_user_default_icon, Util.toDip(36), Util.toDip(36));
                } else {
                    holder.img_avatar.setImageResource(R.drawable.contribute_user_default_icon);
                }

                if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/listpicshow", ""))) {
                    // The video cover shows only when videolog is "1" and an index picture URL
                    // exists.
                    if (TextUtils.equals("1", bean.getVideolog()) && !TextUtils.isEmpty(bean.getIndexPic())) {
                        show(bean.getIndexPic(), holder.img_video);
                        holder.layout_video.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_video.setVisibility(View.GONE);
                    }

                    // a visible video cover takes the place of the third picture
                    if (bean.getPicsList() != null && bean.getPicsList().size() > 0) {
                        List<String> imgUrls = bean.getPicsList();
                        if (imgUrls.size() == 1) {
                            show(imgUrls.get(0), holder.img_pic1);
                            holder.img_pic2.setVisibility(View.GONE);
                            holder.img_pic3.setVisibility(View.GONE);
                        } else if (imgUrls.size() == 2 || (imgUrls.size() == 3 && holder.layout_video.getVisibility() == View.VISIBLE)) {
                            show(imgUrls.get(0), holder.img_pic1);
                            show(imgUrls.get(1), holder.img_pic2);
                            holder.img_pic3.setVisibility(View.GONE);
                        } else if (imgUrls.size() >= 3 && holder.layout_video.getVisibility() != View.VISIBLE) {
                            show(imgUrls.get(0), holder.img_pic1);
                            show(imgUrls.get(1), holder.img_pic2);
                            show(imgUrls.get(2), holder.img_pic3);
                        } else if (imgUrls.size() >= 3 && holder.layout_video.getVisibility() == View.VISIBLE) {
                            show(imgUrls.get(0), holder.img_pic1);
                            show(imgUrls.get(1), holder.img_pic2);
                            holder.img_pic3.setVisibility(View.GONE);
                        }
                    } else {
                        holder.img_pic1.setVisibility(View.GONE);
                        holder.img_pic2.setVisibility(View.GONE);
                        holder.img_pic3.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Card spacing values come from the module as integers. Missing values are "0", and when
        // both are zero the row keeps its layout's own params. Left, top and right margins are
        // scaled through Util.parseSize320, and the bottom margin is always 0.
        int view_h_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
        int view_v_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
        if (view_h_space > 0 || view_v_space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(view_h_space), Util.parseSize320(view_v_space), Util.parseSize320(view_h_space), 0);
            // Own-submission rows look up only submit_my_item_layout, and the other two layouts
            // look up only submit_all_item_layout, so the holder field chosen here matches the
            // row's layout.
            if (isMySubmit) {
                holder.submit_my_item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.submit_my_item_layout.setLayoutParams(lp);
            } else {
                holder.submit_all_item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.submit_all_item_layout.setLayoutParams(lp);
            }
        }

        // A new listener is attached on every bind. It captures this position's bean, so a
        // recycled view opens the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", bean.getId());
                hashMap.put("title", isMySubmit ? mineName : allName);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ContributeDetail", hashMap), "", "", null);
            }
        });

        return convertView;
    }

    // Order of preference: nickname, then user name unless it is empty or one of the two client
    // labels, then a masked phone number, then a string resource chosen by client. The result is
    // "" when the phone number cannot be masked.
    private String getUNameText(String nickname, String username, String tel, String client) {
        String u_name = "";
        if (!Util.isEmpty(nickname)) {
            u_name = nickname;
        } else {
            if (Util.isEmpty(username) || "Android客户端".equals(username) || "ios客户端".equals(username)) {
                if (!Util.isEmpty(tel)) {//没有用户名取手机号
                    try {
                        // Keeps the first three and last four characters, for example
                        // "12345678901" becomes "123****8901". A number shorter than four
                        // characters makes substring throw. The exception is caught and the name
                        // stays "".
                        u_name = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//最后再判断是哪个客户端
                    if ("Android客户端".equals(client)) {//Android客户端
                        u_name = mContext.getString(R.string.user_android);
                    } else if ("ios客户端".equals(client)) {//ios客户端
                        u_name = mContext.getString(R.string.user_ios);
                    } else {
                        u_name = mContext.getString(R.string.user_other);
                    }
                }
            } else {
                u_name = username;
            }
        }
        return u_name;
    }

    // Loads the image at the wid by wid thumbnail size and makes the view visible, undoing any
    // GONE set for an earlier row on a recycled view.
    private void show(String url, ImageView imageView) {
        ImageLoaderUtil.loadingImg(mContext, url, imageView, wid, wid);
        imageView.setVisibility(View.VISIBLE);
    }

    // Only the fields looked up by the row's layout branch are set, and the rest stay null. For
    // example, "30" rows have no avatar and own-submission rows have no picture slots.
    class ViewHolder {
        ImageView img_avatar;
        TextView tv_sort, tv_state;
        TextView tv_content, tv_uname, tv_replay, tv_follow;
        TextView tv_time;
        ImageView img_hasPhoto, img_hasVideo;
        ImageView img_pic1, img_pic2, img_pic3, img_video;
        LinearLayout submit_all_item_layout, submit_my_item_layout;
        RelativeLayout layout_video;
    }
}
