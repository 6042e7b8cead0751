/*
 * Runs a chat-room screen that keeps reloading a server message list, shows it in a
 * pull-to-refresh list, and lets the user send text with at most one picture, one audio clip and a
 * location. onCreateView inflates the layout once, injects the views, sets the recording path and
 * wires the listeners. onResume starts a self-rescheduling runnable that posts message 0 to
 * handler, and handler runs getData, unless the user has scrolled away from the bottom.
 * Attachments come from onActivityResult, the record button callback and the location callback,
 * and are held in fields until sendMsg posts them; on success handler message 0 reloads the list
 * and message 1 clears the composer. record_handler is given to the adapter so list items can
 * play, resume or pause one shared MediaPlayer.
 */
package com.zenbefen.android.factory;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.adapter.LiveInteractiveChatAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.live.views.XListView;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordButton;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Fragment with a single MediaPlayer and two main-thread Handlers; every listener and callback
 * below reads and writes the same attachment and flag fields.
 */
public class LiveInteractiveChatFragment extends BaseFragment {

    private LayoutInflater mInflater;

    /**
     * Request codes passed to startActivityForResultByChild and matched again in onActivityResult.
     */
    public static final int IMAGE_CAPTURE_CODE = 11; //拍摄照片
    public static final int IMAGE_CODE = 21; //选取图片
    public static final int RECORD_CODE = 23;//语音

    /**
     * Message what codes for record_handler, which is handed to the adapter; STATE_PAUSE is also
     * sent from onDestroyView.
     */
    public final static int STATE_PLAY = 0;//播放
    public final static int STATE_PLAYING = 1;//播放中
    public final static int STATE_PAUSE = 2;//暂停

    /**
     * Output path given to the camera as EXTRA_OUTPUT; it is static, so every instance shares it,
     * and onActivityResult copies it into filepath once the capture succeeds.
     */
    protected static String imgPath = "";//相机路径

    @InjectByName
    private XListView list_view;
    @InjectByName
    private EditText input;//输入
    @InjectByName
    private LinearLayout request_layout;
    @InjectByName
    private LinearLayout loading_failure_layout;
    @InjectByName
    private ImageView record_img;//录音
    @InjectByName
    private ImageView show_btn;//显示功能区
    @InjectByName
    private ImageView send_btn;//发送
    @InjectByName
    private RecordButton record_btn;//录音按钮
    @InjectByName
    private LinearLayout media_layout;//功能区
    @InjectByName
    private FrameLayout photo_btn;//图片
    @InjectByName
    private FrameLayout camera_btn;//相机
    @InjectByName
    private FrameLayout audio_btn;//录音
    @InjectByName
    private FrameLayout location_btn;//定位
    @InjectByName
    private LinearLayout main_layout;
    @InjectByName
    private FrameLayout record_img_layout;
    @InjectByName
    private ImageView photo_selected;
    @InjectByName
    private ImageView audio_selected;
    @InjectByName
    private ImageView location_selected;

    /**
     * Created by setData on the first non-empty load; the null checks in getData, getMoreData and
     * playRecord depend on this.
     */
    private LiveInteractiveChatAdapter adapter;

