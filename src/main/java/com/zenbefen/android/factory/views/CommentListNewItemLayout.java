/*
 * Renders one comment row inflated from comment_list_item_layout. It shows the avatar, the name,
 * the time, the content, an optional quoted original, reply and like counts, and a like state read
 * from a local FinalDb store. Tapping the row either opens a reply/report dialog, when
 * isExistReport is 1, or goes straight to the reply screen and notifies the listener. A report may
 * first pass through login, then asks for a reason from report_list and sends a request built from
 * the bundle. Callers set the report list, bundle and close-other flag before setComment, because
 * initComment and the click handlers read them.
 */
package com.zenbefen.android.factory.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListNewItemLayout extends FrameLayout {

	@InjectByName
	private LinearLayout comment_layout;
	// 评论列表item
	@InjectByName
	private CircleImageView comment_avatar;
	@InjectByName
	private TextView comment_item_name;
	@InjectByName
	private TextView comment_item_time;
	@InjectByName
	private TextView comment_item_content;
	@InjectByName
	private TextView comment_item_pre;
	@InjectByName
	private LinearLayout comment_item_layout;
	@InjectByName
	private TextView comment_comment_num;
	@InjectByName
	private ImageView comment_comment_img;
	@InjectByName
	private TextView comment_zan_num;
	@InjectByName
	private ImageView comment_zan_img;
	private ArrayList<ReasonBean> report_list;
	private Context context;
	private String sign;
	private Bundle bundle;
	private CommentBean bean;
	/**
	 * A cache of reason texts for the report dialog, built on first use.
	 */
	private String[] items;
	/**
	 * The value 1 switches the row to report mode: tapping opens the reply/report dialog and the
	 * reply block is hidden.
	 */
	private int isExistReport;

	/**
	 * An optional listener; every call to it is null-checked.
	 */
	private ICommentItemClickListener mListener;

	public interface ICommentItemClickListener {

		void onPraiseAction();

		void onReplyAction();

		void onReportAction();
	}

	public CommentListNewItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommentListNewItemLayout(Context context) {
		super(context);
		init(context);
	}

	public CommentListNewItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private boolean isColseOther = false;

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout, null);
		Injection.init(this, view);
		addView(view);
		// This runs from the constructor, before setCloseOther can be called, so the flag is still
		// false here and the listeners are attached.
		if (isColseOther == false) {
			setLisentens();
		}
	}

	/**
	 * A null bean is stored but leaves the views unchanged. A click after that would read the null
	 * bean, so a non-null bean is expected before the row is tapped.
	 */
	public void setComment(final CommentBean bean, FinalDb fdb, String sign) {
		this.bean = bean;
		this.sign = sign;
		if (bean != null) {
			initComment(fdb, sign);
		}
	}

	public void setReportList(ArrayList<ReasonBean> report_list, int isExistReport) {
		this.report_list = report_list;
		this.isExistReport = isExistReport;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setCloseOther(boolean isCloseOther) {
		this.isColseOther = isCloseOther;
	}

	private void setLisentens() {
		comment_zan_img.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				if (mListener != null) {
					mListener.onPraiseAction();
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Report mode shows the choice dialog. Otherwise the row opens the reply screen at
				// once (only if a bundle is set) and still tells the listener.
				if (isExistReport == 1) {
					onCommentItemClick(bean);
				} else {
					createComment(bean.getId());
					if (mListener != null) {
						mListener.onReplyAction();
					}
				}

			}
		});

	}

	public TextView getCommentZan() {
		return comment_zan_num;
	}

	public LinearLayout getComment_layout() {
		return comment_layout;
	}

	public ImageView getZanImage() {
		return comment_zan_img;
	}

	@SuppressWarnings("deprecation")
	private void initComment(FinalDb fdb, String sign) {
		if (!Util.isEmpty(bean.getAvatar())) {
			ImageLoaderUtil.loadingImg(context, bean.getAvatar(), comment_avatar,
					R.drawable.comment_user_default, Util.toDip(36), Util.toDip(36));
		} else {
			comment_avatar.setImageResource(R.drawable.comment_user_default);
		}
		if (!Util.isEmpty(bean.getNickName())) {
			comment_item_name.setText(bean.getNickName());
		} else {
			comment_item_name.setText(bean.getUserName());
		}
		// pubTime is in seconds, and appending "000" to the string turns it into milliseconds, so
		// "1500000000" becomes 1500000000000. A non-numeric value throws NumberFormatException.
		comment_item_time.setText(Util.isEmpty(bean.getPubTime()) ? "" : DataConvertUtil
				.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm"));
		comment_item_content
				.setText(Util.isEmpty(bean.getContent()) ? "" : bean.getContent());
		// Builds a bold "username:" prefix and appends the original text, so a reply shows what it
		// answers. Without an original the quote view is hidden.
		if (!Util.isEmpty(bean.getOri_content())) {
			comment_item_pre.setText("");
			SpannableString spann = new SpannableString(bean.getOri_username() + ":");
			spann.setSpan(new StyleSpan(Typeface.BOLD), 0, spann.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			comment_item_pre.append(spann);
			comment_item_pre.append(bean.getOri_content());
			comment_item_pre.setVisibility(View.VISIBLE);
		} else {
			comment_item_pre.setVisibility(View.GONE);
		}
		// Close-other mode hides the reply block and the like controls and leaves the counts
		// unset.
		if (isColseOther) {
			Util.setVisibility(comment_item_layout, View.GONE);
			Util.setVisibility(comment_zan_img, View.GONE);
			Util.setVisibility(comment_zan_num, View.GONE);

		} else {
			Util.setVisibility(comment_zan_img, View.VISIBLE);
			Util.setVisibility(comment_zan_num, View.VISIBLE);
			comment_comment_num.setText(Util.isEmpty(bean.getReplyNum()) ? "0" : bean
					.getReplyNum());
			comment_zan_num.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
			// Any stored support record for this sign, comment id and current user counts as
			// already liked. The button is then disabled and tinted red; otherwise it is enabled
			// and grey.
			ArrayList<SupportBean> zanNum = SupportUtil.getSupportDate(fdb, sign,
					bean.getId(), Variable.SETTING_USER_ID);
			if (zanNum != null && zanNum.size() > 0) {
				comment_zan_img.setEnabled(false);
				comment_zan_img.setImageResource(R.drawable.comment_like_active);
				comment_zan_num.setTextColor(Color.parseColor("#ef4850"));
			} else {
				comment_zan_img.setEnabled(true);
				comment_zan_img.setImageResource(R.drawable.comment_like);
				comment_zan_num.setTextColor(Color.parseColor("#999999"));
			}
			// In report mode the reply block is hidden and the like count is pinned to the right.
			// The cast requires the count's parent to be a RelativeLayout; if its layout params
			// are null, the rule is skipped.
			if (isExistReport == 1) {
				Util.setVisibility(comment_item_layout, View.GONE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) comment_zan_num.getLayoutParams();
				if (lp != null) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					comment_zan_num.setLayoutParams(lp);
				}

			} else {
				Util.setVisibility(comment_item_layout, View.VISIBLE);
			}
		}

	}

	private void showReportDailog(final String tableName, final String userId,
			final String comment_id) {
		// With no reasons loaded, nothing is shown.
		if (report_list == null || report_list.size() == 0) {
			return;
		}
		// items is filled only on the first call, so a later setReportList does not change the
		// texts that are shown.
		if (items == null) {
			items = new String[report_list.size()];
			for (int i = 0, l = report_list.size(); i < l; i++) {
				items[i] = report_list.get(i).getReason();
			}
		}

		MMAlert.showAlert(context, "请选择举报理由", items, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				// Indexes at or past the end of the reason list send nothing.
				if (whichButton < report_list.size()) {
					sendReport(tableName, userId, report_list.get(whichButton).getReason_id(),
							comment_id);
				}
			}
		});

	}

	/**
	 * This writes into the shared bundle, so is_reply=1 and this fid remain in it for later use.
	 * With no bundle set, nothing happens.
	 */
	public void createComment(String fid) {
		if (bundle != null) {
			bundle.putInt("is_reply", 1);// 回复
			bundle.putString("fid", fid);
			Go2Util.goToComment(context, sign, true, bundle);
		}
	}

	/**
	 * The dialog width is 90% of Variable.WIDTH; a width of 1080 gives 972.
	 */
	private void onCommentItemClick(final CommentBean bean) {
		// 展示回复和举报的弹出框
		View childView = LayoutInflater.from(context).inflate(R.layout.comment_item_dialog,
				null);
		LinearLayout replay_layout = (LinearLayout) childView.findViewById(R.id.replay_layout);
		LinearLayout report_layout = (LinearLayout) childView.findViewById(R.id.report_layout);
		final Dialog dialog = MMAlert.showAlert(context, childView, true,
				(int) (Variable.WIDTH * 0.9), 0);
		replay_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				createComment(bean.getId());
				dialog.dismiss();
			}
		});
		report_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// With no token, a global login callback is stored that shows the report dialog
				// after login, closes this dialog and clears itself. The login screen is then
				// opened, and the dialog stays open until that callback runs.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {// 未登录时先登录
					Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
						@Override
						public void loginCallBack(Context context) {
							showReportDailog(bean.getTablename(), bean.getMemberId(),
									bean.getId());
							dialog.dismiss();
							clearLoginCallBack();
						}

					};
					Go2Util.goLoginActivity(context, sign);
				} else {
					showReportDailog(bean.getTablename(), bean.getMemberId(), bean.getId());
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * This requires setBundle first, because the bundle is read without a null check. Keys missing
	 * from the bundle go into the map as null values.
	 */
	private void sendReport(String tableName, String userId, String reasonId, String comment_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", bundle.getString("cid"));
		map.put("contentid", bundle.getString("contentid"));
		map.put("content_id", bundle.getString("content_id"));
		map.put("mod_uniqueid", bundle.getString("mod_uniqueid"));
		map.put("app_uniqueid", bundle.getString("app_uniqueid"));
		// cmid is sent only when it is non-empty.
		if (!TextUtils.isEmpty(bundle.getString("cmid"))) {
			map.put("cmid", bundle.getString("cmid"));
		}
		if (!TextUtils.isEmpty(bundle.getString("cid"))) {
			map.put("cid", bundle.getString("cid"));
		}
		map.put("column_id", bundle.getString("column_id"));
		map.put("tablename", tableName);
		map.put("comment_id", comment_id);
		map.put("user_id", userId);
		map.put("reason_id", reasonId);
		map.put("access_token", Variable.SETTING_USER_TOKEN);

		// The map becomes the query of the comment/comment_report endpoint taken from
		// ConfigureUtils.api_map.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_report",
				map);
		DataRequestUtil.getInstance(context).request(url,
				new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						// For a response that passes validation, the "result" field is shown as a
						// toast.
						if (ValidateHelper.isValidData(context, response)) {
							try {
								String result = JsonUtil.parseJsonBykey(new JSONObject(response),
										"result");
								CustomToast.showToast(context, result, 0);

							} catch (JSONException e) {
								// malformed response: no toast
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						// Any request error shows a fixed failure toast.
						CustomToast.showToast(context, "举报失败", 0);
					}
				});

	}

	public void setCommentItemListner(ICommentItemClickListener listener) {
		this.mListener = listener;
	}
}
