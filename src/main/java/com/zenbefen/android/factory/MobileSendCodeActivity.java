/*
 * Runs the SMS verification-code step for the phone number passed in the launch bundle. On create
 * it requests a code from the server, starts a 60-second resend countdown and listens for incoming
 * SMS to fill the code field automatically. The OK button sends the typed code one of three ways:
 * a first-time binding, a rebinding of an already bound number, or a server check before the
 * set-password screen. Requests go through mDataRequestUtil with success and error listeners. The
 * countdown runs on a Timer thread and hands each tick to a main-thread Handler, and onDestroy
 * releases the Timer and the SMS receiver.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileSendCodeActivity extends BaseSimpleActivity {
	private TextView mTelTv;
	private EditText mCodeEt;
	private Button mOkBtn;
	private Button mSendBtn;
	/**
	 * Phone number read from the launch bundle; it is shown on screen and sent in every server
	 * request.
	 */
	private String tel = "";
	private String verifyCode = "";
	private Button mSendTimeBtn;
	/**
	 * Replaced by a new Timer each time showTimeBtn starts a countdown; onDestroy cancels it and
	 * sets it to null.
	 */
	private Timer timer = new Timer();
	private boolean isFromForget = false;
	/**
	 * Seconds left on the resend countdown. The Timer thread decrements it and handler displays
	 * it; it is reset to 60 when a countdown starts or ends.
	 */
	private int TIME = 60;
	private boolean isFromBind = false;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	private Handler smshandler;
	/**
	 * Last code found in an SMS. The receiver writes it and smshandler reads it, so a newer SMS
	 * that arrives before handling overwrites it.
	 */
	private String strContent;
	/**
	 * Matches exactly six digits with no digit on either side: in "code 123456." it matches
	 * 123456, while "1234567" gives no match.
	 */
	private String patternCode = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_sendcode_layout);
		actionBar.setTitle("验证码");
		MobileCheckActivity.activityList.add(this);
		LoginBaseActivity.activities.add(this);

		// tel must be read before initView, which writes it into mTelTv.
		tel = bundle.getString("tel");
		isFromForget = bundle.getBoolean(LoginBaseActivity.IS_FROM_FORGET, false);
		isFromBind = bundle.getBoolean(MobileCheckActivity.IS_FROM_BIND, false);

		initView();
		setListener();
		// Without a connection, no code is sent, no countdown starts and the SMS receiver is never
		// registered; the null check on smsReceiver in onDestroy covers this case.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			showTimeBtn();
			sendCodeAction();
			SMSFilter();
		}
	}

	private void SMSFilter() {
		filter2 = new IntentFilter();// 创建IntentFilter对象
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Requests the highest priority among receivers of the SMS broadcast.
		filter2.setPriority(Integer.MAX_VALUE);

		// Puts the code found by the receiver into the code field, clearing the field first and
		// then setting it to strContent.
		smshandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mCodeEt.setText("");
				mCodeEt.setText(strContent);
			}
		};
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				try {
					Bundle bundle = intent.getExtras();
					// The pdus extra holds one raw PDU per message part, and each part is parsed
					// and checked on its own.
					Object[] objs = (Object[]) bundle.get("pdus");
					for (Object obj : objs) {
						byte[] pdu = (byte[]) obj;
						SmsMessage sms = SmsMessage.createFromPdu(pdu);

						// 短信的内容
						if (sms == null) {
							// A null parse ends handling of the whole broadcast, so any parts
							// after it are skipped.
							return;
						}
						String message = sms.getMessageBody();
						String from = sms.getOriginatingAddress();
						Log.d("logo", "from     " + from);
						// Only a sender address starting with "106" is scanned for a code; all
						// other senders are ignored.
						if (!TextUtils.isEmpty(from) && from.startsWith("106")) {
							String code = patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								strContent = code;
								// The code reaches the field through the strContent field, not
								// through the message, which carries only the value 1.
								smshandler.sendEmptyMessage(1);
							}
						}
					}
				} catch (Exception | OutOfMemoryError e) {
				}
			}
		};
		registerReceiver(smsReceiver, filter2);
	}

	/**
	 * 匹配短信中间的6个数字（验证码等）
	 */
	private String patternCode(String patternContent) {
		// Returns null for empty text or text with no six-digit run; otherwise returns only the
		// first match.
		String result = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCode);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				result = matcher.group();
			}
		}
		return result;
	}

	private void initView() {
		mTelTv = (TextView) findViewById(R.id.tel_confirm_tel_tv);
		mCodeEt = (EditText) findViewById(R.id.tel_confirm_code_et);
		mOkBtn = (Button) findViewById(R.id.tel_confirm_ok_btn);
		// The button colour comes from the template's colorScheme/main entry and falls back to
		// white.
		mOkBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mSendTimeBtn = (Button) findViewById(R.id.tel_confirm_send_time_btn);
		mSendBtn = (Button) findViewById(R.id.tel_confirm_send_btn);
		mTelTv.setText("你的手机  " + tel);
		// The screen starts with the send button shown and the countdown button hidden and
		// unclickable; showTimeBtn swaps them.
		mSendTimeBtn.setClickable(false);
		mSendTimeBtn.setVisibility(View.GONE);
		mSendBtn.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resending reruns the countdown and the send request but does not register a
				// second SMS receiver.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showTimeBtn();
					sendCodeAction();
				}
			}
		});

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mOkBtn);
				verifyCode = mCodeEt.getText().toString().trim();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else if (Util.isEmpty(verifyCode)) {
					showToast("请输入验证码", 0);
				} else {
					if (isFromBind) {
						// No mobile on record means a first binding. If a password exists (flag
						// "1") the binding runs at once; otherwise the code, the number and
						// isToBind go to the set-password screen.
						if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {// 第一次绑定
							if (TextUtils.equals("1", Variable.IS_EXIST_PASSWORD)) {
								onBindMobileAction();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("code", verifyCode);
								bundle.putBoolean("flag", true);
								bundle.putString("tel", tel);
								bundle.putBoolean("isToBind", true);
								Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSetPassword", null), "", "", bundle);
							}
						} else {// 二次绑定（已经绑定过手机）
							// A mobile is already bound, so the request sends the stored number as
							// old_mobile and tel as new_mobile.
							onReBindMobileAction();
						}
					} else {
						confirmCodeAction();
					}
				}
			}
		});
	}

	/**
	 * Shared by the request methods and cancelled by dismissDialog when a response arrives.
	 */
	ProgressDialog mDialog;

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	/**
	 * 更改手机号码
	 */
	private void onResetMobileAction() {
		// Sends the token, the code and the new number to the reset endpoint; a response that
		// fails validation is reported with the text 绑定失败.
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("verifycode", verifyCode);
		map.put("new_mobile", tel);
		mDialog = MMProgress.showProgressDlg(mContext, null, "正在绑定...", false, true, null);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_reset_mobile", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				dismissDialog();
				if (ValidateHelper.isHogeValidData(mContext, response, "绑定失败")) {
					showToast("绑定成功", 102);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * 手机绑定\更改绑定手机
	 */
	private void onReBindMobileAction() {
		// Creates the dialog only when none exists yet.
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, "正在绑定...", false, true, null);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("verifycode", verifyCode);
		map.put("new_mobile", tel);
		map.put("old_mobile", Variable.SETTING_USER_MOBILE);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				dismissDialog();
				// Only a validated response clears the login screens and returns to the phone
				// check screen.
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					showToast("绑定成功", 102);
					LoginActivity.clearLoginActivities();
					MobileCheckActivity.goBack2CheckPhone();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}

				// LOGIIN_CALLBACK runs after any success response, whether or not the response
				// validated.
				if (Variable.LOGIIN_CALLBACK != null) {
					Variable.LOGIIN_CALLBACK.bindCallBack(mContext);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * 第一次绑定
	 */
	private void onBindMobileAction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		// The same code goes under both mobile_verifycode and verifycode, and platform_id and
		// nick_name both carry the phone number.
		map.put("mobile_verifycode", verifyCode);
		map.put("verifycode", verifyCode);
		map.put("type", "shouji");
		map.put("platform_id", tel);
		map.put("nick_name", tel);
		try {
			// If encoding fails, type_name is left out and the binding request still goes ahead.
			map.put("type_name", Util.enCodeUtf8("手机"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		map.put("avatar_url", "");
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, "正在绑定...", false, true, null);
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				dismissDialog();
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					showToast("绑定成功", 102);
					LoginActivity.clearLoginActivities();
					MobileCheckActivity.goBack2CheckPhone();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}

				if (Variable.LOGIIN_CALLBACK != null) {
					Variable.LOGIIN_CALLBACK.bindCallBack(mContext);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	private void confirmCodeAction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("verifycode", verifyCode);
		map.put("mobile", tel);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_verifycode", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						// Expects a JSON array and reads only the result field of its first
						// object. "0" means a wrong code; any other value opens the set-password
						// screen, with flag taken from isFromForget.
						JSONArray array = new JSONArray(response);
						JSONObject ob = array.getJSONObject(0);
						String result = JsonUtil.parseJsonBykey(ob, "result");
						if (result.equals("0")) {
							showToast("验证码输入不正确", 100);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("code", verifyCode);
							bundle.putBoolean("flag", isFromForget);
							bundle.putString("tel", tel);
							Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSetPassword", null), "", "", bundle);
						}
					} catch (Exception e) {
						// Parse errors are only printed, so a malformed reply leaves the screen
						// unchanged.
						e.printStackTrace();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	// 倒计时
	private Handler handler = new Handler() {

		// Runs on the main thread so the Timer's ticks can update views: what 1 shows the seconds
		// left and what 0 brings back the send button.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mSendTimeBtn.setText("重新发送验证码(" + TIME + ")");
				break;
			case 0:
				hideTimeBtn();
				break;
			default:
				break;
			}
		}
	};

	private TimerTask task;

	private void showTimeBtn() {
		TIME = 60;
		mSendBtn.setVisibility(View.GONE);
		mSendTimeBtn.setVisibility(View.VISIBLE);
		mSendBtn.setText("重新发送验证码");
		// A cancelled java.util.Timer cannot be scheduled again, so each countdown gets a new
		// Timer.
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				// The first tick runs with no delay, so 60 becomes 59 and the button shows (59).
				// After 59 ticks one second apart, TIME reaches 0, the timer stops and message 0
				// hides the countdown.
				TIME--;
				if (TIME == 0) {
					msg.what = 0;
					timer.cancel();
				} else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	private void hideTimeBtn() {
		TIME = 60;
		mSendBtn.setVisibility(View.VISIBLE);
		mSendTimeBtn.setVisibility(View.GONE);
	}

	private void sendCodeAction() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_sendcode");
		// The number is appended raw after '&' instead of going through a parameter map.
		url += "&mobile=" + tel;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// A reply that fails validation sends the user back through goBack.
				if (!Util.isValidData(mContext, response)) {
					goBack();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from posting to handler after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}

	@Override
	public void goBack() {
		// Back returns to the phone check screen with a slide-right animation.
		MobileCheckActivity.goBack2CheckPhone();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