    /**
     * Directory for voice recordings, created on demand in init.
     */
    private File dir;
    /**
     * Attachment state for the next message; an empty string means nothing is attached, and
     * Util.isEmpty or TextUtils.isEmpty checks decide each branch.
     */
    private String audio_url = "", cur_lat = "", cur_lng = "";
    protected String filepath = "";
    private String address = "";
    /**
     * Set by sendMsg and read by sendByAF when it posts.
     */
    private String send_url = "";
    /**
     * Static, so every instance shares one room id; it is appended to every list and send URL.
     */
    public static String chatroom_id = ""; //聊天室ID
    /**
     * Poll interval in milliseconds: 10000 ms gives one reload every 10 seconds.
     */
    private static int REFRESH_TIME = 10000;
    /**
     * Number of messages getData asks for; getMoreData grows it by each page it loads, so the poll
     * keeps covering every message on screen.
     */
    private int count = 5;
    /**
     * Last full list parsed by setData.
     */
    private List<LiveInteractiveMessageBean> items;//获取的聊天室对话
    /**
     * play records the last playback state set by record_handler; duration is the recording length
     * as text, sent as audio_duration.
     */
    private String play = "", duration = "";
    /**
     * Selects how a gallery Uri is turned into a file path in onActivityResult.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    //flgs
    private boolean isRecord = false;
    /**
     * isShow is true while media_layout is visible; isRecord, just above, is true while the record
     * button replaces the text input and send button.
     */
    private boolean isShow = false;
    /**
     * Set by the list's scroll listener; while true, the timer skips its reload.
     */
    private boolean isMove = false;//当前状态是否允许滚动聊窗口
    /**
     * Only one player exists at a time; playRecord releases the old one before creating another.
     */
    private MediaPlayer player = null;
    /**
     * Keeps getData from starting a second request before the first has answered.
     */
    private boolean isRun = false;//是否在进行数据请求

    /**
     * Stores module_data in the field used by BaseFragment.
     */
    public LiveInteractiveChatFragment(Map<String, String> module_data, String id) {
        this.module_data = module_data;
    }

    public LiveInteractiveChatFragment() {
    }

    public LiveInteractiveChatFragment(String id) {
    }

    /**
     * The view is inflated, injected and wired only the first time; later calls return the same
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = mInflater.inflate(R.layout.live_interactive_chat, null);
            // Injection must run before init and setListeners, because both use the injected
            // views.
            Injection.init(this, mContentView);
            init();
            setListeners();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Builds the recording file path once from the current time in milliseconds, giving a path
     * like <dir>/<millis>.aac.
     */
    private void init() {
        dir = new File(StorageUtils.getPath(mContext.getApplicationContext()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        record_btn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
        record_btn.setRecordType(3);
    }

    /**
     * Posts run on the main thread; run reschedules itself after each pass, so the loop continues
     * until onDestroyView removes it.
     */
    private Handler timer = new Handler();

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // setData scrolls to the last item, so reloading is skipped while the user reads
            // earlier messages, to keep the list from jumping.
            if (!isMove) {
                handler.sendEmptyMessage(0);
            }
            timer.postDelayed(this, REFRESH_TIME);
        }
    };

    @Override
    public void onResume() {
        // The first reload comes 300 ms after resume, then one every REFRESH_TIME.
        timer.postDelayed(run, 300);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Ends the polling loop and pauses any playback before the view is torn down.
        timer.removeCallbacks(run);
        record_handler.sendEmptyMessage(STATE_PAUSE);
        super.onDestroyView();
    }

