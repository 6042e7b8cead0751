/*
 * Hosts a WebView module that loads a page URL, exposes native features to the page's JavaScript,
 * and keeps the action bar's back and close controls in step with the WebView history.
 * getContentView inflates the layouts, binds the injected views, builds WebViewUtil and the
 * bridge, and can wrap the page in a pull-to-refresh container. onStart schedules loadData, which
 * configures the WebView and either fetches the URL from the API or calls showData to load
 * currentUrl. OnWebViewClient tracks currentUrl and dataIsInView as pages start and finish. Calls
 * from the page reach MyJavaScript and Handler2, which post their work to the shared handler.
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
import android.webkit.WebView;
import android.widget.EditText;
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
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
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
import com.zenbefen.android.factory.views.WebScrollerView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.youzan.sdk.YouzanBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams", "HandlerLeak" })
public class WebFragment extends BaseSimpleFragment implements ModuleBackEvent{
	// Start URL of the module, given by the constructor, by the "outLink" argument or by the API
	// response. Menu 0 reloads it, and updateButton uses whether it is empty to choose a button
	// layout.
	private String mUrl;
	// Last page the WebView started loading. showData reloads this page rather than mUrl, so a
	// refresh or a retry stays on the current page.
	private String currentUrl;
	@InjectByName
	private View empty_view;
	private View dataView;
	// True once a page or the URL request has finished, and false again when a new page starts.
	// onStart reads it so that returning to the fragment does not reload a page that is already
	// shown.
	private boolean dataIsInView = false;
	// Set only when the template enables pull-down refresh. Otherwise it stays null, which is why
	// onPageFinished checks it.
	private WebScrollerView swipe_container;
	@InjectByName
	private MyBridgeWebView web_view;
	private WebViewUtil mWebViewUtil;
	@InjectByName
	private View webview_gesture_left;
	@InjectByName
	private View webview_gesture_right;
	
	@InjectByName
	private ProgressBar progress;
	private YouzanBridge bridge;
	private String htmlString;
	
	// Request code used by chooseFile. onActivityResult sends results with this code to file
	// handling and every other code to payment handling.
	private static final int FILECHOOSER_RESULTCODE = 1;

	public WebFragment() {
	}
	
	// Sets both URLs, so showData has a page to load before any page has started.
	public WebFragment(String url) {
		mUrl = url;
		currentUrl = mUrl;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView after the base class has torn down.
		web_view.destroy();
		LogUtil.log("web module destory");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sign is the module key from the base class, and the analytics event is sent only when it
		// is present.
		if (!TextUtils.isEmpty(sign)) {
			UmengUtil.onEvent(mContext, sign);
		}
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		initBaseViews(mContentView);
		dataView = inflater.inflate(R.layout.module_webview, null);
		// A URL from the constructor takes priority, and the "outLink" argument is used only when
		// none was given.
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = getArguments().getString("outLink");
			currentUrl = mUrl;
		}
		// Binds the @InjectByName fields from dataView. It must run before WebViewUtil is built,
		// because that receives web_view and progress.
		Injection.init(this, dataView);
		mWebViewUtil = new WebViewUtil(mContext, mActivity, sign,web_view, handler, progress, actionBar);
		String userAgent = web_view.getSettings().getUserAgentString();
		// Appends the app's own token to the WebView's default user agent, so pages can tell they
		// run inside the app.
		web_view.getSettings().setUserAgentString(userAgent + " " + Util.getUserAgent());
		// The bridge takes WebViewUtil's GeoClient as its chrome client and keeps the view's
		// existing web client. setListener later sets the bridge-level client OnWebViewClient on
		// the view.
		bridge = YouzanBridge.build(mActivity, web_view).setChromeClient(mWebViewUtil.new GeoClient())
				.setWebClient(web_view.getWebClient()).create();
		bridge.add(new ShareEvent(false)).add(new UserEvent(sign)).add(new AppPayEvent(sign));
		
		// When enabled, dataView is nested inside a WebScrollerView whose pull gesture reloads the
		// URL the WebView currently shows.
		refreshEnable = ConvertUtils.toBoolean(ConfigureUtils.template_map.get("webviewDownRefresh"));
		if(refreshEnable){
			swipe_container = new WebScrollerView(mContext);
			swipe_container.setMyWebView(web_view);
			swipe_container.dataView.addView(dataView);
			swipe_container.setXListViewListener(new IXListViewListener() {					
				@Override
				public void onRefresh() {
					web_view.loadUrl(web_view.getUrl());
				}
				@Override
				public void onLoadMore() {
				}
			});	
			// Added at index 0, so children that initBaseViews placed in the content view draw
			// above the page.
			mContentView.addView(swipe_container, 0);
		}else {
			mContentView.addView(dataView,0);
		}
		// In the tabbed layout, empty_view is shown for modules that are not in the "more" group.
		if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
			empty_view.setVisibility(View.VISIBLE);
		}
		// Registers the touch strips, the retry click and the web client before WebViewUtil
		// registers its handler.
		setListener();
		mWebViewUtil.registerHandler();
		return mContentView;
	}
	
	
	@Override
	protected void initActionBar() {
		// Inside WebActivity the fragment styles the bar itself. It shows a back icon, adds close
		// menu 0 only when there is history, and tints the status bar. Other hosts use the base
		// bar.
		if (getActivity() instanceof WebActivity) {
			actionBar.setActionView(R.drawable.nav_back_selector);
			if (web_view.canGoBack()) {
				actionBar.addMenu(0, R.drawable.web_cancle_selector);
			}
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
			actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
			tintManager = Util.initBarForLollipop(getActivity(), 0, layout_4,sign);
			Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
		}else{
			super.initActionBar();
		}
		// The title is empty before a page loads, so the header keeps its previous text until
		// then.
		if (!TextUtils.isEmpty(web_view.getTitle())) {
			setHeaderText(web_view.getTitle());
		}
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// -2 is the back action. It steps back through the WebView history first, closes a
		// WebActivity only when there is no history, and otherwise falls through to the base
		// class.
		case -2:
			if (web_view.canGoBack()) {
				web_view.goBack();
			}else if (getActivity() instanceof WebActivity) {
				goBack();
			}else {
				super.onMenuClick(mid, v);
			}
			break;
		case 0:
			if (getActivity() instanceof WebActivity) {
				goBack();
			} else if (ConfigureUtils.getMainUI() == MainUI.tabbed  && !ConfigureUtils.isMoreModule(sign)){
				web_view.loadUrl(mUrl);
				web_view.postDelayed(new Runnable() {							
					@Override
					public void run() {
						web_view.clearHistory();
						updateButton();
					}
				}, 1000);
			}else {
				// Outside these cases, close is passed to the base class as the back action -2.
				super.onMenuClick(-2, v);
			}
			break;		
		default:
			if (getActivity() instanceof WebActivity) {
				goBack();
			}else {
				super.onMenuClick(mid, v);
			}
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The 500 ms delay runs loadData after start. It is skipped when a page is already shown.
		// updateButton still runs on every start.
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
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		web_view.onResume();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		web_view.onPause();
	}
	
	// Also runs again when the failure layout is tapped. It shows the request layout, sets up the
	// WebView and then either fetches the URL or shows the known one.
	@SuppressLint({ "SetJavaScriptEnabled" })
	private void loadData() {
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// The page reaches these objects as window.handler (Handler2) and window.android
		// (MyJavaScript).
		web_view.addJavascriptInterface(new Handler2(), "handler");
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		web_view.getSettings().setBuiltInZoomControls(false);
		web_view.getSettings().setDomStorageEnabled(true);
		web_view.addJavascriptInterface(new MyJavaScript(), "android");
		web_view.setDownloadListener(mWebViewUtil.new MyDownLoadListener());
		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);			  
		web_view.getSettings().setDatabaseEnabled(true);			 
		// Geolocation permissions are stored in the app-private "database" directory.
		String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		web_view.getSettings().setGeolocationDatabasePath(dir);
		web_view.getSettings().setGeolocationEnabled(true);	
		if (TextUtils.isEmpty(mUrl)) {
			// No URL is known, so it is fetched from the configured webview endpoint with an empty
			// "&m_id=" appended.
			String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "webview/webview_url") + "&m_id=";
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					// The response may arrive after the fragment is detached or its activity is
					// finishing, and then nothing is touched.
					if(getActivity() == null || getActivity().isFinishing()){
						return;
					}
					try {
						JSONObject object = new JSONObject(response);
						mUrl = JsonUtil.parseJsonBykey(object, "url");
						currentUrl = mUrl;
						showData();
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// Runs whether or not parsing succeeded. A missing "url" key or bad JSON
						// leaves mUrl empty, which shows the failure layout so the user can retry.
						dataIsInView = true;
						if (TextUtils.isEmpty(mUrl)) {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}else {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.GONE);
						}
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String volleyError) {
					if(getActivity() == null || getActivity().isFinishing()){
						return;
					}
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			});
		}else {
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			showData();
		}
	}
	
	// Two edge strips sit over the page. A fling on the left strip goes back, and a fling on the
	// right strip calls rightClick on the host activity.
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	private void setListener() {
		final GestureDetector mygesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}
			@Override
			public void onShowPress(MotionEvent arg0) {
			}
			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent arg0) {
			}
			@Override
			public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX, float velocityY) {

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
			public boolean onTouch(View v, MotionEvent event) {
				mygesture.onTouchEvent(event);
				// Returns true so the strip consumes every touch and the WebView under it never
				// sees gestures that start there.
				return true;
			}
		});
		final GestureDetector rightGesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
					
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}
					
					@Override
					public void onShowPress(MotionEvent e) {
						
					}
					
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						return false;
					}
					
					@Override
					public void onLongPress(MotionEvent e) {
						
					}
					
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
						((HomeEvent) getActivity()).rightClick();
						return false;
					}
					
					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
		webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rightGesture.onTouchEvent(event);
				return true;
			}
		});	
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		web_view.setBridgeWebViewClient(new OnWebViewClient());
	}
	
	private class OnWebViewClient extends HogeBridgeWebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url,boolean isSuperCall) {
			boolean bool = true;
			if(url.contains("weixin://wap/pay?")){
				bool = super.shouldOverrideUrlLoading(view, url, isSuperCall);
			}else if(!TextUtils.isEmpty(url) && url.startsWith("tel:")){
				// For example, "tel:123" shows "123" in the prompt. The dialer is then opened with
				// the original URL, not the stripped one.
				final String tel = url.replace("tel:", "");
				MMAlert.showAlert(mContext, null, "确认拨打"+tel+"?",
						"拨打电话", null, null, new MMAlert.OnDialogClick() {
							@Override
							public void onOkListener(String input) {
								Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
								startActivity(phoneIntent);
							}
							@Override
							public void onClickPreListener(EditText et) {

							}
							@Override
							public void onCancelListener(EditText et) {

							}
						}, true);
			}else {
				WebView.HitTestResult hitTestResult = web_view.getHitTestResult();
				if(hitTestResult != null ){
					int type = hitTestResult.getType();
					// UNKNOWN_TYPE means the navigation did not come from a tapped element, as
					// with a script or redirect load. In that case the decision is left to
					// isSuperCall.
					if(type == WebView.HitTestResult.UNKNOWN_TYPE){
						bool = isSuperCall;
					}else if(url.contains("_ddtarget=push")){
						Go2Util.goTo(mContext, null, url, null, null);
					}else{
						view.loadUrl(url);
					}
				}else{
					bool = isSuperCall;
				}
			}
			return bool;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recorded at start so that a reload, showData or the handler's message 1 targets the
			// page being viewed.
			currentUrl = url;
			dataIsInView = false;
			updateButton();
		}
		
		public void onPageFinished(WebView view,String url){
			super.onPageFinished(view, url);
			updateButton();
			dataIsInView = true;
			LogUtil.log("url:%0", url);
			// Sets window.HasBridge so page scripts can check for the app. The page then sends its
			// full HTML to Handler2.show, which injects the form and video scripts.
			web_view.loadUrl("javascript:(function(){window.HasBridge=true;})()");
			view.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
			// The title is read 500 ms after the page finishes, and an empty title leaves the
			// header unchanged.
			new Handler().postDelayed(new Runnable() {			
				@Override
				public void run() {
					String title = web_view.getTitle();
					if (!TextUtils.isEmpty(title)) {
						setHeaderText(title);
					}			
				}
			}, 500);
			if (swipe_container != null) {
				swipe_container.stopRefresh();
			}		
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			updateButton();
		}
	}
	
	// Methods the page calls as window.android. These calls arrive off the UI thread, so most of
	// them post to handler, which uses the looper of the thread that built the fragment, before
	// touching views or starting activities.
	public class MyJavaScript implements InfoJSCallBack {
		
		@JavascriptInterface
		public void deleteImg() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Hides elements whose class is the current image key, and hides the "box_" +
					// key element inside every iframe.
					String del = "javascript:(function(){$('." + mWebViewUtil.currentClickImg + "').hide();" +
							"var wid = document.getElementsByTagName('iframe');var img_name = '"+mWebViewUtil.currentClickImg+"';" +
							"if(wid.length){" +
									"for(k=0 ; k<wid.length ; k++){wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='none';}" +
							"}})()";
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
		public void chooseFile(final String tagName, final String key){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Stores the tag and key on WebViewUtil, so handlerResultData and deleteImg
					// know which form field the chosen file belongs to.
					mWebViewUtil.currentClickTag = tagName;
					mWebViewUtil.currentClickImg = key;
					MMAlert.showAlert(mContext, "选择附件", mContext.getResources().getStringArray(R.array.select_file_item), null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							// Option 0 picks an image and option 1 picks a video. Both use
							// FILECHOOSER_RESULTCODE, so the result goes to handlerResultData.
							case 0:
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResultByChild(intent, FILECHOOSER_RESULTCODE);
								break;

							case 1:
								Intent intent2 = new Intent();
								intent2.setAction(Intent.ACTION_GET_CONTENT);
								intent2.setType("video/*");
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResultByChild(intent2, FILECHOOSER_RESULTCODE);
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
		public void callSystemInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Wraps the device info JSON, built from the stored coordinates, as
					// {"deviceInfo": ...} and passes it to the page's getSystemInfo function.
					String info = "{\"deviceInfo\":" + Util.getDeviceInfo(mContext, Variable.LAT, Variable.LNG) + "}";
					web_view.loadUrl("javascript:getSystemInfo(" + info + ")");
				}
			});
		}

		@JavascriptInterface
		public void callUserInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Without a token, the page's getUserInfo is called with no argument.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						web_view.loadUrl("javascript:getUserInfo()");
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("username", Variable.SETTING_USER_NAME);
						map.put("picurl", Variable.SETTING_USER_AVATAR);
						map.put("userid", Variable.SETTING_USER_ID);
						map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
						map.put("telephone", Variable.SETTING_USER_MOBILE);
						// Prefixes the user id with the app's English name. For example, "demo"
						// and "42" give "demo42".
						map.put("m2ouid", Variable.APP_NAME_EN + Variable.SETTING_USER_ID);
						String userinfo = "{\"userInfo\":" + BaseJsonUtil.map2json(map) + "}";
						web_view.loadUrl("javascript:getUserInfo(" + userinfo + ")");
					}
				}
			});
		}

		@JavascriptInterface
		public void goOutlink(final String outlink) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Go2Util.goTo(mContext, null, outlink, null, null);
				}
			});
		}

		@JavascriptInterface
		public void makeTelephone(final String tel) {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.show("拨打电话", tel, new String[]{ "拨打", "取消" }, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(dialIntent);
				}
			}, null);
		}

		@JavascriptInterface
		public void makeMail(String email) {
			Util.sendEmail(mContext, email, null, null);
		}

		@JavascriptInterface
		public void makeMsm(String tel) {
			Util.sendMsg(mContext, tel, null);
		}

		@JavascriptInterface
		public void goUcenter() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						// When no one is logged in, a one-time login callback is installed. After
						// login it sets the slide transition, reloads the current page through
						// onRefresh and then clears itself. The literal "sign" is used when the
						// module key is empty.
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context context) {
								((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
					} else {
						// A user who is already logged in goes straight to the user center.
						Go2Util.goUserCenterActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		@JavascriptInterface
		public void goLogin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context context) {
								((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		@JavascriptInterface
		public void goHome() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Hosts that do not implement HomeEvent throw here, and the exception is only
					// printed.
					try {
						((HomeEvent)getActivity()).toHome();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void goBack() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (web_view.canGoBack()) {
						web_view.goBack();
					} else if (getActivity() instanceof WebActivity) {
						// Qualified with WebFragment.this because this bridge method shadows the
						// fragment's goBack. It leaves a WebActivity only when there is no web
						// history.
						WebFragment.this.goBack();
					}
				}
			});

		}

		@JavascriptInterface
		public void onRefresh() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reloads currentUrl, not mUrl, so the page refreshes in place.
					showData();
				}
			});
		}
		
		@JavascriptInterface
		public void hideTopView(final boolean isShow) {
			getActivity().runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					mWebViewUtil.hideTopView(isShow);
				}
			});
		}
		
		@JavascriptInterface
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
		public void sharePlatsAction(final String content, final String content_url, final String pic) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!Util.isEmpty(content) && !Util.isEmpty(pic)) {
						Bundle bundle = new Bundle();
						bundle.putString("title", content);
						bundle.putString("content", content);
						bundle.putString("content_url", content_url);
						bundle.putString("pic_url", pic);
						Go2Util. goShareActivity(mContext, pic, bundle, null);
					}
				}
			});
		}
		
		@JavascriptInterface
		public void checkLoginAction() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context context) {
								((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		@JavascriptInterface
		public void callLocation() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
						@Override
						public void onReceiveLocationSuccess(BDLocation location) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("latitude", Variable.LAT);
							map.put("longitude", Variable.LNG);
							web_view.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
						}

						@Override
						public void onReceiveLocationFail() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("latitude", "");
							map.put("longitude", "");
							web_view.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
						}
					});
				}
			});
		}
		
		@JavascriptInterface
		public void installApp(final String url) {
			handler.post(new Runnable() {	
				@Override
				public void run() {
					String packageName = HandlerWebAppUtil.getApkName(url);
					if(TextUtils.isEmpty(packageName)){
						showToast("安装失败", 100);
					}else{
						HandlerWebAppUtil.downloadAndInstall(mContext, url,StorageUtils.getPath(mContext));
					}
				}
			});
		}

		@JavascriptInterface
		public void openApp(final String packageName, final String mainActivity) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(TextUtils.isEmpty(packageName)){
						showToast("打开失败", 100);
					}else{
						HandlerWebAppUtil.openApp(mContext, packageName,mainActivity,"");
					}
				}
			});
		}
		
		/**
		 * Returns the install state to the page at once. The app is opened on the UI thread only
		 * when it is installed and the package name is not empty.
		 */
		@JavascriptInterface
		public boolean openApp(final String packageName, final String mainActivity,final String params) {
			final boolean installed = getAppState(packageName);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(installed){
						if(TextUtils.isEmpty(packageName)){
							showToast("打开失败", 100);
						}else{
							HandlerWebAppUtil.openApp(mContext, packageName,mainActivity,params);
						}
					}
				}
			});
			return installed;
		}
		
		@JavascriptInterface
		public  boolean getAppState(final String packageName) {
			// A toast is posted for an empty package name, but the state check below still runs
			// and its result is returned.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(TextUtils.isEmpty(packageName)){
						showToast("获取状态失败", 0);
					}
				}
			});
			return HandlerWebAppUtil.getAppState(packageName,mContext);
			
		}

		@JavascriptInterface
		public void makeTel(final String tel) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					final String[] tels = { tel };
					MMAlert.showAlert(mContext, "选择电话", tels, null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Only index 0 maps to a number in the one-item list, so any other
							// button index is ignored.
							if (whichButton < tels.length) {
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tels[whichButton]));
								startActivity(intent);
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void goToMap(final String address, final String lat, final String lng, final String name) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					// Opens the map route formed by joining the module key with
					// "DiscountDetailMap", passing the place details in the bundle.
					Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap", null), "", "", bundle);
				}
			});
		}

		@JavascriptInterface
		public void hgPay(final String param, final String type) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Only the "weixin" type is handled, and "&type=weixin" is appended to the
					// parameters.
					if (TextUtils.equals("weixin", type)) {
						mWebViewUtil.goWxPay(param + "&type=" + type);
					}
				}
			});
		}

		@JavascriptInterface
		public void appALiPay(final String order_id) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.aliPayInvoke(order_id);
				}
			});
		}

		@JavascriptInterface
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
		@JavascriptInterface
		public void showShareBtn(final boolean isShow) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.showShareBtn(isShow);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void clickImage(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.openImage(url);
				}
			});
		}
	}

	
	// Receives the page HTML that onPageFinished asks for, then loads the form and video scripts.
	// Any failure is printed and ignored.
	@SuppressLint("NewApi")
	class Handler2 {
		@JavascriptInterface
		public void show(final String data) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mWebViewUtil.loadFormJs();
						mWebViewUtil.loadVideoJs(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	// The 100 ms delay defers the load out of the caller. Nothing loads while currentUrl is empty.
	private void showData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(currentUrl)){
					web_view.loadUrl(currentUrl);
				}
			}
		}, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the file-chooser request code goes to file handling. Every other result, including
		// a null intent, goes to payment handling.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			mWebViewUtil.handlerResultData(data);
		}else{
			mWebViewUtil.handlerPayInvoke(data);
		}
	}
	
	// Messages: 1 loads htmlString as HTML with currentUrl as its base, 11 reloads through
	// showData, and 12 shows the String in obj as a toast.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				web_view.loadDataWithBaseURL(currentUrl, htmlString, "text/html", "UTF-8", "");
				break;
			case 11:
				showData();
				break;
			case 12:
				showToast((String) msg.obj, 0);
				break;
			}
		}
	};
	
	@Override
	public void left2Right() {
		
	}
	
	@Override
	public void right2Left() {
		
	}
	
	public void setHeaderText(final String txt){
		// Posted to handler, so it can be called from any thread, such as the delayed title
		// runnable.
		handler.post(new Runnable() {		
			@Override
			public void run() {
				actionBar.setTitle(txt);
				actionBar.update();
			}
		});
		
	}
		
	public void updateButton(){
		// Inside WebActivity, or when there is no start URL, only close menu 1 is toggled with the
		// history. Otherwise a back icon and close menu 0 appear while there is history. Without
		// history, both are removed and initActionBar rebuilds the bar.
		if (getActivity() instanceof WebActivity || TextUtils.isEmpty(mUrl)) {
			if (web_view.canGoBack()) {
				actionBar.addMenu(1, R.drawable.web_cancle_selector);					
			}else {
				actionBar.removeMenu(1);
			}
		}else {
			if (web_view.canGoBack()) {
				actionBar.setActionView(R.drawable.nav_back_selector);
				actionBar.removeMenu(1);
				actionBar.addMenu(0, R.drawable.web_cancle_selector);
			}else {
				actionBar.removeActionView();
				actionBar.removeMenu(0);
				initActionBar();
			}
		}
	}
	// Starts true but is always overwritten from the template in getContentView before it is read.
	private boolean refreshEnable = true;
}
