/*
 * Shows one vote: a header with its title, brief, choice type, status and any linked content,
 * picture, video or audio, above a paged XListView of options built by VoteAdapter. onCreate reads
 * the launch bundle and builds the header. loadDataFromDB then keeps any cached JSON for the
 * detail URL in dbData, and loadDataFromNet fetches fresh data. On success the response is cached
 * and parsed; on failure the cache is used instead. The adapter gets handler, whose message codes
 * recolor, show or hide the submit bar, collapse the header and play media. postVote turns the
 * adapter's checked positions into option ids, then sends them through a verify-code step, a login
 * step or directly to vote, which reloads the detail in result mode.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyProgressDialog;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VerifyUtil;
import com.zenbefen.android.factory.util.VerifyUtil.VerifyListener;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class VoteDetailActivity extends BaseSimpleActivity implements
		IXListViewListener {

	/**
	 * Menu id of the "查看结果" text item added in initActionBar; onMenuClick and parseData remove it
	 * by this id.
	 */
	private static final int VOTERIGHTMENU = 11;
	private XListView mListView;
	private VoteAdapter adapter;
	private LinearLayout votesubmitLl;
	private Button voteSubmit;
	private RelativeLayout.LayoutParams params;
	private MyProgressDialog myProgressDialog;

	private static final int VOTE_UPDATE_SUBMITBN = 34;// 更改投票按钮颜色
	private static final int VOTE_HIDE_SUBMITBN = 35;// 隐藏投票按钮样式
	private static final int VOTE_SHOW_SUBMITBN = 36;// 显示投票按钮样式
	/**
	 * Further what codes for handler; handler is also passed to VoteAdapter.
	 */
	private static final int VOTE_PLAY_VIDEO = 37;
	private static final int VOTE_PLAY_AUDIO = 38;
	private static final int VOTE_PLAY_PICS = 39;
	private static final int VOTE_HIDE_HEADER = 40;

	/**
	 * Read from api_data with default 0 and passed unchanged to the adapter.
	 */
	private int show_percent_count;
	/**
	 * minOption and maxOption bound how many options a multi-choice vote may submit; total is
	 * handed to the adapter on every parse.
	 */
	private int minOption, maxOption, total;
	/**
	 * type "1" means single choice, in both showData2View and postVote; any other value is treated
	 * as multi-choice.
	 */
	private String type, headTitle;
	/**
	 * Options loaded so far. Its size is the offset for the next page, and the integer keys in
	 * states are positions in this list.
	 */
	private List<VoteOptionsBean> options = new ArrayList<VoteOptionsBean>();

	/**
	 * isActivitive says the vote is open; isShowOption says the selection UI is shown rather than
	 * results only.
	 */
	private boolean isActivitive = true, isShowOption = true, isChecked = false;
	/**
	 * option_id holds the ids built by postVote, id_2 is the vote id from the launch bundle, and
	 * dbData is the cached JSON used when the network fails.
	 */
	private String option_id = "", id_2, dbData;

	/**
	 * These header views are filled by Injection.init in initHeader, matched by field name, so
	 * they are null until that call.
	 */
	@InjectByName
	private TextView voteTitle, voteBrief, voteType, voteState, voteTime;
	@InjectByName
	private RoundAngleImageView vote_round;
	@InjectByName
	private RelativeLayout vote_video_layout, vote_img_layout, p_layout,
			p_voteImageLayout, p_voteBriefLayout;
	@InjectByName
	private LinearLayout vote_other_layout, other_info_layout;
	@InjectByName
	private CommunityAudioViewLayout audio_layout;
	@InjectByName
	private TextView vote_img_index, p_voteTitle, p_voteBrief;
	@InjectByName
	private ImageView vote_video_img, p_voteIndexPic, vote_img, p_voteImageBtn,

	vote_video_play;

	/**
	 * Maps list position to checked flag, as returned by the adapter.
	 */
	private HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	/**
	 * Vote from the most recent first-page parse; it stays null until data arrives.
	 */
	VoteBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail_list);
		// An empty or "ing" isActive extra counts as open, and any other value as closed;
		// parseData later overrides this from the response's status_flag.
		if (!TextUtils.isEmpty(bundle.getString("isActive"))
				&& !TextUtils.equals("ing", bundle.getString("isActive"))) {

			isActivitive = false;
		} else {
			isActivitive = true;
		}

		show_percent_count = ConfigureUtils.getMultiNum(api_data,
				"show_percent_count", 0);
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
				ConfigureUtils.template_map, "attrs/listBackground",
				"globalBackground", "#eeeeee"));
		votesubmitLl = (LinearLayout) findViewById(R.id.votesubmitLl);
		votesubmitLl
				.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
						ConfigureUtils.template_map, "attrs/listBackground",
						"globalBackground", "#eeeeee"));
		voteSubmit = (Button) findViewById(R.id.voteSubmit);
		// Only an open vote makes the submit bar visible; a closed one also loses the results
		// menu, since results are all it can show.
		if (isActivitive) {
			votesubmitLl.setVisibility(View.VISIBLE);
		} else {
			actionBar.removeMenu(VOTERIGHTMENU);
		}

		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		mListView.init(0, 0);
		mListView.setXListViewListener(this);

		// initHeader must run before setListener, because the listeners are set on views that
		// Injection.init binds.
		initBaseViews();
		initHeader();
		setListener();

		// Full screen width by 36/60 of it, e.g. 1080 px wide gives 1080 × 36 / 60 = 648 px high;
		// shared by the cover, video and picture images.
		params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH
				* 36 / 60);

		isShowOption = bundle.getBoolean("isShow", true);
		id_2 = bundle.getString("id");
		headTitle = bundle.getString("title");
		// Stops any playing AudioService before this screen loads.
		stopService(new Intent(VoteDetailActivity.this, AudioService.class));

		loadDataFromDB(isShowOption);
	}

	/**
	 * Adds a "查看结果" text item tinted with the nav title color, with 12 px of right padding.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		TextView titleRightTV = Util.getNewTextView(mContext);
		titleRightTV.setText("查看结果");
		titleRightTV.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		titleRightTV.setPadding(0, 0, 12, 0);
		actionBar.addCustomerMenu(VOTERIGHTMENU, titleRightTV);
	}

	/**
	 * The results item switches the list to result mode for the rest of this screen: options are
	 * hidden and the item removed. Other ids go to the base class.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case VOTERIGHTMENU:
			isShowOption = false;
			if (null != adapter) {
				adapter.showOption(false);
			}
			actionBar.removeMenu(mid);
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}

	/**
	 * Inflates the list header, binds its fields and adds it above the options.
	 */
	@SuppressLint("InflateParams")
	private void initHeader() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.vote_detail_list_header, null);
		Injection.init(this, view);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (50 * Variable.DESITY), (int) (50 * Variable.DESITY));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Places the 50 dp toggle so it straddles the cover's bottom edge: top margin is image
		// height minus 25 dp. At 1080 px width and density 3 that is 648 − 75 = 573 px.
		lp.setMargins(0, (int) (Variable.WIDTH * 36 / 60 - 25 * Variable.DESITY), 0, 0);
		p_voteImageLayout.setLayoutParams(lp);
		vote_round.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "colorScheme/main", "#ff0000"));
		mListView.addHeaderView(view);
	}

	private void setListener() {
		// Toggles the extra media area. Expanding also swaps the arrow up and asks the adapter to
		// hide all its media; collapsing only swaps the arrow back.
		p_voteImageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (other_info_layout.getVisibility() == View.GONE) {
					other_info_layout.setVisibility(View.VISIBLE);
					p_voteImageBtn
							.setImageResource(R.drawable.vote_sanjiao_up_2x);

					if (adapter != null) {
						adapter.hideAllMedia();
					}
				} else if (other_info_layout.getVisibility() == View.VISIBLE) {
					other_info_layout.setVisibility(View.GONE);
					p_voteImageBtn.setImageResource(R.drawable.vote_sanjiao_2x);
				}

			}
		});

		// Opens the linked content when p_module is neither empty nor the literal "null". news,
		// tuji and vod are keyed by p_id, and any other module by p_content_fromid.
		p_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bean != null && !TextUtils.isEmpty(bean.getP_module())
						&& !"null".equalsIgnoreCase(bean.getP_module())) {
					if ("news".equals(bean.getP_module())
							|| "tuji".equals(bean.getP_module())
							|| "vod".equals(bean.getP_module())) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", bean.getP_id());
						map.put("title", bean.getP_title());
						Go2Util.goTo(mContext, Go2Util.join(
								bean.getP_module(), "", map), "", "", null);
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", bean.getP_content_fromid());
						map.put("title", bean.getP_title());
						Go2Util.goTo(mContext, Go2Util.join(
								bean.getP_module(), "", map), "", "", null);
					}
				}
			}
		});
		vote_img_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playPics(bean.getPicArr());
			}
		});

		vote_video_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playVideo(bean.getVideoUrl());
			}
		});

		// Any exception thrown while preparing the vote is reported as a "投票失败" toast, not passed
		// on.
		voteSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用接口
				try {
					postVote();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("投票失败", 0);
				}
			}
		});
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so its messages run
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case VOTE_HIDE_HEADER:
				// Collapses the expanded media area and pauses audio when the vote has an audio
				// URL; nothing happens if the area is already hidden.
				if (other_info_layout.getVisibility() == View.VISIBLE) {
					other_info_layout.setVisibility(View.GONE);
					p_voteImageBtn.setImageResource(R.drawable.vote_sanjiao_2x);
					if (!TextUtils.isEmpty(bean.getAudioUrl())) {
						if (audio_layout != null) {
							audio_layout.pausePlayer();
						}
					}
				}
				break;
			case VOTE_PLAY_VIDEO:

				// obj is expected to be the video URL string.
				playVideo(msg.obj.toString());

				break;

			case VOTE_PLAY_PICS:

				@SuppressWarnings("unchecked")
				List<String> picts = (List<String>) msg.obj;
				playPics(picts);
				break;

			// The button is gray while the entry count of states is outside minOption..maxOption
			// and theme-colored otherwise. This counts entries, whereas postVote counts only
			// entries whose value is true.
			case VOTE_UPDATE_SUBMITBN:// 更改投票按钮颜色
				try {
					if (adapter != null) {
						states = adapter.getStates();
						if (states == null || states.size() > maxOption
								|| states.size() < minOption) {
							voteSubmit.setBackgroundColor(Color
									.parseColor("#CBCBCB"));
							voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
						} else {
							voteSubmit.setBackgroundColor(ConfigureUtils
									.getMultiColor(
											ConfigureUtils.template_map,
											"colorScheme/main", "#ffffff"));
							voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case VOTE_HIDE_SUBMITBN:
				if (votesubmitLl.getVisibility() == View.VISIBLE) {
					votesubmitLl.setVisibility(View.GONE);
				}
				break;
			case VOTE_SHOW_SUBMITBN:
				if (votesubmitLl.getVisibility() == View.GONE) {
					votesubmitLl.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the same URL that loadDataFromNet caches under, so the lookup finds the earlier
	 * response. The cache is only read here; it is parsed only if the network request fails.
	 */
	private void loadDataFromDB(boolean isShowOption) {
		String url = ConfigureUtils.getUrl(api_data, "vote_detail", null)
				+ "&id=" + id_2;
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
		if (bean != null) {
			dbData = bean.getData();
		}
		loadDataFromNet(isShowOption);
	}

	private void loadDataFromNet(final boolean isShowOption) {
		// Cleared before the request, so options stays empty until a parse replaces it.
		options = new ArrayList<VoteOptionsBean>();
		final String url = ConfigureUtils.getUrl(api_data, "vote_detail", null)
				+ "&id=" + id_2;
		mDataRequestUtil.request(url,
				new SuccessResponseListener() {

					@Override
					public void successResponse(String t) {
						mRequestLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.GONE);
						// A valid response is cached and parsed now. If ValidateHelper later calls
						// doNextAction, the same save-and-parse runs from there.
						if (ValidateHelper
								.isHogeValidData(
										mContext,
										t,
										new ValidateHelper.IValidateListener() {

											@Override
											public void doNextAction() {
												Util.save(fdb,
														DBDetailBean.class, t,
														url);
												parseData(t, false, isShowOption);
											}
										})) {
							Util.save(fdb, DBDetailBean.class, t, url);
							parseData(t, false, isShowOption);
						}
					}
				}, new ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
						// Falls back to the cached data when it validates; otherwise the failure
						// layout is shown.
						if (ValidateHelper.isHogeValidData(mContext, dbData)) {
							parseData(dbData, false, isShowOption);
						} else {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * isMore false is a first-page load: it replaces bean, the counts, the open flag and the
	 * header. isMore true only appends options. A null parse result changes nothing.
	 */
	private void parseData(String t, boolean isMore, boolean isShowOption) {
		VoteBean voteBean = VoteJsonUtil.parse(t);
		if (null != voteBean) {
			if (!isMore) {
				bean = voteBean;
				options = voteBean.getOptionsBean();
				type = voteBean.getOptionType();
				total = voteBean.getTotal();
				minOption = voteBean.getMin_option();
				maxOption = voteBean.getMax_option();
				if (TextUtils.equals("ing", voteBean.getStatus_flag())) {
					isActivitive = true;
				} else {
					isActivitive = false;
				}
				showData2View();
			}
			// The adapter is created once, with selection shown only if the vote is open and
			// isShowOption is set; later parses update its total, items and option visibility.
			if (null == adapter) {
				adapter = new VoteAdapter(this, voteBean.getOptionsBean(),
						isActivitive && isShowOption, type, total, handler,
						show_percent_count);
				mListView.setAdapter(adapter);
			} else {
				if (isMore) {
					options.addAll(voteBean.getOptionsBean());
				}
				adapter.updateTotal(total);
				adapter.updateItem(options);
				adapter.showOption(isShowOption);
			}

			if (!isShowOption) {
				actionBar.removeMenu(VOTERIGHTMENU);
			}

			// Load-more is enabled only when is_next_page is exactly "1"; pull-to-refresh is
			// always disabled, which is why onRefresh does nothing.
			if (TextUtils.equals(voteBean.getIs_next_page(), "1")) {
				mListView.setPullLoadEnable(true);
			} else if (!TextUtils.equals(voteBean.getIs_next_page(), "1")) {
				mListView.setPullLoadEnable(false);
			}
			mListView.setPullRefreshEnable(false);
		}

	}

	private void showData2View() {
		voteTitle.setText(bean.getTitle());
		// A non-empty title from the launch bundle takes precedence over the vote's own title in
		// the action bar.
		actionBar.setTitle(TextUtils.isEmpty(headTitle) ? bean.getTitle()
				: headTitle);
		actionBar.getTitleView().setPadding(Util.toDip(20), 0, Util.toDip(20),
				0);

		if (!TextUtils.isEmpty(bean.getDescribes())) {
			voteBrief.setText(bean.getDescribes());
		} else {
			voteBrief.setVisibility(View.GONE);
		}
		if (TextUtils.equals(type, "1")) {
			voteType.setText("单选");
		} else {
			voteType.setText("多选");
		}
		voteType.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		// A server status_text wins. Otherwise the flag picks the text: ing, close and will have
		// their own wording, and any other flag reads as ended.
		if (!Util.isEmpty(bean.getStatus_text())) {
			voteState.setText(bean.getStatus_text());
		} else if (TextUtils.equals("ing", bean.getStatus_flag())) {
			voteState.setText("投票进行中");
		} else if (TextUtils.equals("close", bean.getStatus_flag())) {
			voteState.setText("投票已关闭");
		} else if (TextUtils.equals("will", bean.getStatus_flag())) {
			voteState.setText("投票即将开始");
		} else {
			voteState.setText("投票已结束");
		}
		p_voteIndexPic.setLayoutParams(params);
		// With linked content, its title, image and space-indented brief are shown; without it,
		// both are hidden and the vote's own index picture fills the cover.
		if (!Util.isEmpty(bean.getP_title())) {
			p_voteTitle.setText(bean.getP_title());
			disPlay360View(bean.getP_imgInfo(), p_voteIndexPic);
			if (Util.isEmpty(bean.getP_brief())) {
				p_voteBriefLayout.setVisibility(View.GONE);
			} else {
				p_voteBrief.setText("        " + bean.getP_brief());
			}
		} else {
			p_voteBriefLayout.setVisibility(View.GONE);
			p_voteTitle.setVisibility(View.GONE);
			disPlay360View(bean.getIndexPic(), p_voteIndexPic);
		}

		// The toggle appears when any media exists; a non-null picture list counts even when it is
		// empty.
		if (!TextUtils.isEmpty(bean.getAudioUrl())
				|| !TextUtils.isEmpty(bean.getVideoUrl())
				|| bean.getPicArr() != null) {
			if (p_voteImageLayout.getVisibility() == View.GONE) {
				p_voteImageLayout.setVisibility(View.VISIBLE);
			}
		}

		if (!TextUtils.isEmpty(bean.getVideoUrl())) {
			vote_video_layout.setVisibility(View.VISIBLE);
			vote_video_img.setLayoutParams(params);
			disPlay360View(bean.getVideoImg(), vote_video_img);
		}

		if (!TextUtils.isEmpty(bean.getAudioUrl())) {
			audio_layout.resetViewSize(Variable.WIDTH, 0);
			audio_layout.showPlayTime(bean.getDuration());
			audio_layout.setAudioUrl(bean.getAudioUrl());
			audio_layout.setVisibility(View.VISIBLE);
		}

		if (bean.getPicArr() != null && bean.getPicArr().size() > 0) {
			vote_img_layout.setVisibility(View.VISIBLE);
			vote_img.setLayoutParams(params);
			disPlay360View(bean.getPicArr().get(0), vote_img);
			// Counter starts at the first picture, e.g. three pictures show "1/3".
			vote_img_index.setText("1/" + bean.getPicArr().size());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The audio view's receiver is registered only while the screen is started, paired with
		// the unregister in onStop.
		audio_layout.registerReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		audio_layout.unregisterReceiver(false);
	}

	// 提交按钮
	private void postVote() throws Exception {
		// 提交
		states = adapter.getStates();

		// 遍历查看是否为多选
		int option_count = 0;
		// Walks the checked states from the adapter; each key is a position in options.
		Iterator<Entry<Integer, Boolean>> iter = states.entrySet().iterator();
		// Single choice: the last entry whose value is true supplies option_id, e.g. {2: true}
		// gives options.get(2).getId().
		if ("1".equals(type)) {// 单选
			while (iter.hasNext()) {
				Entry<Integer, Boolean> entry = iter.next();
				if (entry.getValue()) {
					option_id = ("" + options.get(entry.getKey()).getId() + "");
					isChecked = true;
				}
			}
			if (!isChecked) {
				option_id = "0";
				showToast("没有选中任何一项", 0);
				return;
			}
		} else {// 多选

			// Multi-choice joins ids with trailing commas, e.g. ids 7 and 9 give "7,9,". An index
			// that fails is skipped but still counted.
			StringBuilder builder = new StringBuilder();
			while (iter.hasNext()) {
				Entry<Integer, Boolean> entry = iter.next();
				Integer key = entry.getKey();
				Boolean value = entry.getValue();
				if (value) {
					try {
						builder.append(options.get(key).getId()).append(",");// 取出元素
					} catch (Exception e) {
						e.printStackTrace();
					}
					option_count++;
				}
			}
			option_id = builder.toString();
			// Out-of-range counts stop here with a toast, before any request.
			if (option_count > maxOption) {
				showToast("至多选择" + maxOption + "项", 0);
				return;
			}
			if (option_count < minOption) {
				showToast("至少选择" + minOption + "项", 0);
				return;
			}
		}

		if (!TextUtils.isEmpty(option_id)) {

			// Drops the trailing comma, turning "7,9," into "7,9".
			if (option_id.endsWith(",")) {
				option_id = option_id.substring(0, option_id.length() - 1);
			}

			// A required verify code is checked first, then required login, and only then is a
			// plain vote sent.
			if (TextUtils.equals(bean.getIsVerifyCode(), "1")) {
				String url = ConfigureUtils.getUrl(api_data, "verifycode", null)
						+ "&type=" + id_2;

				// Submit stays disabled while the verify dialog runs; it is re-enabled on failure
				// or by the dialog callback.
				voteSubmit.setEnabled(false);
				VerifyUtil.getVerifyCode(mContext, url,
						bean.getVerify_type(), new VerifyListener() {
							@Override
							public void onVerifyListener(String ver,
									String sessionId) {
								vote(option_id, ver, sessionId);
								myProgressDialog.show();
							}

							@Override
							public void onVerifyFail() {
								if (myProgressDialog != null)
									myProgressDialog.dismiss();
								showToast("验证码获取失败", 100);
								voteSubmit.setEnabled(true);
							}

							@Override
							public void onVerifyDlgCallBack() {
								voteSubmit.setEnabled(true);
							}
						}, null);

			} else if (TextUtils.equals("1", bean.getIsUserLogin())) {
				if (TextUtils
						.isEmpty(com.zenbefen.android.factory.variable.Variable.SETTING_USER_TOKEN)) {
					showToast("请先登录", 0);
					// The login step runs 2000 ms after the toast. It installs a one-shot global
					// callback that clears itself and votes once login returns.
					new Handler() {
						public void handleMessage(android.os.Message msg) {
							Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
								@Override
								public void loginCallBack(Context c) {
									ILoginCallBack.clearLoginCallBack();
									vote(option_id, null, null);
									myProgressDialog.show();
								}
							};
							Go2Util.goLoginActivity(mContext, sign);
						};
					}.sendEmptyMessageDelayed(0, 2000);
				} else {
					vote(option_id, null, null);
					myProgressDialog.show();
				}
			} else {
				vote(option_id, null, null);
				myProgressDialog.show();
			}
		} else {
			showToast("没有选中任何一项", 100);
		}

	}

	/**
	 * Adds the verify code and session only when both are non-empty, and the access token whenever
	 * one is stored.
	 */
	private void vote(final String option_id, final String ver,
			final String sessionId) {
		String url = ConfigureUtils.getUrl(api_data, "vote") + "&id=" + id_2
				+ "&option_id=" + option_id;
		if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(sessionId)) {
			url += "&session_id=" + sessionId + "&verify_code=" + ver;
		}
		if (!TextUtils
				.isEmpty(com.zenbefen.android.factory.variable.Variable.SETTING_USER_TOKEN)) {
			url += "&access_token="
					+ com.zenbefen.android.factory.variable.Variable.SETTING_USER_TOKEN;
		}

		mDataRequestUtil.request(url,
				new SuccessResponseListener() {

					@Override
					public void successResponse(String t) {
						// Any valid response switches to result mode and reloads the first page
						// with options hidden. The success toast and credit animation appear only
						// when the body contains "success". doNextAction resends the same vote.
						if (ValidateHelper
								.isHogeValidData(
										mContext,
										t,
										new ValidateHelper.IValidateListener() {

											@Override
											public void doNextAction() {
												vote(option_id, ver, sessionId);
											}
										})) {
							try {
								if (t.contains("success")) {
									showToast("投票成功", 0);
									handlerJifen(VoteJsonUtil.parse(t));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							isShowOption = false;
							loadDataFromNet(false);

						}

						if (myProgressDialog != null) {
							try {
								myProgressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// The dialog is kept, since a later vote (for example a retry
								// after a refused one) shows it again.
							}
						}

					}
				}, new ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						// Closes the progress dialog before choosing between the offline and
						// server-error toasts.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}

	/**
	 * Does nothing without credit text; otherwise the dialog is closed before the centered credit
	 * animation plays.
	 */
	private void handlerJifen(VoteBean bean) {
		if (null == bean || TextUtils.isEmpty(bean.getCopywriting_credit())) {
			return;
		}
		if (this.myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		ShareCallBack.showScoreAnimofCenterText(mContext,
				bean.getCopywriting_credit(), "", 0, true);
	}

	/**
	 * Left empty because parseData turns pull-to-refresh off.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		getMoreOptions();
	}

	private void getMoreOptions() {
		// Offset is the number already loaded, e.g. 20 options give "&offset=20&count=10".
		int offset = options.size();

		String url = ConfigureUtils.getUrl(api_data, "vote_detail") + "&id="
				+ id_2 + "&offset=" + offset + "&count=" + 10;
		mDataRequestUtil.request(url,
				new SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						// Stops the load-more indicator on both outcomes; a valid page is appended
						// with isMore true.
						mListView.stopLoadMore();
						if (ValidateHelper.isHogeValidData(mContext, t)) {
							parseData(t, true, isShowOption);
						}
					}
				}, new ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						mListView.stopLoadMore();
					}
				});
	}

	/**
	 * Loads at the same width-by-36/60 size used by params.
	 */
	private void disPlay360View(String imgUrl, ImageView imageView) {
		ImageLoaderUtil.loadingImg(mContext, imgUrl, imageView, Variable.WIDTH,
				Variable.WIDTH * 36 / 60);
	}

	/**
	 * A null or empty list is ignored; otherwise the URLs go as a String array under "urls" to the
	 * ImageViewer route.
	 */
	private void playPics(List<String> picts) {
		if (picts != null && picts.size() > 0) {
			String[] pics = new String[picts.size()];
			picts.toArray(pics);
			Bundle bundle = new Bundle();
			bundle.putSerializable("urls", pics);
			Go2Util.goTo(mContext,
					Go2Util.join(sign, "ImageViewer", null), null, null, bundle);
		}

	}

	/**
	 * Stops background audio before opening the player; the title falls back to headTitle when the
	 * vote title is empty.
	 */
	private void playVideo(String videoUrl) {
		if (!TextUtils.isEmpty(videoUrl)) {
			stopService(new Intent(mContext, AudioService.class));
			Bundle bundle = new Bundle();
			bundle.putString("url", videoUrl);
			bundle.putString("title", TextUtils.isEmpty(bean.getTitle()) ? headTitle
					: bean.getTitle());
			Go2Util.goTo(mContext,
					Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls the adapter's destory only when an adapter was ever created.
		if (adapter != null) {
			adapter.destory();
		}
	}

}
