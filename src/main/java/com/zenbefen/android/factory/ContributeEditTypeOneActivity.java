/*
 * Runs a screen where the user writes a contribution, attaches media and submits it to the server.
 * The user picks a topic from a popup list fetched from the network and types text, with
 * quick-insert phrases for the first topic. They can attach up to 10 images, kept in the static
 * list Bimp.drr, and one audio or video file, kept in videoUrl or recordUrl with its thumbnail in
 * videoList. An optional location can be added. Submitting takes this path: onMenuClick builds
 * sendUrl, onSubmitAction checks preconditions, showDialog asks for a phone number, and upLoadData
 * posts everything as a map. The request callbacks send results and upload progress as Messages to
 * handler, which updates the UI and finishes the screen on success.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用投稿
 */
@SuppressLint({"UseSparseArrays", "ClickableViewAccessibility"})
public class ContributeEditTypeOneActivity extends BaseSimpleActivity {

    // No line here assigns the @InjectByName views. onCreate calls Injection.init(this) right
    // after setContentView, and every later method uses these fields as non-null.
    @InjectByName
    private LinearLayout change_layout;
    @InjectByName
    private TextView change_text;
    // Set only in onActivityResult for request 111, to show the department picked in
    // PublicOpinionSortActivity.
    @InjectByName
    private TextView depart_text;//所在部门

    // Attachment grid backed by GridViewAdapter: first one cell per image path in Bimp.drr, then
    // one cell per videoList thumbnail.
    @InjectByName
    private NoScrollGridView noScrollgridview;

    @InjectByName
    private RelativeLayout submit_send_title_layout;
    @InjectByName
    private TextView submit_send_title;
    @InjectByName
    private ImageView submit_send_title_select;

    // Tapping this row opens or closes the topic popup; see setListener.
    @InjectByName
    private LinearLayout submit_send_select_layout;

    @InjectByName
    private ScrollView submit_edit_layout;
    @InjectByName
    private EditText submit_content_edit;
    @InjectByName
    private LinearLayout submit_edit_pic_layout;

    // The progress widgets below stay hidden until handler receives a what=2 progress message, and
    // are hidden again when the upload ends.
    @InjectByName
    private ProgressBar submit_pager_loading_progress;
    @InjectByName
    private TextView submit_pager_loading_text;
    @InjectByName
    private LinearLayout submit_pager_loading_progress_layout;
    // Quick-phrase grid filled by getSortCutHandler; tapping a phrase appends it to
    // submit_content_edit.
    @InjectByName
    private NoScrollGridView submit_pager_gridview;
    @InjectByName
    private TextView submit_pager_sort_text;

    // Record button and its replacement image: when an audio or video is attached,
    // submit_send_record_img is shown and the button is hidden, and the delete path in the
    // attachment grid swaps them back.
    @InjectByName
    private RecordImageView submit_send_record_btn;
    @InjectByName
    private ImageView submit_send_record_img;
    @InjectByName
    private ImageView submit_send_camera_img;
    @InjectByName
    private ImageView submit_send_audio_img;

    // The location widgets show the resolved address and an on/off icon; location_is_add records
    // which state they are in.
    @InjectByName
    private TextView submit_send_location_btn;
    @InjectByName
    private ImageView submit_send_location_img;
    @InjectByName
    private ProgressBar submit_send_location_loading_progress;
    @InjectByName
    private LinearLayout submit_send_location_layout;

    // Any touch on the footer hides the soft keyboard and is not consumed.
    @InjectByName
    private RelativeLayout submit_send_footer_layout;
    @InjectByName
    private ImageView cursor_underline;

    // Topics parsed from the contribute_sort response; null until that request succeeds, and the
    // popup is built only when it is non-empty.
    private ArrayList<SubmitTagBean> tagList;
    // Quick phrases for the first topic; reassigned to a new list on each getSortCut response.
    private ArrayList<String> sortCuts;

    // Paths of the one streaming attachment. Each media button refuses a new attachment while
    // either is non-empty, and the grid's delete resets both to "".
    private String videoUrl = "", recordUrl = "";
    // Read by GridViewAdapter to show the play icon on video thumbnails and hide it for audio.
    private int currentVideoType = -1;// 0表示视频、1表示录音、-1表示未选择
    // Grid position p of a media cell maps to index p - Bimp.drr.size() here. Example: with 3
    // images, position 3 is videoList index 0.
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();//视频和录音共用同一个列表

    // Both dir and fileDir point at StorageUtils.getPath(mContext); dir also fixes where the
    // recorder saves .amr files.
    protected File dir;
    protected String fileDir;
    // Builds the intents that pick or capture images, video and audio, and parses their results in
    // onActivityResult.
    private UploadActionUtil uploadUtil;