    /**
     * Turns picker, camera and recorder results into attachment paths and shows the matching
     * marker; only results equal to -1 (Activity.RESULT_OK) are handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        if (-1 == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    // The camera wrote its image to imgPath, which was set before launch, so the
                    // path is copied as it is.
                    filepath = imgPath;
                    photo_selected.setVisibility(View.VISIBLE);
                    break;
                case IMAGE_CODE:
                    if (data != null && data.getData() != null) {
                        try {
                            Uri uri = data.getData();
                            String[] filePath = new String[1];
                            filePath[0] = MediaStore.Images.Media.DATA;
                            if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                                filepath = data.getData().toString().split("///")[1];
                            } else {
                                if (mIsKitKat) {
                                    filepath = ImagePathUtil.getPath(mContext, uri);
                                } else {
                                    cursor = cr.query(uri, filePath, null, null,
                                            null);
                                    cursor.moveToFirst();
                                    filepath = cursor.getString(cursor
                                            .getColumnIndex(filePath[0]));
                                }
                            }
                            // Reached only if resolving the path did not throw, so a failed lookup
                            // leaves the marker hidden.
                            photo_selected.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                    }
                    break;
                case RECORD_CODE:
                    if (data != null) {
                        Uri toUri = data.getData();
                        try {
                            String[] filePath = new String[1];
                            filePath[0] = MediaStore.Images.Media.DATA;
                            // Same resolution as for images, without the KitKat branch; the marker
                            // is shown even when the lookup threw.
                            if (toUri != null && data.getData().toString().startsWith("file:///")) {
                                audio_url = data.getData().toString().split("///")[1];
                            } else {
                                cursor = cr.query(toUri, filePath, null, null, null);
                                cursor.moveToFirst();
                                audio_url = cursor.getString(cursor
                                        .getColumnIndex(filePath[0]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audio_selected.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private void setListeners() {
        // The IME send action sends the message; returning false leaves the editor's own handling
        // in place.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg();
                }
                return false;
            }
        });

        // Any touch on the main layout hides the keyboard and media panel; returning false does
        // not consume the event.
        main_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                if (isShow) {
                    media_layout.setVisibility(View.GONE);
                    isShow = false;
                }
                return false;
            }
        });
        //录音
        record_img_layout.setOnClickListener(new View.OnClickListener() {
            // Switches between text mode (input and send button) and voice mode (record button).
            // Leaving voice mode toggles the soft keyboard back; entering it hides the keyboard
            // and the media panel.
            @Override
            public void onClick(View v) {
                if (isRecord) {
                    record_img.setImageResource(R.drawable.live_interaction_icon_recording);
                    input.setVisibility(View.VISIBLE);
                    record_btn.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                    isRecord = false;
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    record_img.setImageResource(R.drawable.live_interaction_icon_keyboard);
                    input.setVisibility(View.GONE);
                    record_btn.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.GONE);
                    isRecord = true;
                    Util.hideSoftInput(v);
                    if (isShow) {
                        media_layout.setVisibility(View.GONE);
                        isShow = false;
                    }
                }
            }
        });
        //显示
        show_btn.setOnClickListener(new View.OnClickListener() {
            // With the panel hidden, this shows it and forces text mode. With the panel already
            // shown, it focuses the input and toggles the keyboard, and the panel and isShow stay
            // as they are.
            @Override
            public void onClick(View v) {
                if (isShow) {
                    if (!input.hasFocus())
                        input.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    media_layout.setVisibility(View.VISIBLE);
                    if (isRecord) {
                        record_img.setImageResource(R.drawable.live_interaction_icon_recording);
                        input.setVisibility(View.VISIBLE);
                        record_btn.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                        isRecord = false;
                    }
                    isShow = true;
                }
            }
        });

        //发送
        send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        //录音
        record_btn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                audio_url = audioPath;
                // Concatenation turns the record time into the string sent as audio_duration.
                duration = record_btn.getRecordTime() + "";
                audio_selected.setVisibility(View.VISIBLE);
                media_layout.setVisibility(View.VISIBLE);
                if (isRecord) {
                    record_img.setImageResource(R.drawable.live_interaction_icon_recording);
                    input.setVisibility(View.VISIBLE);
                    record_btn.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                    isRecord = false;
                }
                isShow = true;
            }
        });

        //相机
        camera_btn.setOnClickListener(new View.OnClickListener() {

            // Only one picture per message: with none attached, the camera is launched directly;
            // otherwise the user must confirm replacing it, and the same launch runs on confirm.
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(filepath)) {
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // File name is the storage path followed by a yyyyMMdd_HHmmss timestamp and
                    // ".jpg".
                    imgPath = StorageUtils.getPath(BaseApplication
                            .getInstance())
                            + new SimpleDateFormat(
                            "yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
                            + ".jpg";
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                    startActivityForResultByChild(it, IMAGE_CAPTURE_CODE);
                } else {
                    MMAlert.showAlert(mContext, "您一次只能发送一张图片，是否替换图片?", "Warning", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            imgPath = StorageUtils.getPath(BaseApplication
                                    .getInstance())
                                    + new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
                                    + ".jpg";
                            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                            startActivityForResultByChild(it, IMAGE_CAPTURE_CODE);
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });

        //图片
        photo_btn.setOnClickListener(new View.OnClickListener() {

            // With no picture, this opens the image picker; with one attached, the same button
            // asks to remove it instead of replacing it.
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(filepath)) {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_PICK);
                    it.setType("image/*");
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResultByChild(it, IMAGE_CODE);
                } else {
                    MMAlert.showAlert(mContext, "是否删除图片?", "Warning", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            filepath = "";
                            photo_selected.setVisibility(View.GONE);
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });

        //音频
        audio_btn.setOnClickListener(new View.OnClickListener() {

            // With no clip, this switches to voice mode just as the record toggle does; with one
            // attached, it asks to delete it.
            @Override
            public void onClick(View v) {

                if (Util.isEmpty(audio_url)) {

                    record_img.setImageResource(R.drawable.live_interaction_icon_keyboard);
                    input.setVisibility(View.GONE);
                    record_btn.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.GONE);
                    isRecord = true;
                    Util.hideSoftInput(v);
                    if (isShow) {
                        media_layout.setVisibility(View.GONE);
                        isShow = false;
                    }
                } else {
                    MMAlert.showAlert(mContext, "是否删除音频文件?", "Warning", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            audio_url = "";
                            audio_selected.setVisibility(View.GONE);
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        //定位
        location_btn.setOnClickListener(new View.OnClickListener() {

            // A request for a location fix starts when either coordinate is missing; otherwise the
            // user may clear the latitude, longitude and address together.
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(cur_lat) || Util.isEmpty(cur_lng)) {
                    getLocation();
                } else {
                    MMAlert.showAlert(mContext, "是否删除位置?", "Warning", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            cur_lat = "";
                            cur_lng = "";
                            address = "";
                            location_selected.setVisibility(View.GONE);
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // isMove is false only when the last item is visible: first 10 plus 5 visible equals 15
        // total, so polling runs; 8 plus 5 is less than 15, so polling pauses.
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    isMove = false;
                } else {
                    isMove = true;
                }
            }
        });

        // Pull-to-refresh loads the next page through getMoreData; a single tap hides the keyboard
        // and panel.
        list_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getMoreData();
            }

            @Override
            public void onSingleTap() {
                Util.hideSoftInput(list_view);
                if (isShow) {
                    media_layout.setVisibility(View.GONE);
                    isShow = false;
                }
            }
        });

        // Tapping the failure view retries the full load.
        loading_failure_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    /**
     * 定位
     */
    private void getLocation() {
        // On success the coordinates are copied from Variable.LAT and Variable.LNG, not from the
        // location argument; the address is replaced only when Variable.LOCATION_ADDRESS is
        // non-empty.
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                cur_lat = Variable.LAT;
                cur_lng = Variable.LNG;
                location_selected.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS))
                    address = Variable.LOCATION_ADDRESS;
            }

            @Override
            public void onReceiveLocationFail() {
                // Clears both coordinates and hides the marker; address is not touched here.
                showToast("定位失败", 0);
                cur_lat = "";
                cur_lng = "";
                location_selected.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The timer, the retry view and a successful send can all call this, and isRun lets only
        // one request run at a time.
        if (isRun) {
            return;
        }
        // No offset is sent, so each call fetches the newest count messages and setData replaces
        // the whole list.
        String url = ConfigureUtils.getUrl(api_data, "get_chatroom_messages")
                + "&chatroom_id=" + chatroom_id + "&count=" + count;

        // The loading view and spinner appear only while nothing is shown, so background polls
        // stay silent.
        if (adapter == null || adapter.getCount() == 0) {
            request_layout.setVisibility(View.VISIBLE);
            loading_failure_layout.setVisibility(View.GONE);
            // Converts 60 dp to pixels: with a density of 2.0 the spinner offset is 120 px.
            list_view.showRefreshProgress((int) (60 * Variable.DESITY));
        }
        isRun = true;

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                isRun = false;
                list_view.stopRefresh();
                if (!Util.isEmpty(json)) {
                    // The response is cached in fdb under its URL before the list is rebuilt.
                    Util.save(fdb, DBListBean.class, json, url);
                    setData(json);
                }
                request_layout.setVisibility(View.GONE);
                loading_failure_layout.setVisibility(View.GONE);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                isRun = false;

                // No toast is shown while offline; the failure view replaces the list only if
                // nothing has been loaded yet.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                if (adapter == null || adapter.getCount() == 0) {
                    request_layout.setVisibility(View.GONE);
                    loading_failure_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取更多数据
     */
    private void getMoreData() {
        // The offset comes from the adapter's size, so nothing can be paged before the first load.
        if (adapter == null) {
            list_view.stopRefresh();
            return;
        }
        // Requests the page after the shown items: with 5 shown and count 5, this sends
        // count=5&offset=5. A page of 5 raises count to 10, so the next poll fetches all 10.
        String url = ConfigureUtils.getUrl(api_data, "get_chatroom_messages")
                + "&chatroom_id=" + chatroom_id + "&count=" + count + "&offset=" + adapter.getCount();

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                list_view.stopRefresh();
                if (!Util.isEmpty(json)) {
                    List<LiveInteractiveMessageBean> item = LiveJsonParse.parseInteractiveMessageData(json);
                    if (item != null && item.size() > 0) {
                        count = count + item.size();
                        adapter.appendItem(item);
                    } else {
                        // An empty or unparsable page turns off pull-to-refresh for the rest of
                        // this view's life.
                        list_view.setPullRefreshEnable(false);
                    }
                } else {
                    list_view.setPullRefreshEnable(false);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                list_view.stopRefresh();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * A null or empty parse result is ignored, so the list keeps its old contents. Otherwise the
     * adapter is created once, with record_handler so items can drive playback, or refilled, and
     * the list moves to the last item; with 10 items that is position 9.
     */
    private void setData(final String json) {
        items = LiveJsonParse.parseInteractiveMessageData(json);
        if (items != null && items.size() > 0) {
            if (adapter == null) {
                adapter = new LiveInteractiveChatAdapter(mContext, items, record_handler, sign);
                list_view.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }
            list_view.setSelection(items.size() - 1);
        }
    }

    //发送消息
    private void sendMsg() {
        // Without a user token, this shows a toast, opens the login screen and sends nothing.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            showToast("请先登录", 0);
            Go2Util.goLoginActivity(mContext, sign);
            return;
        }
        // Stays disabled until sendMsgOK, sendMsgFail or the catch below turns it back on, which
        // blocks double sends.
        send_btn.setEnabled(false);
        send_url = ConfigureUtils.getUrl(api_data, "replay_message") + "&chatroom_id=" + chatroom_id;
        HashMap<String, String> params = new HashMap<String, String>();
        String content = input.getText().toString().trim();
        // Text is sent only if it is non-empty after trimming; the three location fields go
        // together when any of them is set, even if the others are empty.
        if (!TextUtils.isEmpty(content))
            params.put("message", content);
        if (!TextUtils.isEmpty(cur_lat) || !TextUtils.isEmpty(cur_lng) || !TextUtils.isEmpty(address)) {
            params.put("latitude", cur_lat);
            params.put("longitude", cur_lng);
            params.put("location", address);
        }
        try {
            // Without files, the params go through mDataRequestUtil. With a picture or audio clip,
            // they are wrapped in AjaxParams so the files are sent as multipart parts.
            if (TextUtils.isEmpty(filepath) && TextUtils.isEmpty(audio_url)) {
                //不含有图片或音频
                mDataRequestUtil.request(send_url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String json) {
                        sendMsgOK(json);
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        sendMsgFail();
                    }
                }, params);
            } else {
                //主要用于上传图片和音频
                AjaxParams ajparams = new AjaxParams(params);
                if (!TextUtils.isEmpty(filepath)) {
                    ajparams.put("imgs[]", new File(filepath));
                }
                if (!TextUtils.isEmpty(audio_url)) {
                    ajparams.put("audiofile", new File(audio_url));
                    ajparams.put("audio_duration", duration);
                }
                sendByAF(send_url, ajparams);
            }
        } catch (Exception e) {
            // Any exception while building or starting the request turns the send button back on,
            // with no message to the user.
            send_btn.setEnabled(true);
        }


    }

    /**
     * Posts the multipart form to send_url through the FinalHttp instance from Util.getFinalHttp,
     * calling super first in each callback and then routing to sendMsgOK or sendMsgFail.
     */
    private void sendByAF(String send_url2, AjaxParams ajparams) {
        FinalHttp fh = Util.getFinalHttp();
        fh.post(send_url, ajparams,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t, String url) {
                        super.onSuccess(t, url);
                        sendMsgOK(t);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg, String url) {
                        super.onFailure(t, strMsg, url);
                        sendMsgFail();
                    }

                });
    }

    /**
     * Turns the send button back on, then acts only on responses that pass ValidateHelper and
     * contain "message". Status "0" shows an awaiting-review toast and "1" a sent toast; other
     * statuses and parse errors show none. In every such case, the reload and composer clear still
     * run.
     */
    private void sendMsgOK(String json) {
        send_btn.setEnabled(true);
        if (ValidateHelper.isValidData(getActivity(), json)) {
            if (!TextUtils.isEmpty(json) && json.contains("message")) {
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj != null) {
                        String status = obj.getJSONObject("message").getString("status");
                        if (TextUtils.equals("0", status)) {
                            showToast("发送成功,请等待审核");
                        } else if (TextUtils.equals("1", status)) {
                            showToast("发送成功");
                        }
                    }
                } catch (Exception e) {
                }
                // Both messages run on the main looper in order: 0 reloads the list, then 1 clears
                // the composer.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void sendMsgFail() {
        send_btn.setEnabled(true);
    }

    //数据操作
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getData();
                    break;
                default:
                    // Clearing isMove lets the next poll run even if the user had scrolled up, so
                    // the sent message appears.
                    isMove = false;
                    input.setText("");
                    audio_url = "";
                    filepath = "";
                    cur_lat = "";
                    cur_lng = "";
                    address = "";
                    duration = "";
                    Util.hideSoftInput(input);
                    audio_selected.setVisibility(View.GONE);
                    location_selected.setVisibility(View.GONE);
                    photo_selected.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Driven by the adapter and onDestroyView: obj carries the audio URL and arg1 the item
     * position. play is updated only if playRecord did not throw.
     */
    private Handler record_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    //播放
                    String url = msg.obj + "";
                    int position = msg.arg1;
                    try {
                        playRecord(url, position);
                        play = "play";
                    } catch (Exception e) {

                    }
                    break;
                case STATE_PLAYING:
                    //播放中
                    if (player != null) {
                        player.start();
                        play = "playing";
                    } else {
                        String url2 = msg.obj + "";
                        int position2 = msg.arg1;
                        try {
                            playRecord(url2, position2);
                            play = "play";
                        } catch (Exception e) {
                        }
                    }
                    break;
                case STATE_PAUSE:
                    //暂停
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    //播放
    private void playRecord(String url, final int position) throws Exception {
        // An empty URL does nothing. Otherwise the previous player is released, so only one clip
        // plays, and a new one is prepared asynchronously.
        if (!TextUtils.isEmpty(url)) {
            if (player != null) {
                player.release();
                player = null;
            }

            player = new MediaPlayer();
            player.reset();

            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                // prepareAsync() returns at once, and the prepared listener set below starts
                // playback.
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                // setDataSource or prepare errors are only logged; the player then never reports
                // prepared, so nothing plays.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // The identity check lets only the current player start, never one already
                    // replaced by a later call.
                    if (arg0 == player) {
                        player.start();
                    }
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // When a clip ends, AudioService is started with state "playing" and mode
                    // "live", and the adapter gets the finished item's position.
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "playing");
                    intent.putExtra("mode", "live");
                    mContext.startService(intent);
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }
    }

    /**
     * Returns the static room id shared by every instance.
     */
    public String getChatroom_id() {
        return chatroom_id;
    }
}
