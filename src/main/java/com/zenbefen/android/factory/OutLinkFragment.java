/*
 * Shows a web page inside a bridged WebView and connects page script to native features such as
 * login, sharing, payment, location and app launching. getContentView injects the views, builds
 * WebViewUtil and the YouzanBridge, then wires listeners; onStart schedules loadData, which sets
 * up WebSettings and the two script interfaces and either loads the known URL or first fetches it
 * from the API. OnWebViewClient keeps currentUrl and the page flags current; when a page finishes
 * it sends its HTML back through Handler2, which injects extra scripts. MyJavaScript methods run
 * on a WebView thread and post their work to the shared UI handler. updateButton keeps the action
 * bar's back, cancel and menu items in step with the WebView history.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.jsbridge.HogeBridgeWebViewClient;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HandlerWebAppUtil;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.youzan.AppPayEvent;
import com.zenbefen.android.factory.util.youzan.ShareEvent;
import com.zenbefen.android.factory.util.youzan.UserEvent;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.youzan.sdk.YouzanBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  
 * 外链模块
 * 
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams", "NewApi", "HandlerLeak" })
public class OutLinkFragment extends BaseSimpleFragment implements ModuleBackEvent {
	// mUrl is the home page that the tabbed back action reloads; currentUrl follows the last page
	// started and is what showData reloads and popMenu shares.
	private String mUrl, currentUrl;
	// These views are filled by Injection.init(this, dataView) in getContentView and stay null
	// until that call.
	@InjectByName
	private MyBridgeWebView web_view;
	@InjectByName
	private ProgressBar progress;
	@InjectByName
	private LinearLayout request_layout;
	// Touch strips: a fling on the left strip calls goBack, and a fling on the right strip calls
	// rightClick on the host activity.
	@InjectByName
	private View webview_gesture_left, webview_gesture_right;
	private View dataView;
	// Request code for the attachment picker started from chooseFile.
	private static final int FILECHOOSER_RESULTCODE = 1;
	// CLEAR_VIEW serves as a handler message code, as the id of the cancel view added to the
	// action bar, and as a menu case in onMenuClick.
	private static final int CLEAR_VIEW = 11;
	// Used both as the request code for OutLinkMenuActivity and as the result code that means a
	// font size was chosen.
	public static final int CHANGESIZE_RESULTCODE = 2;
	// Set true once a page finishes or the API reply is handled, and reset to false on each page
	// start; onStart skips the delayed load while it is true.
	private boolean dataIsInView = false;
	private View header;
	// Set from URL markers in onPageStarted and read by onPageFinished and Handler2 to pick the
	// title delay and the injected scripts.
	private boolean isMeituanUrl, resetTitle,handler_csHeader;
	// Last value passed to showShareBtn, forwarded to the menu activity as "hide_share".
	private boolean hideShare;

	private WebViewUtil mWebViewUtil;
	// Created when the fragment is constructed and passed into WebViewUtil, so all UI work from
	// script callbacks and helpers runs through this one handler. Code 1 renders htmlString with
	// currentUrl as its base URL, CLEAR_VIEW reloads the current page, and 12 shows msg.obj as a
	// toast.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				web_view.loadDataWithBaseURL(currentUrl, htmlString,
						"text/html", "UTF-8", "");
				break;

			case CLEAR_VIEW:
				showData();
				break;
			case 12:
				showToast((String) msg.obj, 0);
				break;
			default:
				break;
			}
		}
	};

	// True while the cancel view is in the action bar, so updateImageState adds it only once per
	// back-history stretch.
	private boolean btnChanged = false;

	// With this constructor mUrl stays empty until getContentView reads the "outLink" argument.
	public OutLinkFragment() {
	};

	public OutLinkFragment(String url) {
		this.mUrl = url;
		this.currentUrl = mUrl;
	}

	private YouzanBridge bridge;

	// The WebView is destroyed after super.onDestroy, so nothing may use web_view after this
	// point.
	@Override
	public void onDestroy() {
		super.onDestroy();
		web_view.destroy();
		LogUtil.log("web module destory");
	}

	// Reports sign through UmengUtil when a module sign is set.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(sign)) {
			UmengUtil.onEvent(mContext, sign);
		}
	}

	// Order matters here: mUrl must be settled and the views injected before WebViewUtil is built
	// from web_view, progress and actionBar, and the bridge needs the WebView's existing client so
	// it wraps rather than drops it.
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
				R.layout.main_layout, null);

		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		initBaseViews(mContentView);

		dataView = inflater.inflate(R.layout.outlink_webview, null);
		// Falls back to the "outLink" argument; if that is also empty, loadData later fetches the
		// URL from the API.
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = getArguments().getString("outLink");
			currentUrl = mUrl;
		}
		Injection.init(this, dataView);
		mWebViewUtil = new WebViewUtil(mContext, mActivity, sign, web_view, handler, progress,actionBar);
		// Adds the app marker after a space, e.g. "Mozilla/5.0 …" becomes "Mozilla/5.0 … "
		// followed by Util.getUserAgent().
		String userAgent = web_view.getSettings().getUserAgentString();
		web_view.getSettings().setUserAgentString(userAgent + " " + Util.getUserAgent());
		// The bridge gets WebViewUtil's GeoClient as its chrome client and the WebView's own web
		// client, then registers share, user and pay events keyed by sign.
		bridge = YouzanBridge.build(mActivity,web_view)
						.setChromeClient(mWebViewUtil.new GeoClient())
						.setWebClient(web_view.getWebClient())
						.create();
		bridge.add(new ShareEvent(true))
					.add(new UserEvent(sign))
					.add(new AppPayEvent(sign));

		// Index 0 places the web content beneath the base views in the RelativeLayout, so the
		// loading and failure layouts draw over it.
		mContentView.addView(dataView, 0);

		ConfigureUtils.getLoadingGifView(mContext, request_layout);

		// Needs the injected strips and mLoadingFailureLayout from initBaseViews, so it runs only
		// after both are set up.
		setListener();
		mWebViewUtil.registerHandler();
		return mContentView;
	}


	// Also called by updateButton when the WebView has no back history, so it must be safe to run
	// repeatedly. Inside WebActivity it builds its own bar with a back arrow and menu 0; otherwise
	// it takes the base bar and swaps menu 1 for menu 0.
	@Override
	protected void initActionBar() {
		if(getActivity() instanceof WebActivity){
			actionBar.setActionView(R.drawable.nav_back_selector);
			actionBar.addMenu(0, R.drawable.outlink_menu_selector);
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
			actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
			tintManager = Util.initBarForLollipop(getActivity(), 0, layout_4,sign);
			Util.enabledSystemBarTintManager(tintManager, mActivity,layout_4, true);
		}else{
			super.initActionBar();
			actionBar.removeMenu(1);
			actionBar.addMenu(0, R.drawable.outlink_menu_selector);
		}
		// Keeps the loaded page's title when the bar is rebuilt.
		if (!TextUtils.isEmpty(web_view.getTitle())) {
			setHeaderText(web_view.getTitle());
		}
	}

	// mid -2 is handled as back, 0 opens the share menu, and CLEAR_VIEW skips web history and
	// resets at once. Example: after A→B→C, back moves C→B→A; at A in a tabbed layout that is not
	// the More module, A is reloaded and its history cleared.
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			if (web_view.canGoBack()) {
				web_view.goBack();
			} else {
				if(getActivity() instanceof WebActivity){
					goBack();
				}else {
					if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {

						web_view.loadUrl(mUrl);
						// The one-second delay lets the reload of mUrl start before clearHistory,
						// so the home page ends up as the only entry and the buttons then show no
						// back arrow.
						web_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								web_view.clearHistory();
								updateButton();
							}
						}, 1000);
					} else {
						super.onMenuClick(-2, v);
					}
				}
			}
			break;
		case 0:
			popMenu();
			break;
		case CLEAR_VIEW:
			if(getActivity() instanceof WebActivity){
				goBack();
			}else {
				if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {

					web_view.loadUrl(mUrl);
					web_view.postDelayed(new Runnable() {
						@Override
						public void run() {
							web_view.clearHistory();
							updateButton();
						}
					}, 1000);
				} else {
					super.onMenuClick(-2, v);
				}
			}
			break;
		default:
			// Any other id closes the page inside WebActivity and is passed to the base class
			// elsewhere.
			if(getActivity() instanceof WebActivity){
				goBack();
			}else {
				super.onMenuClick(mid, v);
			}
			break;
		}
	}

	// The 500 ms delay defers the first load; returning to a fragment whose page already finished
	// does not reload it, but the buttons are always refreshed.
	@Override
	public void onStart() {
		super.onStart();

		if (!dataIsInView) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadData();
				}
			}, 500);
		}

		updateButton();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		web_view.onResume();
	}


	@Override
	public void onPause()
	{
		super.onPause();
		web_view.onPause();
	}

	// Also run again when the failure layout is tapped, so each retry registers both script
	// interfaces and the settings again. "handler" is the name onPageFinished calls and "android"
	// the name popMenu calls.
	@SuppressLint("SetJavaScriptEnabled")
	private void loadData() {
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);

		web_view.addJavascriptInterface(new Handler2(), "handler");

		WebSettings webSettings = web_view.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);

		web_view.addJavascriptInterface(new MyJavaScript(), "android");
		web_view.setDownloadListener(mWebViewUtil.new MyDownLoadListener());

		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		web_view.getSettings().setDatabaseEnabled(true);
		// The geolocation database is kept in the app's private "database" directory.
		String dir = mContext.getApplicationContext().getDir("database",	Context.MODE_PRIVATE).getPath();
		web_view.getSettings().setGeolocationDatabasePath(dir);
		web_view.getSettings().setGeolocationEnabled(true);

		web_view.getSettings().setDomStorageEnabled(true);

		// With no URL known, it is requested from the api_map "webview/webview_url" entry with an
		// empty m_id, and the reply's "url" field becomes both mUrl and currentUrl.
		if (TextUtils.isEmpty(mUrl)) {
			String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"webview/webview_url") + "&m_id=";
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {

						@Override
						public void successResponse(String t) {
							// The reply may arrive after the fragment left its activity; then
							// nothing is touched.
							if (getActivity() == null|| getActivity().isFinishing()) {
								return;
							}
							try {
								JSONObject obj = new JSONObject(t);
								mUrl = JsonUtil.parseJsonBykey(obj, "url");
								currentUrl = mUrl;
								showData();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// The finally block runs even when parsing throws, so a reply such
								// as {"url":""} or bad JSON ends with the failure layout shown.
								dataIsInView = true;
								if (TextUtils.isEmpty(mUrl)) {
									mRequestLayout.setVisibility(View.GONE);
									mLoadingFailureLayout.setVisibility(View.VISIBLE);
								} else {

									mRequestLayout.setVisibility(View.GONE);
									mLoadingFailureLayout.setVisibility(View.GONE);
								}
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {

						@Override
						public void errorResponse(String error) {
							if (getActivity() == null|| getActivity().isFinishing()) {
								return;
							}
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}
					});
		} else {
			// With a URL already known, both overlays are hidden and the page is loaded straight
			// away.
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			showData();
		}
	}

	// Adds a 45 dp cancel icon on the left when the WebView first gains back history and removes
	// it once the history is empty; while btnChanged is true and history remains, nothing changes.
	private void updateImageState() {
		ImageView v = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.toDip(45), LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		v.setImageResource(R.drawable.web_cancle_selector);
		if (!btnChanged && web_view.canGoBack()) {

			btnChanged = true;
			actionBar.addLeftView(CLEAR_VIEW, v);

		} else if (!web_view.canGoBack()) {

			btnChanged = false;
			actionBar.removeLeftView(CLEAR_VIEW);

		}
	}

	// Calls the page's window.android.sharePlatsAction through a javascript: URL, so the call
	// returns to MyJavaScript.sharePlatsAction with the title, currentUrl and an empty picture.
	private void popMenu() {
		String title = web_view.getTitle();
		web_view.loadUrl("javascript:window.android.sharePlatsAction('" + title
				+ "','" + currentUrl + "','" + "" + "')");
	}

	// Both touch listeners return true, so every touch on a strip is taken by its gesture detector
	// and never reaches the WebView beneath.
	private void setListener() {
		final GestureDetector mygesture = new GestureDetector(mContext,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent arg0) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent arg0) {

					}

					@Override
					public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
							float arg2, float arg3) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent arg0) {

					}

					@Override
					public boolean onFling(MotionEvent arg0, MotionEvent arg1,
							float arg2, float arg3) {
						goBack();
						return false;
					}

					@Override
					public boolean onDown(MotionEvent arg0) {
						return false;
					}
				});

		webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mygesture.onTouchEvent(arg1);
				return true;
			}
		});
		// The right-hand detector is kept as a field of the listener; a fling casts the host
		// activity to HomeEvent, so the host must implement it.
		webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {
				final GestureDetector mygesture2 = new GestureDetector(mContext,
						new GestureDetector.OnGestureListener() {

							@Override
							public boolean onSingleTapUp(MotionEvent arg0) {
								return false;
							}

							@Override
							public void onShowPress(MotionEvent arg0) {

							}

							@Override
							public boolean onScroll(MotionEvent arg0,
													MotionEvent arg1, float arg2, float arg3) {
								return false;
							}

							@Override
							public void onLongPress(MotionEvent arg0) {

							}

							@Override
							public boolean onFling(MotionEvent arg0,
												   MotionEvent arg1, float arg2, float arg3) {
								((HomeEvent) getActivity()).rightClick();
								return false;
							}

							@Override
							public boolean onDown(MotionEvent arg0) {
								return false;
							}
						});

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mygesture2.onTouchEvent(arg1);
				return true;
			}
		});

		// Tapping the failure layout retries the whole loadData sequence.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		// Installs the client that tracks currentUrl, the page flags and link handling.
		web_view.setBridgeWebViewClient(new OnWebViewClient());
	}

	// Exposed to page script as window.android. Annotated methods run on a WebView thread, not the
	// UI thread, so each posts its work to handler or the activity. showShareBtn and clickImage
	// carry no @JavascriptInterface, so on API 17 and later page script cannot reach them.
	public class MyJavaScript implements InfoJSCallBack {
		@JavascriptInterface
		public void deleteImg() {
			handler.post(new Runnable() {
				@Override
				public void run() {

					String del = "javascript:(function(){$('."
							+ mWebViewUtil.currentClickImg
							+ "').hide();var wid = document.getElementsByTagName('iframe');var img_name = '"
							+ mWebViewUtil.currentClickImg
							+ "';"
							+ "if(wid.length){"
							+ "for(k=0 ; k<wid.length ; k++){"
							+ "wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='none';}}})()";
					web_view.loadUrl(del);
				}
			});
		}

		@JavascriptInterface
		public void getSerializValue(final String value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.uploadFormData(value);
				}
			});
		}

		@JavascriptInterface
		public void chooseFile(final String tagName, final String key) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.currentClickTag = tagName;
					mWebViewUtil.currentClickImg = key;
					MMAlert.showAlert(mContext, "选择附件", mContext
							.getResources().getStringArray(
									R.array.select_file_item), null,
							new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
									case 0:
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResultByChild(intent,
												FILECHOOSER_RESULTCODE);
										break;
									case 1:
										Intent intent2 = new Intent();
										intent2.setAction(Intent.ACTION_GET_CONTENT);
										intent2.setType("video/*");
										intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResultByChild(intent2,
												FILECHOOSER_RESULTCODE);
										break;

									default:
										break;
									}
								}
							});
				}
			});

		}

		@JavascriptInterface
		public void uploadFormFile(final String actionUrl) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.getFormValue(actionUrl);
				}
			});

		}

		@JavascriptInterface
		@Override
		public void callSystemInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String info = "{\"deviceInfo\":"
							+ Util.getDeviceInfo(mContext, Variable.LAT,
									Variable.LNG) + "}";
					web_view.loadUrl("javascript:getSystemInfo(" + info + ")");
				}
			});

		}

		@JavascriptInterface
		@Override
		public void callUserInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						web_view.loadUrl("javascript:getUserInfo()");
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("username", Variable.SETTING_USER_NAME);
						map.put("picurl", Variable.SETTING_USER_AVATAR);
						map.put("userid", Variable.SETTING_USER_ID);
						map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
						map.put("telephone", Variable.SETTING_USER_MOBILE);
						map.put("m2ouid", Variable.APP_NAME_EN
								+ Variable.SETTING_USER_ID);
						String userinfo = "{\"userInfo\":"
								+ BaseJsonUtil.map2json(map) + "}";
						web_view.loadUrl("javascript:getUserInfo(" + userinfo
								+ ")");
					}
				}
			});

		}

		@JavascriptInterface
		@Override
		public void goOutlink(final String outlink) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Go2Util.goTo(mContext, null, outlink, null, null);
				}
			});

		}

		@JavascriptInterface
		@Override
		public void makeTelephone(String tel) {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.show("拨打电话", tel, new String[] { "拨打", "取消" },
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent dialIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + tel));
							startActivity(dialIntent);
						}
					}, null);
		}

		@JavascriptInterface
		@Override
		public void makeMail(String email) {
			// Forwards to the mail composer with no subject or body.
			Util.sendEmail(mContext, email, null, null);
		}

		@JavascriptInterface
		@Override
		public void makeMsm(String tel) {
			// Forwards to the SMS composer with no body.
			Util.sendMsg(mContext, tel, null);
		}

		@JavascriptInterface
		@Override
		public void goUcenter() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

							@Override
							public void loginCallBack(Context c) {
								((Activity) c).overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								onRefresh();
								ILoginCallBack.clearLoginCallBack();
							}

							@Override
							public void loginGoBack(Context c) {
								((Activity) c).finish();
								ILoginCallBack.clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(
								mContext,
								Util.isEmpty(OutLinkFragment.this.sign) ? "sign"
										: OutLinkFragment.this.sign);

					} else {

						Go2Util.goUserCenterActivity(mContext,
								Util.isEmpty(OutLinkFragment.this.sign) ? "sign"
										: OutLinkFragment.this.sign);
					}
				}
			});

		}

		@JavascriptInterface
		@Override
		public void goLogin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Intent intent = new Intent();
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

							@Override
							public void loginCallBack(Context c) {
								((Activity) c).overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								onRefresh();
								ILoginCallBack.clearLoginCallBack();
							}

							@Override
							public void loginGoBack(Context c) {
								((Activity) c).finish();
								ILoginCallBack.clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(
								mContext,
								Util.isEmpty(OutLinkFragment.this.sign) ? "sign"
										: OutLinkFragment.this.sign);
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void goHome() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						((HomeEvent) getActivity()).toHome();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		@JavascriptInterface
		@Override
		public void goBack() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (web_view.canGoBack()) {
						web_view.goBack();
					} else {
						if (getActivity() instanceof WebActivity) {
							OutLinkFragment.this.goBack();
						}
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void onRefresh() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showData();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void hideTopView(boolean isShow) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.hideTopView(isShow);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void showPhotoActionSheet() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		@Override
		public void showVideoActionSheet() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void sharePlatsAction(final String title,
				final String content_url, final String pic) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (Util.isEmpty(title) || Util.isEmpty(content_url)) {
						return;
					}
					Intent intent = new Intent(
							OutLinkFragment.this.getActivity(),
							OutLinkMenuActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("content", title);
					intent.putExtra("pic_url", pic);
					intent.putExtra("content_url", content_url);
					intent.putExtra("hide_share", hideShare);
					startActivityForResultByChild(intent, CHANGESIZE_RESULTCODE);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void checkLoginAction() {
			handler.post(new Runnable() {
				@Override
				public void run() {

					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

							@Override
							public void loginCallBack(Context c) {
								((Activity) c).overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								onRefresh();
								ILoginCallBack.clearLoginCallBack();
							}

							@Override
							public void loginGoBack(Context c) {
								((Activity) c).finish();
								ILoginCallBack.clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(
								mContext,
								Util.isEmpty(OutLinkFragment.this.sign) ? "sign"
										: OutLinkFragment.this.sign);
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void callLocation() {
			handler.post(new Runnable() {
				@Override
				public void run() {

					LocationUtil.getLocation(BaseApplication.getInstance(),
							new CurrentLocationListener() {

								@Override
								public void onReceiveLocationSuccess(
										BDLocation location) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("latitude", Variable.LAT);
									map.put("longitude", Variable.LNG);
									web_view.loadUrl("javascript:getLocation("
											+ BaseJsonUtil.map2json(map) + ")");
								}

								@Override
								public void onReceiveLocationFail() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("latitude", "");
									map.put("longitude", "");
									web_view.loadUrl("javascript:getLocation("
											+ BaseJsonUtil.map2json(map) + ")");
								}
							});
				}
			});

		}

		@JavascriptInterface
		@Override
		public void installApp(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String packageName = HandlerWebAppUtil.getApkName(url);
					if (TextUtils.isEmpty(packageName)) {
						showToast("安装失败", 100);
					} else {
						HandlerWebAppUtil.downloadAndInstall(mContext, url,
								StorageUtils.getPath(mContext));
					}
				}
			});

		}

		@JavascriptInterface
		@Override
		public void openApp(final String packageName,final String mainActivity) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast("打开失败", 100);
					} else {
						HandlerWebAppUtil.openApp(mContext, packageName,mainActivity,"");
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public boolean openApp(final String packageName,final String mainActivity,final String params) {
			final boolean installed = getAppState(packageName);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(installed){
						if (TextUtils.isEmpty(packageName)) {
							showToast("打开失败", 100);
						} else {
							HandlerWebAppUtil.openApp(mContext, packageName,mainActivity,params);
						}
					}

				}
			});
			return installed;
		}

		@JavascriptInterface
		@Override
		public boolean getAppState(final String packageName){
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast("获取状态失败", 0);
					}
				}
			});
			return HandlerWebAppUtil.getAppState(packageName,mContext);
		}

		@JavascriptInterface
		@Override
		public void makeTel(final String tel) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					final String[] tels = new String[] { tel };
					MMAlert.showAlert(mContext, "选择电话", tels, null,
							new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									if (whichButton < tels.length) {
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:"
														+ tels[whichButton]));
										startActivity(intent);
									}
								}
							});
				}
			});
		}

		@JavascriptInterface
		@Override
		public void goToMap(final String address, final String lat,
				final String lng, final String name) {
			handler.post(new Runnable() {
				@Override
				public void run() {

					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					Go2Util.goTo(mContext, Go2Util.join(sign,
							"DiscountDetailMap", null), "", "", bundle);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void hgPay(final String param, final String type) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.equals("weixin", type)) {
						mWebViewUtil.goWxPay(param + "&type="
								+ type);
					}

				}
			});
		}

		@JavascriptInterface
		@Override
		public void appALiPay(final String order_id) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.aliPayInvoke(order_id);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void appWXPay(final String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.goWxPay(param);
				}
			});
		}
		
		@JavascriptInterface
		public void appUnionPay(final String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.unionPayInvoke(param);
				}
			});
		}

		@Override
		public void showShareBtn(final boolean isShow) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideShare = isShow;
					mWebViewUtil.showShareBtn(isShow);
				}
			});
		}
		@Override
		public void clickImage(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.openImage(url);
				}
			});
		}
	}

	// Handles links and page events for the bridged WebView; defaultResult is the decision the
	// bridge client would make on its own.
	private class OnWebViewClient extends HogeBridgeWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url, boolean defaultResult) {
			boolean mResult = true;
			if (url.startsWith("weixin://wap/pay?")) {
				mResult = super.shouldOverrideUrlLoading(view, url, defaultResult);
			} else if(!TextUtils.isEmpty(url) && url.startsWith("tel:"))
			{
				final String tel = url.replace("tel:", "");
				MMAlert.showAlert(mContext, null, "确认拨打"+ tel + "?", "拨打电话", null, null, new MMAlert.OnDialogClick()
				{

					@Override
					public void onClickPreListener(EditText et)
					{
					}

					@Override
					public void onCancelListener(EditText et)
					{
					}

					@Override
					public void onOkListener(String txt)
					{
						Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
						startActivity(phoneIntent);
					}
				}, true);
			} else {

				WebView.HitTestResult hit = web_view.getHitTestResult();
				if (hit == null) {
					mResult = defaultResult;
				} else {
					int hitType = hit.getType();
					if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
						mResult = defaultResult;
					} else if (url.contains("_ddtarget=push")) {
						Go2Util.goTo(mContext, null, url, null, null);
					} else {
						view.loadUrl(url);
					}
				}
			}
			return mResult;
		}

		/**
		 * "_outlink=true" sets isMeituanUrl and "_outlink=false" clears it and sets resetTitle; a
		 * URL with neither marker keeps both flags from the previous page, and resetTitle never
		 * goes back to false. handler_csHeader is worked out again on every page.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			currentUrl = url;
			dataIsInView = false;
			if (url.contains("_outlink=true")
					|| (url.contains("m.maoyan") && url.contains("tmp=buy"))) {
				isMeituanUrl = true;
			} else if (url.contains("_outlink=false")) {
				isMeituanUrl = false;
				resetTitle = true;
			}
			if (isMeituanUrl || url.contains("isWanda%3Dtrue")) {
				setHeaderText("加载中...");
				request_layout.setVisibility(View.VISIBLE);
			}
			if(url.contains("mpay.meituan.com") && url.contains("payment/index.html")){
				handler_csHeader = true;
				setHeaderText("加载中...");
				request_layout.setVisibility(View.VISIBLE);
			}else{
				handler_csHeader = false;
			}
		}

		/**
		 * Asks the page to pass its full HTML to window.handler.show, which triggers Handler2's
		 * script injection, and marks window.HasBridge.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dataIsInView = true;
			LogUtil.log("url:%0", url);

			view.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
			web_view.loadUrl("javascript:(function(){window.HasBridge=true;})()");

			// Title and buttons are refreshed after 400 ms, or 800 ms for flagged pages, while the
			// loading overlay always hides after 400 ms.
			long time = 400;

			if (isMeituanUrl || handler_csHeader){
				time = 800;
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String title = web_view.getTitle();
					if (!TextUtils.isEmpty(title))
						setHeaderText(title);

					updateButton();
				}
			}, time);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Util.setVisibility(request_layout, View.GONE);
				}
			}, 400);
		}

		/**
		 * A failed load still refreshes the buttons, since history may have changed.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			updateButton();
		}

	}

	// Rendered by handler message 1 with currentUrl as the base URL.
	private String htmlString;

	// Exposed to page script as window.handler. show receives the finished page's HTML and, on the
	// UI thread, injects the flag-driven scripts before the form and video scripts; any exception,
	// such as a null currentUrl, is caught so the page stays usable.
	class Handler2 {
		@JavascriptInterface
		@SuppressLint("NewApi")
		public void show(String data) {
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {

						if (isMeituanUrl || currentUrl.contains("isWanda%3Dtrue")) {
							mWebViewUtil.loadMeituanJs();
						}
						if (handler_csHeader){
							mWebViewUtil.loadMeituanJsOfCs_Header();
						}
						if (isMeituanUrl || resetTitle) {
							mWebViewUtil.removeMeituanTextJs();
						}

						mWebViewUtil.loadFormJs();
						mWebViewUtil.loadVideoJs(data);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// Request 1 is the attachment picker and request 2 the share menu; every other request code,
	// whatever started it, goes to the pay handler.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FILECHOOSER_RESULTCODE) {
			mWebViewUtil.handlerResultData(data);
		} else if (requestCode == CHANGESIZE_RESULTCODE) {
			// 菜单里选了字号时结果码为 2，extra 里带 textsize；其余（刷新等）重新载入
			if (resultCode == CHANGESIZE_RESULTCODE) {
				mWebViewUtil.setWebViewFont(data);
			} else {
				showData();
			}
		} else {
			mWebViewUtil.handlerPayInvoke(data);
		}
	}

	// Loads currentUrl 100 ms later, and does nothing when it is empty.
	private void showData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(currentUrl))
					web_view.loadUrl(currentUrl);
			}
		}, 100);

	}
	
	// Posts to handler so it can be called from any thread, such as the web client callbacks.
	public void setHeaderText(final String txt) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				actionBar.setTitle(txt);
				actionBar.update();
			}
		});
	}

	// In WebActivity or without a home URL only the menu is reset. Otherwise, with back history it
	// shows the back arrow and clears btnChanged; with none it removes the arrow and menu 0 and
	// rebuilds the bar through initActionBar, which adds menu 0 again. updateImageState then syncs
	// the cancel view.
	public void updateButton() {
		if (getActivity() instanceof WebActivity || TextUtils.isEmpty(mUrl)) {
			actionBar.removeMenu(1);
			actionBar.addMenu(0, R.drawable.outlink_menu_selector);
		}else{
			if (web_view.canGoBack()) {
				actionBar.setActionView(R.drawable.nav_back_selector);
				btnChanged = false;
				actionBar.removeMenu(1);
				actionBar.addMenu(0, R.drawable.outlink_menu_selector);
			} else {
				actionBar.removeActionView();
				actionBar.removeMenu(0);
				initActionBar();
			}
		}
		updateImageState();
	}

	// Both ModuleBackEvent callbacks are empty, so those events cause no action in this fragment.
	@Override
	public void left2Right() {

	}

	@Override
	public void right2Left() {

	}

}
