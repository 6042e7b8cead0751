/*
 * Shows one contributed item on a detail screen. A list header holds the author, time, text,
 * media, official reply and satisfaction voting, and a paged comment list follows it. The detail
 * loads 200 ms after creation: a cached copy is read from the local store first, then the network
 * is asked, and if that fails the cache or a retry panel is shown. Comments are read from cache
 * and then the network on every resume, and further pages are appended. showData2View fills title,
 * map, picList, videoUrl and isFollow, which the share, image, video and vote click handlers read
 * later.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ContributeCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list's pull-to-refresh and load-more callbacks, and both lead back into this
 * activity's own request methods.
 */
public class ContributeDetailActivity extends BaseSimpleActivity implements
		IXListViewListener {
	private View mListHeadView;
	private XListView mListView;
	private ImageView mHeadImg;
	private TextView mNameTv;
	private TextView mTimeTv;
	private LinearLayout mReplyLayout;
	private TextView mReplyContentTv;
	private TextView mReplyDnameTv;
	private RelativeLayout mVideoLayout;
	private ImageView mVideoImg;
	private TextView mContentTv;
	private FrameLayout mImgLayout;
	private ImageView mImg;
	private TextView mImgNum;
	private LinearLayout mUnitLayout;
	private TextView mUnitTv;
	private LinearLayout mAppraiseLayout;
	private TextView mAppraiseTv;
	/**
	 * Read from the api configuration in onCreate with "" as its default, so it is never null. The
	 * value "20" makes the satisfaction vote row visible in showData2View.
	 */
	private String cssid;

	private CommunityAudioViewLayout audio_layout;

	private ImageView submit_despise, submit_praise;
	private View footer_space, submit_detail_line;
	private LinearLayout submit_dosatif;

	/**
	 * id_2 comes from the launch bundle's "id" and keys every detail, comment and vote URL. The
	 * other strings start empty, so the isEmpty checks in the click handlers treat them as not yet
	 * loaded.
	 */
	private String headerName = "", id_2 = "", videoUrl = "", audioUrl = "",
			title = "", indexPic = "";
	private String ratioWidth;
	private String ratioHeight;
	private ArrayList<String> picList;
	/**
	 * Cached detail JSON from the local store. The network callbacks show it when the server gives
	 * no usable body, and show the failure panel when it is empty.
	 */
	private String dataFromDB = "";

	private List<CommentBean> commentList = new ArrayList<CommentBean>();
	private ContributeCommentAdapter commentAdapter;

	/**
	 * Share parameters taken from the parsed detail. It stays null until showData2View runs and is
	 * passed as is to the share screen.
	 */
	private Map<String, String> map;

	/**
	 * Menu ids are added to the action bar only when the module's isOpenShare or isOpenComment
	 * attribute is "1". onMenuClick dispatches on them.
	 */
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;

	/**
	 * Set to "0" or "1" from the follow text in showData2View, and sent as is_follow with each
	 * vote request.
	 */
	private String isFollow;

	/**
	 * Becomes true once a vote request returns a non-empty body. While it is true, both vote
	 * buttons ignore clicks.
	 */
	private boolean satisfaction = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.submit_detail_list,
				null);
		setContentView(view);
		// The header is inflated separately and later added to the list as a header view, so the
		// detail views are looked up inside it rather than in the activity.
		mListHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.submit_detail_header, null);

		view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/listBackground", "#ffffff"));
		cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");

		mListHeadView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ffffff"));
		id_2 = bundle.getString("id");
		headerName = ConfigureUtils.getMultiValue(module_data, "name", "");
		actionBar.setTitle(headerName);
		if (TextUtils.equals("1",
				ConfigureUtils.getMultiValue(module_data, "attrs/isOpenComment",
						""))) {
			actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
		}
		if (TextUtils.equals("1",
				ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare",
						""))) {
			actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
		}

		// Any audio started elsewhere through AudioService is stopped when this screen is created.
		stopService(new Intent(this, AudioService.class));

		initListView();

		setListener();

		// The Handler is built on the main thread here, so getDataFromDB runs on the main looper
		// 200 ms later. By then initListView and setListener have wired every view the callbacks
		// touch.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getDataFromDB();
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The audio layout's receiver is registered on each start and unregistered in onDestroy.
		audio_layout.registerReceiver();
	}

	@Override
	protected void onDestroy() {
		audio_layout.unregisterReceiver(false);
		super.onDestroy();
	}

	private void initListView() {
		initBaseViews();
		mListView = (XListView) findViewById(R.id.listView);
		mListView.init(0, 0);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.addHeaderView(mListHeadView);

		// The initial state shows only the loading panel. showData2View or showLoadingFailure
		// later switches it.
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);

		initHeadView();
	}

	private void initHeadView() {
		mHeadImg = (ImageView) mListHeadView
				.findViewById(R.id.submit_detail_head_img);
		mNameTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_name_tv);
		mTimeTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_time_tv);
		mReplyLayout = (LinearLayout) mListHeadView
				.findViewById(R.id.submit_detail_reply_layout);
		mReplyContentTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_reply_content_tv);
		mReplyDnameTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_reply_dname);
		mVideoLayout = (RelativeLayout) mListHeadView
				.findViewById(R.id.submit_detail_video_layout);
		mVideoImg = (ImageView) mListHeadView
				.findViewById(R.id.submit_detail_video_img);
		mImgLayout = (FrameLayout) mListHeadView
				.findViewById(R.id.submit_detail_img_layout);
		mImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_img);
		mImgNum = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_num_tv);
		audio_layout = (CommunityAudioViewLayout) mListHeadView
				.findViewById(R.id.audio_layout);

		mContentTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_content_tv);
		// Unlike the views around it, footer_space is looked up in the activity layout, not in the
		// header.
		footer_space = (View) findViewById(R.id.submit_detail_foot_line);

		// The video and image previews share a box that spans Variable.WIDTH with a 58:33 ratio.
		// Integer division applies: a width of 1080 gives a height of 1080*33/58 = 614.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Variable.WIDTH, Variable.WIDTH * 33 / 58);
		mVideoImg.setLayoutParams(lp);
		FrameLayout.LayoutParams FLp = new FrameLayout.LayoutParams(
				Variable.WIDTH, Variable.WIDTH * 33 / 58);
		FLp.gravity = Gravity.CENTER_HORIZONTAL;
		mImg.setLayoutParams(FLp);

		mUnitLayout = (LinearLayout) mListHeadView
				.findViewById(R.id.submit_detail_reply_unit_layout);
		mUnitTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_reply_unit_tv);
		mAppraiseLayout = (LinearLayout) mListHeadView
				.findViewById(R.id.submit_detail_reply_appraise_layout);
		mAppraiseTv = (TextView) mListHeadView
				.findViewById(R.id.submit_detail_reply_appraise_tv);

		submit_detail_line = (View) mListHeadView
				.findViewById(R.id.submit_detail_line);
		submit_dosatif = (LinearLayout) mListHeadView
				.findViewById(R.id.submit_dosatif);
		submit_despise = (ImageView) mListHeadView
				.findViewById(R.id.submit_despise);
		submit_praise = (ImageView) mListHeadView
				.findViewById(R.id.submit_zan);

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Menu id -2 finishes the activity; any id not matched here is ignored.
		case -2:
			finish();
			break;
		case MENU_SHARE:
			clickOnShare();
			break;
		case MENU_COMMENTS:
			clickonComment();
			break;
		}
	}

	@Override
	protected void left2Right() {
	}

	private void clickOnShare() {
		// Sharing does nothing until showData2View has stored a title. The text shared is the
		// title followed by the configured client name.
		if (!TextUtils.isEmpty(title)) {
			String content = title + ConfigureUtils.getShareClientName();
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			bundle.putString("module", sign);
			bundle.putString("pic_url", indexPic);
			Go2Util.goShareActivity(mContext, content, bundle, map);
		}
	}

	private void clickonComment() {
		// The comment screen opens only when an id came in the launch bundle. Its "contribute" app
		// and module ids match the ones used to fetch the comment list.
		if (!Util.isEmpty(id_2)) {
			Bundle bundle = new Bundle();
			bundle.putString("content_id", id_2);
			bundle.putString("content_title", title);
			bundle.putString("app_uniqueid", "contribute");
			bundle.putString("mod_uniqueid", "contribute");
			Go2Util.goToComment(mContext, sign, true, bundle);
		}
	}

	private void setListener() {

		// Both vote buttons send the same update_satisfy_score request, differing only in
		// satisfy_score: 0 here and 1 for praise. On a non-empty reply, the other button is hidden
		// and the chosen one gets its selected image. On an error, the flag is cleared and the
		// message is shown.
		submit_despise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!satisfaction) {
					final String url = ConfigureUtils.getUrl(api_data,
							"contribute_update_satisfy")
							+ "&a=update_satisfy_score&id="
							+ id_2
							+ "&is_follow=" + isFollow + "&satisfy_score=" + 0;
					mDataRequestUtil.request(url,
							new DataRequestUtil.SuccessResponseListener() {

								@Override
								public void successResponse(String result) {
									if (!TextUtils.isEmpty(result)) {
										satisfaction = true;
										submit_praise.setVisibility(View.GONE);
										submit_despise.setImageResource(R.drawable.contribute_despise);
									}
								}
							}, new DataRequestUtil.ErrorResponseListener() {

								@Override
								public void errorResponse(String message) {
									satisfaction = false;
									ValidateHelper.showFailureError(mActivity,
											message);
								}
							});
				}
			}
		});
		submit_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!satisfaction) {
					final String url = ConfigureUtils.getUrl(api_data,
							"contribute_update_satisfy")
							+ "&a=update_satisfy_score&id="
							+ id_2
							+ "&is_follow=" + isFollow + "&satisfy_score=" + 1;
					mDataRequestUtil.request(url,
							new DataRequestUtil.SuccessResponseListener() {

								@Override
								public void successResponse(String result) {
									if (!TextUtils.isEmpty(result)) {
										satisfaction = true;
										submit_despise.setVisibility(View.GONE);
										submit_praise
												.setImageResource(R.drawable.contribute_zan);
									}
								}
							}, new DataRequestUtil.ErrorResponseListener() {

								@Override
								public void errorResponse(String message) {
									satisfaction = false;
									ValidateHelper.showFailureError(mActivity,
											message);
								}
							});
				}
			}
		});

		mImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image viewer gets the whole picture list as a String array. Clicks before a
				// list has loaded do nothing.
				if (picList != null && picList.size() > 0) {
					String[] urls = new String[picList.size()];
					picList.toArray(urls);

					Bundle bundle = new Bundle();
					bundle.putSerializable("urls", urls);
					Go2Util.goTo(mContext,
							Go2Util.join(sign, "ImageViewer", null), "", "",
							bundle);
				}
			}
		});

		mVideoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(videoUrl)) {
					// Audio playback is stopped before the video player opens. The title falls
					// back to the detail_submit string when the module name is empty.
					stopService(new Intent(mContext, AudioService.class));
					Bundle bundle = new Bundle();
					bundle.putString("url", videoUrl);
					bundle.putString("ratio_width", ratioWidth);
					bundle.putString("ratio_height", ratioHeight);
					bundle.putString("title", TextUtils.isEmpty(headerName) ? getString(R.string.detail_submit) : headerName);
					Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
				}
			}
		});

	}

	/**
	 * The cache is keyed by the same URL that getDataFromNet requests. A found record with data is
	 * kept in dataFromDB as the fallback. When no record is found, the network request still runs,
	 * with an empty fallback.
	 */
	private void getDataFromDB() {
		String url = ConfigureUtils.getUrl(api_data, "contribute_detail")
				+ "&id=" + id_2;
		DBDetailBean dbDetailBean = (DBDetailBean) Util.find(fdb,
				DBDetailBean.class, url);
		if (dbDetailBean != null) {
			if (TextUtils.isEmpty(dbDetailBean.getData())) {
				return;
			} else {
				dataFromDB = dbDetailBean.getData();
			}
		}
		getDataFromNet();
	}

	private void getDataFromNet() {
		final String url = ConfigureUtils.getUrl(api_data, "contribute_detail")
				+ "&id=" + id_2;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
					// A body counts as an error only when it contains both "ErrorCode" and
					// "ErrorText". Anything else non-empty is saved under url and shown; empty or
					// error bodies fall through to the cached copy or the failure panel.
					if (!result.contains("ErrorCode")
							|| !result.contains("ErrorText")) {
						Util.save(fdb, DBDetailBean.class, result, url);
						showData2View(result);
						return;
					}
				}
				if (!TextUtils.isEmpty(dataFromDB)) {
					showData2View(dataFromDB);
				} else {
					showLoadingFailure();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String message) {
				// The toast text separates having no connectivity from other failures. The same
				// cache-or-failure fallback follows.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection),
							100);
				} else {
					showToast(getResources().getString(
							R.string.error_connection), 100);
				}
				if (!TextUtils.isEmpty(dataFromDB)) {
					showData2View(dataFromDB);
				} else {
					showLoadingFailure();
				}
			}
		});
	}

	private void showLoadingFailure() {
		mListView.setVisibility(View.GONE);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.VISIBLE);
		// Tapping the failure panel restores the loading state and retries only the network. The
		// cache is not reread, so the dataFromDB from the first attempt stays the fallback.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getDataFromNet();
			}
		});
	}

	// Masks a phone number, keeping only the first three and last four digits
	private String getTelText(String tel) {
		String result = "";
		if (Util.isEmpty(tel)) {
			return result;
		} else {
			try {
				// For example, "12345678901" gives "123****8901". A string under four characters
				// makes the second substring start negative and throw; the exception is caught and
				// "" is returned. Four to six characters overlap: "12345" gives "123****2345".
				String one = tel.substring(0, 3);
				String two = tel.substring(tel.length() - 4, tel.length());
				result = one + "****" + two;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String getNameText(String clinet) {
		// The client value is compared exactly against two fixed strings. Anything else, including
		// null, gets the user_other string.
		if ("Android客户端".equals(clinet)) {
			return getString(R.string.user_android);
		} else if ("ios客户端".equals(clinet)) {
			return getString(R.string.user_ios);
		} else {
			return getString(R.string.user_other);
		}
	}

	/**
	 * Only the first parsed SubmitBean is used. Any exception, such as an empty list or a null
	 * field compared with equals, is caught at the end. That leaves the views set so far and keeps
	 * the list visible.
	 */
	private void showData2View(String result) {
		mListView.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);

		try {
			List<SubmitBean> submitData = SubmitJsonUtil
					.getSubmitList(result);
			SubmitBean submitBean = submitData.get(0);
			mHeadImg.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(30),
					Util.toDip(30)));
			ImageData avatarUrl = submitBean.getAvatarUrl();
			if (avatarUrl != null) {
				ImageLoaderUtil.loadingImg(mContext, avatarUrl.url, mHeadImg,
						R.drawable.contribute_icon_avatar_2x,
						Util.toDip(30), Util.toDip(30));
			} else {
				mHeadImg.setImageResource(R.drawable.contribute_user_default_icon);
			}

			map = submitBean.getShareMap();
			// The display name falls back in order: nickname, then username, then the masked phone
			// number, then a label based on the client.
			if (!Util.isEmpty(submitBean.getNickName())) {
				mNameTv.setText(submitBean.getNickName());
			} else if (!Util.isEmpty(submitBean.getUserName())) {
				mNameTv.setText(submitBean.getUserName());
			} else if (!Util.isEmpty(submitBean.getTel())) {
				mNameTv.setText(getTelText(submitBean.getTel()));
			} else {
				mNameTv.setText(getNameText(submitBean.getClient()));
			}

			if (!TextUtils.isEmpty(submitBean.getTitle())) {
				title = submitBean.getTitle();
			}

			mTimeTv.setText(Util.isEmpty(submitBean.getCreate_time()) ? ""
					: SubmitJsonUtil.getConverTime(submitBean.getCreate_time()));

			// When an opinion exists, the reply block is shown, and the vote row appears only when
			// cssid is "20".
			if (!TextUtils.isEmpty(submitBean.getOpinion())) {
				if (cssid.equals("20")) {
					submit_dosatif.setVisibility(View.VISIBLE);
				} else {
					submit_dosatif.setVisibility(View.GONE);
				}
				mReplyLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.submit_detail_reply_line).setVisibility(
						View.VISIBLE);
				mReplyContentTv.setText(submitBean.getOpinion());
				// The choice of reply heading tests whether the raw response text contains "dname"
				// anywhere, not just the parsed field.
				if (result.contains("dname")) {
					if (!TextUtils.isEmpty(submitBean.getDname())) {
						mReplyDnameTv.setText(submitBean.getDname() + "回复");
					} else {
						mReplyDnameTv.setText("回复");
					}
				} else {
					mReplyDnameTv.setText("编辑回复");
				}

			} else {
				mReplyLayout.setVisibility(View.GONE);
				submit_dosatif.setVisibility(View.GONE);
				findViewById(R.id.submit_detail_reply_line).setVisibility(
						View.GONE);
			}

			if (!TextUtils.isEmpty(submitBean.getText())) {
				mContentTv.setText(submitBean.getText());
			} else {
				mContentTv.setVisibility(View.INVISIBLE);
			}

			// The divider shows when either the department or the pj text is non-empty.
			if (TextUtils.isEmpty(submitBean.getSj_dept())
					&& TextUtils.isEmpty(submitBean.getPj())) {
				submit_detail_line.setVisibility(View.GONE);
			} else {
				submit_detail_line.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(submitBean.getSj_dept())) {
				mUnitLayout.setVisibility(View.VISIBLE);
				mUnitTv.setText(submitBean.getSj_dept());
			} else {
				mUnitLayout.setVisibility(View.GONE);
			}

			// The appraise section depends on whether the raw response contains "pj" anywhere,
			// unlike the parsed-field check just above.
			if (result.contains("pj")) {
				mAppraiseLayout.setVisibility(View.VISIBLE);
				mAppraiseTv.setText(submitBean.getPj());
			} else {
				mAppraiseLayout.setVisibility(View.GONE);
			}

			// When is_audio is "0", the source goes to the video player. The preview then uses the
			// video URL, else the index picture, else a placeholder. When it is "1", the source
			// goes to the audio layout. Any other value leaves both as laid out.
			if (!TextUtils.isEmpty(submitBean.getIs_audio())
					&& "0".equals(submitBean.getIs_audio())) {
				if (!TextUtils.isEmpty(submitBean.getVideoSource())) {
					mVideoLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(submitBean.getVideoUrl())) {
						if (!TextUtils.isEmpty(submitBean.getIndexPic())) {
							ImageLoaderUtil.loadingImg(mContext,
									submitBean.getIndexPic(), mVideoImg,
									ImageLoaderUtil.loading_400, Variable.WIDTH,
									Variable.WIDTH * 33 / 58);
						} else {
							mVideoImg.setImageResource(ImageLoaderUtil.loading_400);
						}
					} else {
						ImageLoaderUtil.loadingImg(mContext,
								submitBean.getVideoUrl(), mVideoImg,
								ImageLoaderUtil.loading_400, Variable.WIDTH,
								Variable.WIDTH * 33 / 58);
					}
					videoUrl = submitBean.getVideoSource();
					ratioWidth = submitBean.getRatioWidth();
					ratioHeight = submitBean.getRatioHeight();
				} else {
					mVideoLayout.setVisibility(View.GONE);
				}
			} else if (!TextUtils.isEmpty(submitBean.getIs_audio())
					&& "1".equals(submitBean.getIs_audio())) {
				if (!TextUtils.isEmpty(submitBean.getVideoSource())) {
					audio_layout.setVisibility(View.VISIBLE);
					audioUrl = submitBean.getVideoSource();
					audio_layout.setAudioUrl(audioUrl);
				} else {
					audio_layout.setVisibility(View.GONE);
				}
			}

			if (submitBean.getPicList() != null
					&& submitBean.getPicList().size() > 0) {

				// The share picture prefers the index picture and falls back to the first picture
				// in the list.
				if (!Util.isEmpty(submitBean.getIndexPic())) {
					indexPic = submitBean.getIndexPic();
				} else {
					indexPic = submitBean.getPicList().get(0);
				}

				mImgLayout.setVisibility(View.VISIBLE);
				picList = submitBean.getPicList();
				ImageLoaderUtil.loadingImg(mContext, picList.get(0), mImg,
						ImageLoaderUtil.loading_400, Variable.WIDTH,
						Variable.WIDTH * 33 / 58);
				// With more than one picture, the counter shows the count followed by a fixed
				// suffix.
				if (submitBean.getPicList().size() <= 1) {
					mImgNum.setVisibility(View.GONE);
				} else {
					mImgNum.setText(submitBean.getPicList().size() + "张");
				}
			} else {
				mImgLayout.setVisibility(View.GONE);
			}
			// isFollow is "0" only when the follow text equals one fixed string; anything else
			// gives "1". A null text throws, and the outer catch then skips the voting setup
			// below.
			if (submitBean.getIs_follow_text().equals("未跟踪")) {
				isFollow = "0";
			} else {
				isFollow = "1";
			}
			// For example, satisfy 3 and unsatisfy 1 give a score of 2, which shows the praise
			// state. If either value fails to parse, the score stays 0.
			int score = 0;
			try {
				score = Integer.parseInt(submitBean.getSatisfy_score())
						- Integer.parseInt(submitBean.getUnsatisfy_score());
			} catch (Exception e) {

			}
			// The voting state applies only when the item's user id equals the signed-in user; for
			// everyone else the row is hidden. With no recorded satisfy value, a score of 0 and
			// cssid "20", the row is shown for voting.
			if (submitBean.getUser_id().equals(Variable.SETTING_USER_ID)) {
				if (submitBean.getSatisfy() == null && score == 0
						&& cssid.equals("20")) {
					submit_dosatif.setVisibility(View.VISIBLE);
				} else if (score > 0) {
					submit_praise.setVisibility(View.VISIBLE);
					submit_despise.setVisibility(View.GONE);
					submit_praise
							.setImageResource(R.drawable.contribute_zan);
				} else if (score < 0) {
					submit_praise.setVisibility(View.GONE);
					submit_despise.setVisibility(View.VISIBLE);
					submit_despise
							.setImageResource(R.drawable.contribute_despise);
				}
			} else {
				submit_dosatif.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Comments reload on every resume, so they are fetched again after returning from the
		// comment screen.
		getCommentDataFromDB();
	}

	/**
	 * Builds the same URL as getCommentDataFromNet, so the cache entry matches it. A hit preloads
	 * commentList and the refresh time, which the network error path then displays.
	 */
	private void getCommentDataFromDB() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", id_2);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"comment/comment_url", map);
		DBDetailBean dbDetailBean = (DBDetailBean) Util.find(fdb,
				DBDetailBean.class, url);
		if (dbDetailBean != null) {
			commentList = JsonUtil.getCommentBeanList(dbDetailBean.getData());
			mListView.setRefreshTime(dbDetailBean.getSave_time());
		}
		getCommentDataFromNet();
	}

	private void getCommentDataFromNet() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", id_2);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"comment/comment_url", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				delayStopRefreshAndLoadMore();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				if (!TextUtils.isEmpty(result)) {
					Util.save(fdb, DBDetailBean.class, result, url);
					commentList = JsonUtil.getCommentBeanList(result);
				}

				// An empty or unparsed list is replaced by a new empty list, so the adapter never
				// receives null. The footer line shows only when there are comments.
				if (commentList != null && commentList.size() > 0) {
					footer_space.setVisibility(View.VISIBLE);
				} else {
					commentList = new ArrayList<CommentBean>();
					footer_space.setVisibility(View.GONE);
				}

				commentAdapter = new ContributeCommentAdapter(commentList,
						mContext, module_data);
				mListView.setAdapter(commentAdapter);
				// Pages are taken to hold 20 comments. Fewer than 20 means there is no next page,
				// so load-more is turned off.
				if (commentList.size() < 20) {
					mListView.setPullLoadEnable(false);

				} else {
					mListView.setPullLoadEnable(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String message) {
				delayStopRefreshAndLoadMore();
				if (commentList != null && commentList.size() > 0) {
					footer_space.setVisibility(View.VISIBLE);
				} else {
					commentList = new ArrayList<CommentBean>();
					footer_space.setVisibility(View.GONE);
				}
				// On error, whatever commentList already holds (cached or from an earlier load) is
				// shown, and load-more is turned off.
				commentAdapter = new ContributeCommentAdapter(commentList,
						mContext, module_data);
				mListView.setAdapter(commentAdapter);
				mListView.setPullLoadEnable(false);
			}
		});
	}

	private void getMoreCommentData() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", id_2);
		// The same ids as the first page, so the next page is of the same comments.
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		// The offset is the number of comments already in the adapter: with 20 loaded, the next
		// request asks from offset 20. It needs commentAdapter to have been set by an earlier
		// comment load.
		map.put("offset", commentAdapter.getCount() + "");
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"comment/comment_url", map);

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				delayStopRefreshAndLoadMore();
				List<CommentBean> tempList;
				tempList = JsonUtil.getCommentBeanList(result);
				// Non-empty pages are appended. A page with fewer than 20 items, or one that fails
				// to parse, ends paging.
				if (tempList != null && tempList.size() > 0) {
					commentAdapter.addList(tempList);
				}
				if (tempList == null || tempList.size() < 20) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String message) {
				delayStopRefreshAndLoadMore();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the detail and the first comment page from the network, skipping
		// the cache.
		getDataFromNet();
		getCommentDataFromNet();
	}

	@Override
	public void onLoadMore() {
		getMoreCommentData();
	}

	private void delayStopRefreshAndLoadMore() {
		// The indicators stop 200 ms after each response, on the looper of the thread that runs
		// this callback.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore() {
		// Both indicators are stopped, since either a refresh or a load-more may be active.
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

}
