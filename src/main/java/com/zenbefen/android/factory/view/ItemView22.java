/*
 * Builds a video list row: a full-width image with white title and brief, a formatted duration,
 * and a trailing button that opens an action dialog. initView binds the duration text and the
 * button. setData fills them in and attaches the button listener. The dialog can play the video in
 * an external app, share the item, or add or remove a favourite. setParams stores a flag that
 * setListener reads: a value of 1 sends "vod" items to the VodDetailsTypeTwoPlayer target, and
 * every other click uses the generic module link. The brief shows the column name through
 * getBrief.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 处理22
 *
 */
public class ItemView22 extends BaseItemView {

	public ItemView22(Context context) {
		super(context);
		init();

	}

	/**
	 * Stays 0 until setParams is called, and only the value 1 selects the vod player route in
	 * setListener.
	 */
	private int isVodTypeTwo = 0;//视频点击是否修改
    /**
     * Passed as the request code when the external player is started for a result.
     */
    private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 1;

    @SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_22,
				null);
		addView(view);
		View line = LayoutInflater.from(context)
				.inflate(R.layout.h_line_e0, null);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
				null);
		addView(lineTop);

		default_title_color = "#ffffff";
		default_brief_color = "#ffffff";

		default_sideDistance = 0;
		default_topDistance = 0;
		cornerPicLocationInt = 3;
		placeIndexpic = R.drawable.default_logo_loading_400;
		default_showBrief = 1;
    }

	@Override
	public void initView(final ListViewHolder holder, View convertView , FinalDb fdb) {
		super.initView(holder, convertView, fdb);
        // These two views are looked up after the base binding. setData uses dialog_show_img
        // without a null check, so the layout must contain it.
        holder.dialog_show_img = (ImageView) convertView.findViewById(R.id.dialog_show_img);
		holder.vodtime_tv = (TextView) convertView.findViewById(R.id.vodtime_tv);
    }

	@Override
	public void setData(final ListViewHolder holder, final Object data) {

		super.setData(holder, data);
		// The read state is looked up by id alone and only colours the duration. The title and
		// brief colours are left to the base class.
		boolean isReaded = ReadedUtil.isReaded(fdb, mapping.getId(data));
		setText(holder.vodtime_tv, getDuration(mapping.getDuration(data)));
		changeOtherColorAfterClick(holder.vodtime_tv, isReaded);
        //增加后面按钮的点击事件
        holder.dialog_show_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog(data);
            }
        });
	}

    public String getDuration(String time){
        // The duration value is read as milliseconds and truncated to whole seconds. For example,
        // "3725000" gives 3725 s, which is 62 min, so the call becomes formatTime(1, 2, 5) and
        // returns "1:02:05". "45000" gives "00:45".
        int duration = (int) (ConvertUtils.toFloat(time) / (float)1000);
        String timeString;
        if (duration < 60) {
            timeString = formatTime(0, 0, duration);
        } else {
            int min = duration / 60;
            if (min < 60) {
                timeString = formatTime(0, min, duration % 60);
            } else {
                timeString = formatTime(min / 60, min % 60, duration % 60);
            }
        }
        return timeString;
    }

	/**
	 * Callers always pass min and seconds below 60, because getDuration reduces them with % 60.
	 * Zero or negative parts print as "00". The hour part is printed only when it is above 0, and
	 * without padding.
	 */
	private String formatTime(int hour, int min, int seconds) {
		String _min = "";
		String _seconds = "";
		if (min<=0) {
			_min = "00";
		}else if (min < 10) {
			_min = "0"+min;
		}else if (min < 60) {
			_min = ""+min;
		}
		if (seconds<=0) {
			_seconds = "00";
		}else if (seconds < 10) {
			_seconds = "0"+seconds;
		}else if (seconds < 60) {
			_seconds = ""+seconds;
		}
		return hour > 0 ? (hour + ":" + _min + ":" + _seconds) : _min + ":"
				+ _seconds;
	}

    private void checkDialog(final Object data) {
        // This map is the favourite record: id, module id, cover image and title.
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", mapping.getId(data));
        map.put("module_id", mapping.getModuleid(data));
        map.put("pic1", mapping.getIndexPic(data));
        map.put("title", mapping.getTitle(data));

        Bundle bundle = new Bundle();
        bundle.putString("content", mapping.getBrief(data));
        bundle.putString("content_url", mapping.getIndexPic(data));
        bundle.putString("title", mapping.getTitle(data));
        bundle.putString("pic_url", mapping.getIndexPic(data));
        // This writes the same key a second time, so the bundle's content_url ends up holding the
        // content link, not the image.
        bundle.putString("content_url", mapping.getContent_url(data));
        // The favourite state is read once when the dialog opens. The label set and the
        // add-or-remove choice both use this snapshot.
        boolean isFavor = FavoriteUtil.isFavor(fdb, mapping.getId(data), mapping.getModuleid(data));
        MMAlert.showAlert(context, null,
                isFavor ? context.getResources().getStringArray(R.array.item_22_dialog_cancle) : context.getResources().getStringArray(R.array.item_22_dialog), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {

                            // Choice 0 checks whether the external player package is installed. If
                            // it is, the video is started there; if not, a VIEW intent opens a
                            // fixed web address.
                            case 0:
                                //已安装播放应用则直接播放，否则打开下载页
                                if (Util.isApkExist(context, "com.arcsoft.hrmtp")) {
                                    goGRTNController(mapping.getVideo(data), mapping.getTitle(data));
                                } else {
                                    Intent i = new Intent("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
                                    i.setData(content_url);
                                    context.startActivity(i);
                                }
                                break;
                            case 1://分享的跳转
                                // The share screen is given the module's "sign" value and the
                                // bundle built above.
                                Go2Util.goShareActivity(context, module_data.get("sign"), bundle, null);
                                break;
                            case 2://收藏
                                // FavoriteUtil gets the snapshot isFavor flag, and the toast
                                // callbacks report whichever action it took.
                                FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {

                                    @Override
                                    public void removeFavorite() {
                                        CustomToast.showToast(context, "取消收藏", 0);
                                    }

                                    @Override
                                    public void addFavorite() {
                                        CustomToast.showToast(context, "收藏成功", 0);
                                    }
                                });
                                break;
                        }
                    }
                });


    }

    private void goGRTNController(String url ,String displayName) {
        try {
            Intent mIntent = new Intent();
            // This explicit component targets the external player's start screen, and the video
            // address and title are passed as extras.
            ComponentName comp = new ComponentName("com.arcsoft.hrmtp", "com.arcsoft.hrmt.SplashScreen");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
            mIntent.putExtra("url", url);
            mIntent.putExtra("displayName", displayName);
            try {
                ((Activity) context).startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
            } catch (Exception e) {
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ItemView22 getInstance(Context context) {
		return new ItemView22(context);
	}

	@Override
	public void setParams(int params1) {
		this.isVodTypeTwo = params1;
	}

	@Override
	public void setImageSize() {
		// The image ignores margins and uses the full screen width. Its height is width * 375 /
		// 640 with integer division, so 640 px gives 375 px and 1080 px gives 632 px.
		index_pic_width = Variable.WIDTH;
        index_pic_height = index_pic_width  * 375 / 640;
	}

	@Override
	public void setListener(ListViewHolder holder) {
		Map<String, String> map = new HashMap<String, String>();
		// The vod player route sends the keys id and name. The generic route sends id, title and
		// content_fromid.
		if (isVodTypeTwo == 1 && TextUtils.equals("vod", mapping.getModuleid(data))) {

			map.put("id", mapping.getId(data));
			map.put("name", mapping.getTitle(data));
			Bundle bundle = new Bundle();
			Go2Util.goTo(context,
					Go2Util.join(mapping.getModuleid(data),
							"VodDetailsTypeTwoPlayer", map),
					mapping.getOutlink(data), "", bundle);

		}else{
			map.put("id", mapping.getId(data));
			map.put("title", mapping.getTitle(data));
			map.put("content_fromid", mapping.getConent_fromid(data));
			Bundle bundle = new Bundle();
			Go2Util.goTo(context,
					Go2Util.join(mapping.getModuleid(data), "", map),
					mapping.getOutlink(data), "", bundle);
		}
		
		ReadedUtil.saveReaded(fdb, mapping.getModuleid(data), mapping.getId(data));
		// The click colours use list_item_after_click, which differs from the dark colour used by
		// changeOtherColorAfterClick on a later bind. The title is not null-checked, while the
		// brief and duration views are.
		holder.title_tv.setTextColor(context.getResources().getColor(
				R.color.list_item_after_click));
		if (holder.brief_tv != null) {
			holder.brief_tv.setTextColor(context.getResources().getColor(
					R.color.list_item_after_click));
		}
		if (holder.vodtime_tv != null) {
			holder.vodtime_tv.setTextColor(context.getResources().getColor(
					R.color.list_item_after_click));
		}
	}
	
	@Override
	public void changeOtherColorAfterClick(TextView view, boolean isReaded) {
		// Read rows get the dark after-click colour, and unread rows use title_color.
		if (isReaded) {
			view.setTextColor(context.getResources().getColor(
					R.color.list_item_dark_after_click));
		} else {
			view.setTextColor(title_color);
		}
	}

	@Override
	protected String getBrief(Object data) {
		// The brief slot is filled with the column name instead of the item's brief text.
		return mapping.getColumn_name(data);
	}

}