    // Data id of the chosen topic. onSubmitAction refuses to submit while it is empty, and it is
    // sent as sort_id, plus as typeid in public-opinion mode.
    protected String sortId;
    // Rebuilt in onMenuClick just before each submit; upLoadData posts to it.
    protected String sendUrl;
    // True only after a located address was shown. The next tap on the location row then asks to
    // remove the location instead of locating again.
    protected boolean location_is_add = false;
    // Sent as baidu_latitude and baidu_longitude. They stay "" until a location arrives, and
    // become "0.0" when the location callback succeeds but Variable.LAT or Variable.LNG is empty.
    protected String latitude = "";
    protected String longitude = "";


    protected Handler mHandler = new Handler();

    // Each flag is true unless api_data sets it to a value ConvertUtils.toBoolean reads as false;
    // the default is "1".
    private boolean showPicButton, showAudioButton,
            showVideoButton;

    // departName and did come from the department picker. In public-opinion mode an empty
    // departName blocks submitting and reopens the picker.
    private String departName = "";
    private String did = "";
    // When equal to "1", enables department mode: the department row is shown and sendUrl gets the
    // did and typeid parameters.
    private String publicOpinion;
    // The popup, its view, list and adapter are created in initPopView only after topics arrive,
    // so they are null before that.
    private PopupWindow selectPop;
    private View selectView;
    private ListView selectList;
    private SelectAdapter selectAdapter;

    // Uses attrs/navBarTitle, falls back to the module name, and then to "".
    private String titleName;
    // Menu id of the confirm button added in initActionBar and handled in onMenuClick.
    private final int MENU_SUBMIT = 1;

    // The order matters. The layout must be set before Injection.init, the config flags must be
    // read before initViews uses them, and initViews must create gridViewAdapter before any
    // listener set in setListener can call update on it. Location and topics then load
    // asynchronously.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute_typeone_send_layout);
        Injection.init(this);
        uploadUtil = new UploadActionUtil(mContext);

