/*
 * Shows a full-width comment box that posts the typed text as a new comment, or as a reply when
 * the caller asks for one, to the comment API. Intent extras are copied into fields once in
 * onCreate, and createComment later reads them to build the request. The submit area is made
 * unclickable while a request is in flight and clickable again when a response arrives. A valid
 * response shows the review state and any score, then closes the screen. A not-logged-in response
 * registers a login callback and opens the login screen one second later.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.ScoreBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CommentJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CreateCommentActivity extends Activity{

	private TextView mSubmitTv, mCloseView;
	private LinearLayout mSubmitLayout, mCloseLayout;
	private EditText mContent;
	private String cmid;
	private String content;
	private String id_2;
	private String title;
	private String column_id;
	private String mod_id;
	private String app_id;
	private String fid;
	private int isReply;
	private String sign;
	private Context mContext;
	
	public final static String TAG =  "CreateCommentActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.create_comment_layout_new);
		setFullScreen();
		getIntentData();
		initViews();
	}
	
	/**
	 * Only the width is changed, to the full display width; the height keeps whatever the window
	 * attributes already held.
	 */
	private void setFullScreen(){
		//让Dialog占满屏幕
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = d.getWidth();    //宽度
		this.getWindow().setAttributes(p);
	}
	
	private void getIntentData(){
		Bundle bundle = getIntent().getBundleExtra("extra");
		// sign is read before a missing bundle is replaced, so it is "" when there is no "extra"
		// bundle, while the other string fields stay null in that case.
		sign = (bundle != null ? bundle.getString("sign") : "");
		if (bundle == null) {
			bundle = new Bundle();
		}
		// Only the value 1 counts as a reply; it changes the hint and adds fid to the request. Any
		// other value, including the default 0, posts a plain comment.
		isReply = bundle.getInt("is_reply", 0);
		id_2 = bundle.getString("content_id");
		cmid = bundle.getString("cmid");
		title = bundle.getString("content_title");
		mod_id = bundle.getString("mod_uniqueid");
		fid = bundle.getString("fid");
		// An empty or missing module or app id falls back to "news", so these two request
		// parameters are never empty.
		if (TextUtils.isEmpty(mod_id)) {
			mod_id = "news";
		}
		app_id = bundle.getString("app_uniqueid");
		if (TextUtils.isEmpty(app_id)) {
			app_id = "news";
		}
		column_id = bundle.getString("column_id");
	}
	
	private void initViews(){
		mSubmitTv = (TextView) findViewById(R.id.comment_submit_to);
		mCloseView = (TextView) findViewById(R.id.comment_cancle_btn);
		mSubmitLayout = (LinearLayout) findViewById(R.id.comment_submit_to_layout);
		mCloseLayout = (LinearLayout) findViewById(R.id.comment_cancle_btn_layout);
		mCloseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		mSubmitLayout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// With no connection only a toast is shown and no request is built.
				if(!Util.isConnected()){
					CustomToast.showToast(CreateCommentActivity.this, R.string.no_connection, 100);
				}else{
					createComment();
				}
			}
		});
		mContent = (EditText) findViewById(R.id.comment_edit_input);
		// Replies get a hint asking for the reply content; otherwise the layout's own hint stays.
		if (isReply == 1) {
			mContent.setHint("请输入回复内容");
		}
		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This only changes the colour: darker gray when there is text and lighter gray
				// when empty. The submit area stays clickable either way, and createComment itself
				// skips empty text.
				content = mContent.getText().toString();
				if (content != null && content.length() > 0) {
					mSubmitTv.setTextColor(Color.parseColor("#696969"));
				} else {
					mSubmitTv.setTextColor(Color.parseColor("#acacac"));
				}
			}
		});
	}
	
	public void goBack(){
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero animations make the close instant, unlike the bottom-slide animation used on open;
		// goBack and onTouchEvent both go through here.
		overridePendingTransition(0, 0);
	}

	/**
	 * Empty text makes this return at once, leaving the submit area clickable.
	 */
	private void createComment() {
		content = mContent.getText().toString();
		if (!TextUtils.isEmpty(content)) {
				// Blocking further clicks until a response or error arrives prevents a second post
				// of the same comment.
				mSubmitLayout.setClickable(false);
				AjaxParams params = new AjaxParams();
				params.put("content", content);
				params.put("content_id", id_2);
				params.put("contentid", id_2);
				// A missing title is sent as "" rather than null.
				params.put("content_title", TextUtils.isEmpty(title) ? "" : title);
				params.put("mod_uniqueid", mod_id);
				params.put("app_uniqueid", app_id);
				params.put("content", content);
				params.put("baidu_latitude", Variable.LAT);
				params.put("baidu_longitude", Variable.LNG);
				params.put("address", Variable.LOCATION_CITY_NAME);
				
				if (!TextUtils.isEmpty(cmid)) {
					params.put("cmid", cmid);
				}
				if (!TextUtils.isEmpty(column_id)) {
					params.put("column_id", column_id);
				}
				if(isReply==1){
					// fid is sent for replies even when the extra was absent.
					params.put("fid", fid);
				}
				// The token is attached only when one is stored; without it the server may answer
				// with a not-logged-in marker, which is handled below.
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					params.put("access_token", Variable.SETTING_USER_TOKEN);
				}
				
				String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/addComment_url");
				DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
					
					@Override
					public void successResponse(String json) {
						mSubmitLayout.setClickable(true);
						// A null first item means failure: a toast is shown and the screen closes.
						if(ValidateHelper.isHogeValidData(mContext, json)){
							List<ScoreBean> list = CommentJsonUtil.getScore(json);
							if (list != null && list.size() > 0) {
								
								if (list.get(0) == null) {
									CustomToast.showToast(mContext,
											R.string.create_comment_fail,
											101);
									goBack();
									return;
								}
								String score = list.get(0).getCopywriting_credit();
								String copywriting = list.get(0).getCopywriting();
								
								String state = list.get(0).getState();
								String msg = "";
								// State "0" gives the awaiting-review text and "1" the plain
								// success text; any other state leaves msg empty.
								if(TextUtils.equals("0", state)){
									msg = "评论成功，等待审核！";
								}else if(TextUtils.equals("1", state)){
									msg = "评论成功！";
								}
								// A score such as "5" shows the score animation with msg followed
								// by "5"; an empty, "false" or "0" score shows only msg as a
								// toast.
								if (!Util.isEmpty(score) && !TextUtils.equals("false", score) && !TextUtils.equals("0", score)) {
									ShareCallBack.showScoreAnimofCenterText(mContext, msg + score, "", 0, true);
								} else {
									CustomToast.showToast(mContext, msg, 102);
								}
								
							}
							// The screen closes on every valid response, even when the parsed list
							// is empty and nothing was shown.
							goBack();
							mSubmitLayout.setClickable(true);
						}else if(json.contains("USER_NOT_LOGIN") || json.contains("NOTLOGIN")){
							CustomToast.showToast(mContext, "需登录后才可评论", 100);
							// The callback is kept in a shared static, so it runs after login from
							// whatever context is passed in, and it closes this screen.
							Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
								
								@Override
								public void loginCallBack(Context context) {
									((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
									clearLoginCallBack();
									goBack();
									// This re-enables mSubmitLayout, which was disabled before
									// the request.
									mSubmitLayout.setClickable(true);
								}
							};
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									Go2Util.goLoginActivity(mContext, sign);

								};
							};
							// The login screen opens 1000 ms after the toast. Any other invalid
							// response does nothing beyond the re-enable above, so the screen
							// stays open.
							handler.sendEmptyMessageDelayed(0, 1000);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					
					@Override
					public void errorResponse(String error) {
						// Clickable again, so the user can retry after the failure message.
						mSubmitLayout.setClickable(true);
						ValidateHelper.showFailureError(CreateCommentActivity.this, error);
					}
				}, params);
		}
	}
	
}