        publicOpinion = ConfigureUtils.getMultiValue(api_data, "publicOpinion", "");
        showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showPicButton", "1"));
        showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showAudioButton", "1"));
        showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showVideoButton", "1"));
        titleName = ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ConfigureUtils.getMultiValue(module_data, "name", ""));
        initViews();
        setListener();
        onGetLocation();
        getTagFromNet();
        // Only warns; the screen works the same on mobile data.
        if (!Util.isWifiActive(mContext)) {
            showToast("当前非Wifi环境，请注意流量消耗", 100);
        }
    }

    // Removes any existing MENU_SUBMIT entry before adding it again. The title is the first
    // non-empty of attrs/navBarTitle and module_data's "name".
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setVisibility(View.VISIBLE);
        actionBar.removeMenu(MENU_SUBMIT);
        actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);
        actionBar.setActionView(R.drawable.nav_back_selector);
        actionBar.setTitleGravity(Gravity.CENTER);
        actionBar.setTitle(ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""), (module_data != null ? module_data.get("name") : "")));
    }

    // In public-opinion mode with no department yet, opens the department picker with request code
    // 111 instead of submitting; the user must tap submit again afterwards.
    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_SUBMIT:
                if (TextUtils.equals("1", publicOpinion) && TextUtils.isEmpty(departName)) {
                    showToast("请先选择部门", 0);
                    Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    intent.putExtra("extra", bundle);
                    startActivityForResult(intent, 111);
                } else {
                    // Example: with publicOpinion "1", did "5" and sortId "12", the url ends with
                    // &title=&ispublic=0&did=5&typeid=12 after the access_token parameter.
                    sendUrl = ConfigureUtils.getUrl(api_data, "contribute") + "&access_token=" + Variable.SETTING_USER_TOKEN;
                    if (TextUtils.equals("1", publicOpinion)) {
                        sendUrl = sendUrl + "&title=&ispublic=0&did=" + did + "&typeid=" + sortId;
                    }
                    onSubmitAction();
                }
                break;
            default:
                break;
        }
    }

    // Calls finish() on every entry collected in ImagesSelectionActivity.choicePicsList each time
    // this screen comes back to the front.
    @Override
    protected void onResume() {
        super.onResume();
        if (ImagesSelectionActivity.choicePicsList != null) {
            for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
                ImagesSelectionActivity.choicePicsList.get(i).finish();
            }
        }
    }

    // Sets button visibility from the config flags, prepares the storage folder and the recorder's
    // save path, and creates the grid adapter that later listeners depend on.
    private void initViews() {
        if (TextUtils.equals("1", publicOpinion)) {
            change_layout.setVisibility(View.VISIBLE);
        }
        if (showPicButton) {
            submit_send_camera_img.setVisibility(View.VISIBLE);
        }
        if (showAudioButton) {
            submit_send_record_btn.setVisibility(View.VISIBLE);
        }
        if (showVideoButton) {
            submit_send_audio_img.setVisibility(View.VISIBLE);
        }
        change_text.setTextColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#ffffff"));

        dir = new File(StorageUtils.getPath(mContext));
        if (!dir.exists())
            dir.mkdirs();
        if (dir != null) {
            // The file name is the current time in milliseconds plus .amr, fixed once here, so
            // every recording from this screen goes to that same path.
            submit_send_record_btn.setSavePath(dir.getAbsolutePath() + "/"
                    + System.currentTimeMillis() + ".amr");
        }
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        submit_send_title.setText("请选择" + titleName + "专题");
        // A transparent selector (color 0) removes the pressed highlight on grid cells.
        noScrollgridview.setSelector(new ColorDrawable(0));
        gridViewAdapter = new GridViewAdapter();
        gridViewAdapter.update();
        noScrollgridview.setAdapter(gridViewAdapter);
    }

    // True while the popup is meant to be open and the arrow points up; every path that dismisses
    // the popup resets it and calls callBackPic.
    private boolean isSelect;

    // Called from getTagFromNet only when tagList has entries. The popup is Variable.WIDTH minus
    // 20dp wide. Its height is a fixed 180dp for more than 4 topics, so the list scrolls, and
    // wraps its content otherwise.
    private void initPopView() {
        selectView = LayoutInflater.from(mContext).inflate(R.layout.contribute_typeone_pop_layout, null);
        selectList = (ListView) selectView.findViewById(R.id.submit_select_list);
        int height;
        if (tagList != null && tagList.size() > 4) {
            height = Util.toDip(180);
        } else {
            height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        selectPop = new PopupWindow(selectView, Variable.WIDTH - Util.toDip(20), height, true);
        selectPop.setContentView(selectView);
        selectPop.setOutsideTouchable(true);
        selectPop.setFocusable(true);
        // Touches that reach the popup's root view close it. Returning false lets the touch
        // continue, so the click listener below may also run and finds the popup already closed.
        selectView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selectPop != null && selectPop.isShowing()) {
                    selectPop.dismiss();
                    isSelect = false;
                    callBackPic();
                }
                return false;
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPop != null && selectPop.isShowing()) {
                    selectPop.dismiss();
                    isSelect = false;
                    callBackPic();
                }
            }
        });


        selectAdapter = new SelectAdapter(tagList);
        selectList.setAdapter(selectAdapter);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectAdapter != null) {
                    selectAdapter.setSelectedItem(position);
                    city_cur_position = position;
                    if (selectPop != null && selectPop.isShowing()) {
                        selectPop.dismiss();
                    }
                    isSelect = false;
                    callBackPic();
                    SubmitTagBean bean = (SubmitTagBean) selectAdapter.getItem(position);
                    if (bean != null) {
                        sortId = bean.getDataId();
                        submit_send_title.setText(bean.getName());
                    }
                }
            }
        });
    }

    // Puts the arrow back to its down state; called on every close of the popup.
    private void callBackPic() {
        submit_send_title_select.setImageResource(R.drawable.contribute_typeone_send_arrow_down);
    }

    // Wires every control. The media buttons share one rule: a new audio or video is accepted only
    // while both videoUrl and recordUrl are empty.
    private void setListener() {
        submit_send_footer_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                return false;
            }
        });

        // 图片点击监听
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int arg2, long arg3) {
                // Positions at or past the image count are media cells. Example: with 2 images and
                // 1 video, tapping position 2 confirms, removes videoList index 0, and clears both
                // paths and the type.
                if (videoList != null && arg2 >= Bimp.drr.size()) {
                    MMAlert.showAlert(mContext, null, "删除附件?",
                            "提示", null, null, new MMAlert.OnDialogClick() {
                                @Override
                                public void onOkListener(String mark) {
                                    submit_send_record_img.setVisibility(View.GONE);
                                    submit_send_record_btn.setVisibility(View.VISIBLE);
                                    videoList.remove(arg2 - Bimp.drr.size());
                                    currentVideoType = -1;
                                    recordUrl = "";
                                    videoUrl = "";
                                    gridViewAdapter.update();
                                }

                                @Override
                                public void onClickPreListener(EditText editText) {

                                }


                                @Override
                                public void onCancelListener(EditText editText) {
                                }
                            }, true);

                } else {
                    // Image cells open the preview at the tapped position, which is also the
                    // image's index in Bimp.drr.
                    Bundle bundle = new Bundle();
                    bundle.putInt("current_position", arg2);
                    Go2Util.go2ImagesPreview(mContext, bundle);
                }
            }
        });

        change_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same picker and request code as in onMenuClick; the result is handled in
                // onActivityResult.
                Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, 111);
            }
        });

        submit_send_location_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });

        submit_pager_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Appends the phrase plus a space to the current text, then moves the cursor to
                // the end.
                submit_content_edit.setText(submit_content_edit.getText()
                        .toString() + sortCuts.get(arg2) + " ");
                submit_content_edit.setSelection(submit_content_edit.getText()
                        .length());
            }
        });

        submit_send_audio_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (TextUtils.isEmpty(videoUrl)
                        && TextUtils.isEmpty(recordUrl)) {
                    uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
                        @Override
                        public void onUploadAction(String action, Intent intent, int requestCode, Boolean update) {
                            startActivityForResult(intent, requestCode);
                        }
                    });
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });

        submit_send_record_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(videoUrl)
                        && TextUtils.isEmpty(recordUrl)) {
                    submit_send_record_btn.setVisibility(View.VISIBLE);
                    submit_send_record_img.setVisibility(View.GONE);
                    submit_send_record_btn.setLongClickable(true);
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });

        submit_send_record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(videoUrl)
                        && TextUtils.isEmpty(recordUrl)) {
                    // When the listener reports update=true, the in-app record button is shown
                    // instead; otherwise the returned intent is started and its result arrives in
                    // onActivityResult.
                    uploadUtil.onUploadRecordAction(new UploadActionUtil.OnUploadActionListener() {
                        @Override
                        public void onUploadAction(String type, Intent intent, int requestCode, Boolean update) {
                            if (update) {
                                submit_send_record_btn.setVisibility(View.VISIBLE);
                                submit_send_record_img.setVisibility(View.GONE);
                                submit_send_record_btn.setLongClickable(true);
                            } else {
                                startActivityForResult(intent, requestCode);
                            }
                        }
                    });
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });

        // Stores the recording path, swaps in the record image, and adds a fixed audio icon to
        // videoList so the grid shows it as a media cell.
        submit_send_record_btn.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
            public void onFinishedRecord(String audioPath) {
                recordUrl = audioPath;
                submit_send_record_img.setVisibility(View.VISIBLE);
                submit_send_record_btn.setVisibility(View.GONE);
                Bitmap bm = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.audio_2x);
                currentVideoType = 1;
                videoList.add(bm);
                gridViewAdapter.update();
            }
        });

        // Returning true consumes the long press when no media is attached; with media it shows
        // the limit message and returns false.
        submit_send_record_btn
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        if (TextUtils.isEmpty(videoUrl)
                                && TextUtils.isEmpty(recordUrl)) {
                            return true;
                        } else {
                            showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                            return false;
                        }
                    }
                });

        submit_send_camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: with 10 paths in Bimp.drr the picker is not opened; with 9 it is, and a
                // returned image makes 10.
                if (Bimp.drr != null && Bimp.drr.size() >= 10) {
                    showToast("为保证上传效率，每次提交仅限10张图片", 0);
                } else {
                    uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                        @Override
                        public void onUploadAction(String type, Intent intent, int requestCode, Boolean update) {
                            startActivityForResult(intent, requestCode);
                        }
                    }, false);
                }
            }
        });

        // Toggles the popup. It opens only when tagList has entries, because selectPop is created
        // only then, and it re-highlights the last chosen topic.
        submit_send_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect) {
                    isSelect = false;
                    callBackPic();
                    if (selectPop != null && selectPop.isShowing()) {
                        selectPop.dismiss();
                    }
                } else {
                    isSelect = true;
                    submit_send_title_select.setImageResource(R.drawable.contribute_typeone_send_arrow_up);
                    if (tagList != null && tagList.size() > 0) {
                        selectPop.showAsDropDown(submit_send_title_layout);
                        if (selectAdapter != null) {
                            selectAdapter.setSelectedItem(city_cur_position);
                        }
                    }
                }
            }
        });
    }

    // Works as a toggle. When a location is shown, it confirms and clears the coordinates and the
    // address. Otherwise it requests a location, which needs a connection.
    private void onGetLocation() {
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？",
                    "提示", null, null, new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String mark) {
                            latitude = "";
                            longitude = "";
                            submit_send_location_img
                                    .setImageResource(R.drawable.share_icon_location_off_2x);
                            submit_send_location_btn.setText("");
                            location_is_add = false;
                        }

                        @Override
                        public void onClickPreListener(EditText editText) {

                        }


                        @Override
                        public void onCancelListener(EditText editText) {
                        }
                    }, true);
        } else {
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
            } else {
                LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

                    @Override
                    public void onReceiveLocationSuccess(BDLocation location) {
                        submit_send_location_loading_progress
                                .setVisibility(View.GONE);
                        // Coordinates are read from Variable.LAT and Variable.LNG, not from the
                        // BDLocation argument. Without an address, latitude and longitude are kept
                        // but location_is_add stays false, so the next tap locates again.
                        if (!TextUtils.isEmpty(Variable.LAT)
                                && !TextUtils.isEmpty(Variable.LNG)) {
                            latitude = Variable.LAT;
                            longitude = Variable.LNG;
                            if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                                submit_send_location_btn
                                        .setText(Variable.LOCATION_ADDRESS);
                                submit_send_location_img
                                        .setImageResource(R.drawable.share_icon_location_on_2x);
                                location_is_add = true;
                            }
                        } else {
                            latitude = "0.0";
                            longitude = "0.0";
                        }
                    }

                    @Override
                    public void onReceiveLocationFail() {
                        submit_send_location_loading_progress
                                .setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    // Phone number from the dialog, sent as "tel".
    protected String tel = "";

    // Set right after upLoadData starts the request and cleared by handler when it ends, so a
    // second submit during an upload only shows a message.
    protected boolean isUploading = false;

    // Checks in order: a topic is chosen, no upload is running, the network is up, and the content
    // is not blank. Only then does it check the login requirement and ask for the phone number.
    protected void onSubmitAction() {
        if (Util.isEmpty(sortId)) {
            showToast("请选择栏目", 0);
        } else if (isUploading) {
            showToast(R.string.uploading, 0);
        } else {
            String content = submit_content_edit.getText().toString().trim();
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 100);
            } else if (TextUtils.isEmpty(content)) {
                showToast(R.string.input_submit, 0);
            } else {
                // When attrs/need_contribute_login is "1" and there is no token, it opens login.
                // The callback it installs only clears itself, so nothing here resubmits and the
                // user must tap submit again.
                if (TextUtils
                        .equals(
                                "1",
                                ConfigureUtils.getMultiValue(module_data,
                                        "attrs/need_contribute_login", "0"))
                        && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                        @Override
                        public void loginCallBack(Context c) {
                            ILoginCallBack.clearLoginCallBack();
                        }
                    };
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    showDialog();
                }
            }
        }
    }

    // Empty or null input is rejected before CheckUtil.checkPHONE is called.
    protected boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return CheckUtil.checkPHONE(mobiles);
        }
    }

    // Asks for a phone number and starts the upload only when it passes isMobileNO; an invalid
    // number shows a message and starts nothing.
    protected void showDialog() {
        MMAlert.showInputDialog(mContext, Util.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x), getString(R.string.input_mobile), new MMAlert.OnDialogClick() {
            @Override
            public void onClickPreListener(EditText editText) {
                // Prefills from Variable.SETTING_USER_MOBILE when set; otherwise it uses the
                // number stored in shared preferences under the key Variable.SETTING_USER_ID, when
                // a user id exists.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    editText.setText(Variable.SETTING_USER_MOBILE);
                    editText.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else {
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                        String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                        if (!TextUtils.isEmpty(tel)) {
                            editText.setText(tel);
                            editText.setSelection(tel.length());
                        }
                    }
                }
            }

            @Override
            public void onOkListener(String mark) {
                // tel is kept even when invalid; a later valid entry overwrites it before
                // upLoadData reads it.
                tel = mark;
                if (isMobileNO(mark)) {
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                        mSharedPreferenceService.put(Variable.SETTING_USER_ID, mark);
                    }
                    upLoadData();
                    isUploading = true;
                } else {
                    showToast(R.string.input_right_mobile, 0);
                }
            }

            @Override
            public void onCancelListener(EditText editText) {
                Util.hideSoftInput(editText);
            }

        });
    }

    // Builds the multipart map and posts it to sendUrl. Every outcome becomes a Message for
    // handler: what=0 success, 2 progress, 3 failure text.
    private void upLoadData() {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("videofile", new File(videoUrl));
        }
        int size = Bimp.drr.size();
        for (int i = 0; i < size; i++) {
            String photoPath = Bimp.drr.get(i);
            // The index from Bimp.drr is kept, so an empty path leaves a gap. Example: paths "a",
            // "" and "c" give photos[0] and photos[2].
            if (!TextUtils.isEmpty(photoPath))
                map.put("photos[" + i + "]", new File(photoPath));
        }
        // Both attachments use the key "videofile", so if recordUrl and videoUrl were both set,
        // the recording would replace the video in the map.
        if (!TextUtils.isEmpty(recordUrl)) {
            map.put("videofile", new File(recordUrl));
        }
        String content = submit_content_edit.getText().toString().trim();
        map.put("content", content);
        map.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
        map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
        map.put("baidu_latitude", latitude);
        map.put("baidu_longitude", longitude);

        mDataRequestUtil.postWithProgress(sendUrl,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String serverResponse) {
                        try {
                            // The response is told apart by substrings. "[{" is a JSON array whose
                            // first object has msg, id and copywriting_credit. "ErrorText" is an
                            // error object. "msg" is a plain result object. Anything else counts
                            // as failure.
                            if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("[{")) {
                                JSONArray array = new JSONArray(serverResponse);
                                JSONObject obj = array.getJSONObject(0);
                                String id = JsonUtil.parseJsonBykey(obj, "id");
                                String ms = JsonUtil.parseJsonBykey(obj, "msg");
                                String score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                                // Success when msg is "提交成功" or when an id is returned; the credit
                                // string becomes msg.obj for the score animation.
                                if (ms.equals("提交成功")) {
                                    Message msg = new Message();
                                    msg.obj = score;
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else if (!TextUtils.isEmpty(id)) {
                                    Message msg = new Message();
                                    msg.obj = score;
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.obj = getString(R.string.upload_fail);
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                            } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorText")) {
                                JSONObject jsonObject = new JSONObject(serverResponse);
                                String errorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                                Message msg = new Message();
                                // Falls back to the generic failure text when ErrorText is empty,
                                // "null", or the two-character string of two quotes.
                                if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                                    msg.obj = errorText;
                                } else {
                                    msg.obj = getString(R.string.upload_fail);
                                }
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("msg")) {
                                JSONObject jsonObject = new JSONObject(serverResponse);
                                String msg = JsonUtil.parseJsonBykey(jsonObject, "msg");
                                if (msg.equals("提交成功")) {
                                    // This branch sends no obj, so handler shows success without
                                    // the score animation.
                                    handler.sendEmptyMessage(0);
                                } else {
                                    Message mess = new Message();
                                    mess.obj = getString(R.string.upload_fail);
                                    mess.what = 3;
                                    handler.sendMessage(mess);
                                }
                            } else {
                                Message msg = new Message();
                                msg.obj = getString(R.string.upload_fail);
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.obj = getString(R.string.upload_fail);
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String message) {
                        Message msg = new Message();
                        msg.obj = getString(R.string.upload_fail);
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }, new DataRequestUtil.ProgressResponseListener() {
                    @Override
                    public void progressResponse(int progressNum) {
                        // Each progress callback becomes a what=2 Message with the percent in
                        // arg1.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = progressNum;
                        handler.sendMessage(msg);
                    }
                }, map);
    }

    // Last reported percent; reset to 0 whenever an upload finishes.
    protected int progressNum = 0;

    // Created as a field during activity construction, so its messages are handled on the main
    // thread. That lets the request callbacks change views safely only by going through it.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: hides the progress, shows the score when a credit string came back,
                // empties the shared image list, clears isUploading and closes the screen.
                case 0:
                    progressNum = 0;
                    submit_pager_loading_progress_layout
                            .setVisibility(View.GONE);
                    showToast(R.string.upload_success, 102);
                    if (msg.obj != null) {
                        upLoadSuccessCallBack((String) msg.obj, "");
                    }
                    clearCurrentPics();
                    isUploading = false;
                    finish();
                    break;
                // Generic failure with a fixed message; no code in this class sends what=1.
                case 1:
                    progressNum = 0;
                    submit_pager_loading_progress_layout
                            .setVisibility(View.GONE);
                    showToast(R.string.upload_fail, 101);
                    isUploading = false;
                    break;
                // Example: arg1 45 sets the bar to 45 and the label to "45%".
                case 2:
                    progressNum = msg.arg1;
                    submit_pager_loading_progress_layout
                            .setVisibility(View.VISIBLE);
                    submit_pager_loading_progress.setProgress(progressNum);
                    submit_pager_loading_text.setText(progressNum + "%");
                    break;
                // Failure with its text in msg.obj; clearing isUploading allows another try.
                case 3:// 获取错误
                    progressNum = 0;
                    submit_pager_loading_progress_layout
                            .setVisibility(View.GONE);
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    isUploading = false;
                    break;
            }
        }

    };

    // Has an empty body, so nothing the base class does in left2Right runs for this screen.
    @Override
    protected void left2Right() {
    }

    // Shows the score animation only for a real value. Example: "5" shows it, while "", "0" and
    // "false" do not.
    protected void upLoadSuccessCallBack(String mark1, String mark2) {
        if (!Util.isEmpty(mark1) && !TextUtils.equals("false", mark1)
                && !TextUtils.equals("0", mark1)) {
            ShareCallBack.showScoreAnimofCenterText(mContext, mark1, "", 0,
                    true);
        }
    }

    // Stores the raw response with Util.save along with the url, then parses topics. When topics
    // exist, the first one's brief becomes the content hint and its id is used to load quick
    // phrases; picking another topic later does not reload them.
    private void getTagFromNet() {
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!TextUtils.isEmpty(t)) {
                            Util.save(fdb, DBAppBean.class, t, url);
                            try {
                                tagList = SubmitJsonUtil.getSubmitTag(t);
                                if (tagList != null && tagList.size() > 0) {
                                    initPopView();
                                    submit_send_title_layout
                                            .setVisibility(View.VISIBLE);
                                    submit_content_edit.setHint(tagList.get(0)
                                            .getBrief());
                                    getSortCut(tagList.get(0).getDataId());
                                } else {
                                    submit_send_title_layout
                                            .setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String message) {
                        // The message differs by connectivity: a server error while online, or no
                        // connection.
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        } else {
                            showToast(R.string.no_connection, 100);
                        }
                    }
                });
    }

    // Requests the quick phrases for one topic id, appended as &id=. Only a response containing
    // "[" is parsed, as a JSON array of strings.
    private void getSortCut(String id) {
        String url = ConfigureUtils.getUrl(api_data, "contribute_fastinput");
        url += "&id=" + id;
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        sortCuts = new ArrayList<String>();
                        try {
                            if (!TextUtils.isEmpty(t) && t.contains("[")) {
                                JSONArray array = new JSONArray(t);
                                int l = array.length();
                                for (int i = 0; i < l; i++) {
                                    sortCuts.add(array.getString(i));
                                }
                            }
                            // An empty result hides the label with INVISIBLE, so its space stays
                            // in the layout, and still installs an empty adapter.
                            if (sortCuts == null || sortCuts.size() == 0) {
                                sortCuts = new ArrayList<>();
                                submit_pager_sort_text
                                        .setVisibility(View.INVISIBLE);
                            } else {
                                submit_pager_sort_text
                                        .setVisibility(View.VISIBLE);
                            }
                            getSortCutHandler();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String message) {
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        } else {
                            showToast(R.string.no_connection, 100);
                        }
                    }
                });
    }

    // Wraps each phrase in a map under "sort_cut" for SimpleAdapter. Columns are 1 for one phrase,
    // 2 for two, and 3 otherwise, including zero phrases.
    public void getSortCutHandler() {
        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (String s : sortCuts) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort_cut", s);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(mContext, data,
                R.layout.submit_tag_item, new String[]{"sort_cut"},
                new int[]{R.id.submit_tag_item_text});
        if (sortCuts.size() == 1) {
            submit_pager_gridview.setNumColumns(1);
        } else if (sortCuts.size() == 2) {
            submit_pager_gridview.setNumColumns(2);
        } else {
            submit_pager_gridview.setNumColumns(3);
        }
        submit_pager_gridview.setAdapter(adapter);
    }

    // Shows image paths from Bimp.drr first, then the media thumbnails from videoList; getItem and
    // getItemId are not used for lookups.
    @SuppressLint("HandlerLeak")
    private class GridViewAdapter extends BaseAdapter {

        /**
         * Posts notifyDataSetChanged to the calling thread's looper, so the refresh runs after the
         * current event finishes.
         */
        public void update() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return (Bimp.drr.size() + videoList.size());
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.images_item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.item_relative = (RelativeLayout) convertView
                        .findViewById(R.id.post_edit_video_layout);
                holder.video_image = (ImageView) convertView
                        .findViewById(R.id.post_edit_pic_4);
                holder.video_image_play_bt = (ImageView) convertView
                        .findViewById(R.id.post_edit_video_play_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Image cells hide the media layout and load the file into the image view; media cells
            // do the reverse, indexing videoList by position minus the image count.
            if (position < Bimp.drr.size() && position >= 0) {
                holder.item_relative.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImg(mContext, new File(Bimp.drr.get(position)), holder.image, ImageLoaderUtil.loading_50);

            } else {
                holder.item_relative.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                // Play icon shown for a video (0) and hidden for audio (1); views are recycled, so
                // both branches must set it.
                if (currentVideoType == 0) {
                    holder.video_image_play_bt.setVisibility(View.VISIBLE);
                } else if (currentVideoType == 1) {
                    holder.video_image_play_bt.setVisibility(View.GONE);
                }
                holder.video_image.setImageBitmap(videoList.get(position
                        - Bimp.drr.size()));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public RelativeLayout item_relative;
            public ImageView video_image;
            public ImageView video_image_play_bt;
        }
    }

    // Assigned in initViews and recreated in onRestart if missing; every update call relies on it
    // being set.
    private GridViewAdapter gridViewAdapter;

    // A successful result for request 111 carries the chosen department as a serializable "bean".
    // Every other result, including a cancelled 111, is handed to uploadUtil, which calls back
    // with an image, video or recording.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == 111) {
            if (data != null) {
                SubmitTagBean bean = (SubmitTagBean) data.getSerializableExtra("bean");
                departName = bean.getName();
                did = bean.getDataId();
                depart_text.setText("您当前已选择的部门：" + bean.getName());
            }

        } else {
            uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveVideoResult(String path, Bitmap CoverImage, Boolean fromCamera) {
                    // Stores the video path and its cover, when one was produced, and marks the
                    // attachment as video so the grid shows a play icon.
                    videoUrl = path;
                    if (CoverImage != null) {
                        videoList.add(CoverImage);
                    }
                    currentVideoType = 0;
                    gridViewAdapter.update();
                    submit_send_record_img
                            .setVisibility(View.VISIBLE);
                    submit_send_record_btn
                            .setVisibility(View.GONE);
                }

                @Override
                public void onSaveRecordResult(String path, Bitmap CoverImage) {
                    // Stores the recording path and adds the audio icon, matching what
                    // onFinishedRecord does for in-app recordings.
                    recordUrl = path;
                    submit_send_record_img
                            .setVisibility(View.VISIBLE);
                    submit_send_record_btn
                            .setVisibility(View.GONE);
                    Bitmap bm = BitmapFactory.decodeResource(
                            mContext.getResources(), R.drawable.audio_2x);
                    currentVideoType = 1;
                    videoList.add(bm);
                }

                @Override
                public void onSaveImageResult(String path, Bitmap photoBmp, Boolean updateView) {
                    // Only when updateView is false is the path added to the shared image list and
                    // the grid refreshed.
                    if (!updateView) {
                        Bimp.drr.add(path);
                        gridViewAdapter.update();
                    }
                }
            });
        }
    }

    // Refreshes the grid on return, since its image count comes from the static Bimp.drr list
    // rather than from this activity.
    @Override
    protected void onRestart() {
        if (gridViewAdapter == null) {
            gridViewAdapter = new GridViewAdapter();
        }
        gridViewAdapter.update();
        super.onRestart();
    }

    // Empties the static image list so its paths do not carry over to the next time this screen
    // opens.
    @Override
    protected void onDestroy() {
        clearCurrentPics();
        super.onDestroy();
    }

    // Back clears the images and leaves through goBackFI_SR; returning true consumes every key,
    // back or not.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearCurrentPics();
            goBackFI_SR();
        }
        return true;
    }

    // Called on success, on back and in onDestroy, so it can run more than once for one screen.
    public void clearCurrentPics() {
        Bimp.clearContainer();
        Util.hideSoftInput(submit_content_edit);
    }

    // Index of the last picked topic, highlighted when the popup reopens; it starts at 0, so the
    // first topic is highlighted before any pick.
    private int city_cur_position = 0;

    // Lists the topics in the popup and colors the selected row with attrs/button_backgroundcolor
    // and the others with attrs/columnFontColor.
    private class SelectAdapter extends BaseAdapter {
        private List<SubmitTagBean> selectList = new ArrayList<SubmitTagBean>();
        private int selectedItem = -1;
        private int defaultColor;
        private int selectColor;

        public SelectAdapter(List<SubmitTagBean> selectList) {
            // Keeps the list it is given, here tagList itself, replacing the empty list from the
            // field initializer.
            this.selectList = selectList;
            defaultColor = ConfigureUtils.getMultiColor(module_data, "attrs/columnFontColor", "#757575");
            selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
        }

        @Override
        public int getCount() {
            return selectList.size();
        }

        @Override
        public Object getItem(int position) {
            return selectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the index and redraws the list so only that row takes the selected color; -1
         * selects none.
         */
        public void setSelectedItem(int index) {
            this.selectedItem = index;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.contribute_typeone_select_item, null);
                holder.selectTv = (TextView) convertView
                        .findViewById(R.id.send_select_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.selectTv.setText(selectList.get(position).getName());
            if (position == selectedItem)
                holder.selectTv.setTextColor(selectColor);
            else
                holder.selectTv.setTextColor(defaultColor);
            return convertView;
        }

        class ViewHolder {
            TextView selectTv;
        }
    }
}
