/*
 * Builds and runs a screen where a user writes a contribution and posts it as a multipart form:
 * text, up to three photos, either one video or one audio clip, optional coordinates, a category
 * chosen from tabs, and, when publicOpinion is "1", a department. getContentView reads
 * configuration, finds the views, starts the location lookup and the category request, and wires
 * the listeners. The category response drives getSortCut, which fills the shortcut-phrase grid,
 * and, when cssid is "20", getColumnTagFromNet, which builds a row of column buttons; both paths
 * update sortId. Attachments are chosen through UploadActionUtil, whose results arrive in
 * onActivityResult and land in picList/pathMap, videoUrl or recordUrl. Submitting runs
 * onMenuClick, then onSubmitAction, an optional phone dialog and upLoadData, whose callbacks post
 * Messages that handler turns into progress, toasts and finishing the activity.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordButton;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributeEditFragment extends BaseSimpleFragment implements ModuleBackEvent {

    protected LinearLayout mSendBtn;

    protected TextView mTitleTv;
    protected ImageView mBackBtn;

    protected ProgressBar mLocationProgress;
    protected TextView mLocationText;//位置
    protected ImageView mLocationImg;

    /**
     * Helper that builds the picker, camera and recorder intents and decodes their results;
     * created first in getContentView because setListener and onActivityResult both call it.
     */
    private UploadActionUtil fc;
    /**
     * Storage directory from StorageUtils, created if missing; in-place audio recordings are
     * written into it.
     */
    protected File dir;
    /**
     * Same storage path, re-read and created again by changeFile.
     */
    protected String fileDir;
    protected String filepath;
    protected Long totalSize;
    protected EditText mContentEt;
    /**
     * View ids copied at the end of getContentView so confirmDelete can tell the audio slot and
     * the video layout apart from the photo slots.
     */
    protected int RECORD_ID, VIDEO_ID, VIDEO_LAYOUT_ID;
    protected ImageView mMicorBtn;
    private ImageView mCameraBtn;
    private ImageView mVideoBtn;

    protected RecordButton mRecordBtn;

    protected ImageView recordImg;//录音内容显示

    protected RelativeLayout mVideoLayout;

    protected ImageView videoImg;//视频图片

    protected ImageView mVideoPlayImg;//播放视频按钮

    /**
     * Upload progress widgets, shown by handler message 2 and hidden when an upload ends.
     */
    protected LinearLayout progress_layout;
    protected TextView progressText;
    protected ProgressBar progressBar;
    /**
     * Last value received from the upload progress callback; reset to 0 by every handler case that
     * ends an upload.
     */
    protected int progressNum = 0;//进度

    private HorizontalScrollView contribute_tablayout;
    private LinearLayout contribute_title_menu;

    /**
     * True only after a location fix with a non-empty address has been shown; while true, tapping
     * the location icon asks to remove the location instead of fetching a new one.
     */
    protected boolean location_is_add = false;
    /**
     * Set just before upLoadData runs and cleared by handler cases 0, 1 and 3; onSubmitAction
     * refuses to start a second upload while it is true.
     */
    protected boolean isUploading = false;//是否正在上传

    protected Handler mHandler = new Handler();

    /**
     * Phone number entered in the mobile dialog, sent as the "tel" form field.
     */
    protected String tel = "";
    /**
     * Coordinates sent with the post: empty when no location is attached, "0.0" when the location
     * callback succeeded but the global coordinates were empty.
     */
    protected String latitude = "";
    protected String longitude = "";
    /**
     * Rebuilt in onMenuClick before each submission, so it always carries the token current at
     * that moment.
     */
    protected String sendUrl;

    /**
     * File paths of attached photos in the order they were added; the camera button refuses a
     * fourth photo, and onSaveImageResult only has three slots to fill.
     */
    protected ArrayList<String> picList = new ArrayList<String>();    //照片

    /**
     * Path of the attached video; the video and microphone buttons only open a picker while both
     * this and recordUrl are empty, so at most one of the two is set.
     */
    protected String videoUrl;                //视频
    protected String recordUrl;                //录音

    /**
     * Category id sent as sort_id; set by the first loaded category, by tab selection and by the
     * column buttons, whichever ran last.
     */
    protected String sortId;            //模块分类ID

    /**
     * Maps a photo ImageView id to the file shown in it; a slot counts as occupied while it has an
     * entry, and confirmDelete uses the entry to remove the matching path from picList.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, String> pathMap = new HashMap<Integer, String>();

    /**
     * Path handed back by the image action listener when the camera or gallery intent is launched.
     */
    protected static String imgPath;

    /**
     * Categories from the contribute_sort request; tab position n corresponds to tagList index n
     * because initRadioGroup keeps their order.
     */
    private ArrayList<SubmitTagBean> tagList;
    /**
     * Column entries for the current category, loaded only when cssid is "20"; button index n
     * corresponds to menuList index n.
     */
    private ArrayList<SubmitTagBean> menuList;
    /**
     * Shortcut phrases for the grid; grid position n corresponds to sortCuts index n.
     */
    private ArrayList<String> sortCuts;

    /**
     * When "1", a department must be chosen before submitting and the department row is shown.
     */
    private String publicOpinion;
    /**
     * Department name and id from PublicOpinionSortActivity; an empty departName means none has
     * been picked yet.
     */
    private String departName = "";
    private String did = "";
    private TextView changeText;
    private TextView departText;
    private LinearLayout change_layout;
    /**
     * When "20", each category change also loads a row of column buttons.
     */
    private String cssid;
    private TabLayout tabLayout;
    private boolean showPicButton;
    private boolean showAudioButton;
    private boolean showVideoButton;
    /**
     * Unless this is exactly "1", onSubmitAction shows the phone-number dialog before uploading;
     * when it is "1", the upload starts directly.
     */
    private String isNeedPhoneNum;

    /**
     * The ModuleBackEvent callbacks do nothing here; closing the screen goes through menu id -2 in
     * onMenuClick.
     */
    @Override
    public void goBack() {

    }

    @Override
    public void right2Left() {
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void left2Right() {
    }

    /**
     * The three photo slot ids, in the order onSaveImageResult tries them.
     */
    protected int[] imageIds;

    @Override
    @SuppressLint("InflateParams")
    protected View getContentView(LayoutInflater inflater) {
        fc = new UploadActionUtil(mContext);
        LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.submit_send_edit, null);
        // Configuration flags; the three button flags default to "1" when the key is absent, and
        // cssid and isNeedPhoneNum default to an empty string, so the equals calls below never see
        // null.
        publicOpinion = ConfigureUtils.getMultiValue(api_data, "publicOpinion", "");
        showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showPicButton", "1"));
        showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showAudioButton", "1"));
        showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showVideoButton", "1"));
        cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");
        isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data, "attrs/isNeedPhoneNum", "");
        tabLayout = (TabLayout) mContentView.findViewById(R.id.tab_layout);
        tabLayout.setModule_data(module_data);
        // A tab can be selected before or without categories loaded, so the index is checked
        // against tagList first; only then are the shortcuts, hint and optional columns refreshed
        // for the new category, while the tab position is always updated.
        tabLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                if (tagList != null && tagList.size() > position) {
                    sortId = tagList.get(position).getDataId();
                    getSortCut(sortId);
                    mContentEt.setHint(tagList.get(position).getBrief());
                    if (cssid.equals("20"))
                        getColumnTagFromNet(sortId);
                }
                tabLayout.updatePosition(position, true);
            }
        });
        ImageView cursor_underline = (ImageView) mContentView.findViewById(R.id.cursor_underline);
        // The underline shows only the configured colour: the colour is set as background and any
        // image is cleared.
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(module_data));
        cursor_underline.setImageDrawable(null);
        imageIds = new int[]{R.id.submit_send_photo1, R.id.submit_send_photo2, R.id.submit_send_photo3};

        // Makes sure the storage directory exists before the record button is given a file path
        // inside it.
        dir = new File(StorageUtils.getPath(mContext));
        if (!dir.exists()) dir.mkdirs();
        contribute_tablayout = (HorizontalScrollView) mContentView.findViewById(R.id.contribute_tablayout);
        contribute_title_menu = (LinearLayout) mContentView.findViewById(R.id.contribute_title_menu);
        mGridView = (NoScrollGridView) mContentView.findViewById(R.id.submit_pager_gridview);
        mContentEt = (EditText) mContentView.findViewById(R.id.submit_content_edit);
        mCameraBtn = (ImageView) mContentView.findViewById(R.id.submit_send_photo_btn);
        mVideoBtn = (ImageView) mContentView.findViewById(R.id.submit_send_video_btn);
        mMicorBtn = (ImageView) mContentView.findViewById(R.id.submit_send_record_btn);
        mRecordBtn = (RecordButton) mContentView.findViewById(R.id.submit_send_recordbtn_btn);
        mLocationImg = (ImageView) mContentView.findViewById(R.id.submit_send_location_img);
        mLocationText = (TextView) mContentView.findViewById(R.id.submit_send_location_text);
        mLocationProgress = (ProgressBar) mContentView.findViewById(R.id.submit_send_location_loading_progress);

        picImg1 = (ImageView) mContentView.findViewById(R.id.submit_send_photo1);
        picImg2 = (ImageView) mContentView.findViewById(R.id.submit_send_photo2);
        picImg3 = (ImageView) mContentView.findViewById(R.id.submit_send_photo3);
        videoImg = (ImageView) mContentView.findViewById(R.id.submit_send_video);

        recordImg = (ImageView) mContentView.findViewById(R.id.submit_send_record);
        mVideoLayout = (RelativeLayout) mContentView.findViewById(R.id.submit_send_video_layout);
        mVideoPlayImg = (ImageView) mContentView.findViewById(R.id.submit_send_video_play_btn);
        progressText = (TextView) mContentView.findViewById(R.id.submit_pager_loading_text);
        progressBar = (ProgressBar) mContentView.findViewById(R.id.submit_pager_loading_progress);
        progress_layout = (LinearLayout) mContentView.findViewById(R.id.submit_pager_loading_progress_layout);
        // The recording path is fixed once per view creation, named by the current time in
        // milliseconds with an .amr extension.
        if (dir != null) {
            mRecordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
        }
        changeText = (TextView) mContentView.findViewById(R.id.change_text);
        departText = (TextView) mContentView.findViewById(R.id.depart_text);
        change_layout = (LinearLayout) mContentView.findViewById(R.id.change_layout);
        // Department selection row is visible only in public-opinion mode.
        if (TextUtils.equals("1", publicOpinion)) {
            change_layout.setVisibility(View.VISIBLE);
        }
        // Each attachment button appears only when its configuration flag converts to true.
        if (showPicButton) {
            mCameraBtn.setVisibility(View.VISIBLE);
        }
        if (showAudioButton) {
            mMicorBtn.setVisibility(View.VISIBLE);
        }
        if (showVideoButton) {
            mVideoBtn.setVisibility(View.VISIBLE);
        }
        // All views are found before these calls, because the location and category callbacks
        // write to them; setListener also needs every view set.
        changeFile();
        onGetLocation();
        getTagFromNet();

        setListener();

        // Warns once per screen that uploads will use mobile data when Wi-Fi is not active.
        if (!Util.isWifiActive(mContext)) {
            showToast("当前非Wifi环境，请注意流量消耗", 100);
        }
        RECORD_ID = R.id.submit_send_record;
        VIDEO_LAYOUT_ID = R.id.submit_send_video_layout;
        VIDEO_ID = R.id.submit_send_video;
        // The department link takes the module's button colour, white when unset.
        changeText.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setVisibility(View.VISIBLE);
        // The submit item is removed and re-added with this screen's confirm icon.
        actionBar.removeMenu(MENU_SUBMIT);
        actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);
        // Only when hosted by ContributeEditActivity does the bar get a back icon and a centred
        // title: navBarTitle if set, otherwise the module name, or empty when module_data is null.
        if (getActivity() instanceof ContributeEditActivity) {
            actionBar.setActionView(R.drawable.nav_back_selector);
            actionBar.setTitleGravity(Gravity.CENTER);
            actionBar.setTitle(ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""), module_data != null ? module_data.get("name") : ""));
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
        }
    }

    /**
     * Menu id of the submit action added in initActionBar.
     */
    private final int MENU_SUBMIT = 1;

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Id -2 closes the screen, hiding the keyboard first.
            case -2:
                Util.hideSoftInput(mContentEt);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            case MENU_SUBMIT:
                // In public-opinion mode without a department, submit opens the department picker
                // with request code 111 instead; onActivityResult stores the choice and the user
                // has to submit again.
                if (TextUtils.equals("1", publicOpinion) && TextUtils.isEmpty(departName)) {
                    showToast("请先选择部门", 0);
                    Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    intent.putExtra("extra", bundle);
                    startActivityForResultByChild(intent, 111);
                    return;
                }
                // The token is appended on every submit; in public-opinion mode the department and
                // category are also appended, so did "5" and sortId "12" add
                // "&title=&ispublic=0&did=5&typeid=12".
                sendUrl = ConfigureUtils.getUrl(api_data, "contribute") + "&access_token=" + Variable.SETTING_USER_TOKEN;
                if (TextUtils.equals("1", publicOpinion)) {
                    sendUrl += "&title=&ispublic=0&did=" + did + "&typeid=" + sortId;
                }
                onSubmitAction();
                break;
            default:
                break;
        }
    }

    /**
     * Sets fileDir to the storage path and creates the directory if missing.
     */
    protected void changeFile() {
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists())
            file.mkdirs();
    }

    protected void setListener() {
        // Opens the department picker with request code 111, the same route onMenuClick takes when
        // no department is chosen.
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                intent.putExtra("extra", bundle);
                startActivityForResultByChild(intent, 111);
            }
        });
        // The location icon toggles: fetch a location, or confirm removing the one attached.
        mLocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Appends the tapped phrase and a space, then puts the cursor at the end; text
                // "Hello " with phrase "road" becomes "Hello road ".
                mContentEt.setText(mContentEt.getText().toString() + sortCuts.get(arg2) + " ");
                mContentEt.setSelection(mContentEt.getText().length());
            }
        });

        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Limits photos to three, matching the three thumbnail slots.
                if (picList != null && picList.size() >= 3) {
                    showToast("为保证上传效率，每次提交仅限3张图片", 0);
                } else {
                    fc.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                        // The path from the action is kept in imgPath and the intent is started;
                        // its result arrives in onActivityResult.
                        public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                            imgPath = imgUrl;
                            startActivityForResultByChild(intent, requestCode);
                        }
                    }, true);
                }
            }
        });

        mVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video can be added only while no video or audio is attached.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)) {
                    fc.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
                        public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                            startActivityForResultByChild(intent, requestCode);
                        }
                    });
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });
        mMicorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)) {
                    fc.onUploadRecordAction(new UploadActionUtil.OnUploadActionListener() {
                        @Override
                        public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                            // When updateUI is true the clip is recorded in place, so the mic icon
                            // is swapped for the record button; otherwise an external intent is
                            // started.
                            if (updateUI) {
                                mRecordBtn.setVisibility(View.VISIBLE);
                                mMicorBtn.setVisibility(View.GONE);
                                mRecordBtn.setLongClickable(true);
                            } else {
                                startActivityForResultByChild(intent, requestCode);
                            }
                        }
                    });
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });
        mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        mRecordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                // Stores the recording, swaps the record button back to the mic icon and shows the
                // audio icon thumbnail; the play overlay is hidden because that icon is for video.
                recordUrl = audioPath;
                mMicorBtn.setVisibility(View.VISIBLE);
                mRecordBtn.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.VISIBLE);
                Bitmap b = Util.getBitMapFromResource(mContext, R.drawable.audio_2x);
                recordImg.setImageBitmap(handlerBitmap(b));
                recordImg.setVisibility(View.VISIBLE);
                mVideoPlayImg.setVisibility(View.GONE);
            }
        });

        // Tapping an attachment opens an action dialog; audio and video offer only delete, photos
        // offer delete and preview.
        mVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateDailog(R.id.submit_send_video_layout, new String[]{"删除"});
            }
        });

        picImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_photo1, new String[]{"删除", "预览"});
            }
        });
        picImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_photo2, new String[]{"删除", "预览"});
            }
        });
        picImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_photo3, new String[]{"删除", "预览"});
            }
        });

        recordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_record, new String[]{"删除"});
            }
        });
    }

    /**
     * 获取位置
     */

    protected void onGetLocation() {
        // With a location already attached, a confirm dialog clears the coordinates, resets the
        // icon and text and allows a new fetch on the next tap.
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, getString(R.string.delete_location), "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String content) {
                    latitude = "";
                    longitude = "";
                    mLocationImg.setImageResource(R.drawable.share_icon_location_off_2x);
                    mLocationText.setText("");
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText et) {

                }

                @Override
                public void onCancelListener(EditText et) {

                }
            }, true);
        } else {
            // Without a connection only a toast is shown and no request is made.
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 100);
            } else {
                LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
                    @Override
                    public void onReceiveLocationSuccess(BDLocation location) {
                        mLocationProgress.setVisibility(View.GONE);
                        mLocationText.setVisibility(View.VISIBLE);
                        // The result is read from the global Variable fields rather than the
                        // callback argument; coordinates are kept only when both are non-empty,
                        // and the location counts as attached only if an address is present too.
                        if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)) {
                            latitude = Variable.LAT;
                            longitude = Variable.LNG;
                            if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                                mLocationText.setText(Variable.LOCATION_ADDRESS);
                                mLocationImg.setImageResource(R.drawable.share_icon_location_on_2x);
                                location_is_add = true;
                            }
                        } else {
                            // Both coordinates become "0.0" when the callback fired without usable
                            // global coordinates.
                            latitude = "0.0";
                            longitude = "0.0";
                        }
                    }

                    @Override
                    public void onReceiveLocationFail() {
                        // On failure only the spinner is hidden; coordinates keep whatever values
                        // they had.
                        mLocationProgress.setVisibility(View.GONE);
                        mLocationText.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Item index 0 always means delete and 1 means preview; audio and video dialogs pass a single
     * item, so preview is reachable only for photos.
     */
    protected void updateDailog(final int viewId, String strs[]) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(strs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case 0:
                        confirmDelete(viewId);
                        break;
                    case 1:
                        previewPic(viewId);
                        break;
                    default:
                        break;
                }
                arg0.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).create().show();
    }

    /**
     * The tapped view is hidden first, then the matching path is cleared; for photos both picList
     * and pathMap lose the entry, which frees the slot. Deleting photo 2 of three leaves picList
     * [p1, p3]; the next photo fills slot 2 but goes to the end of picList.
     */
    protected void confirmDelete(int viewId) {
        findViewById(viewId).setVisibility(View.GONE);
        if (viewId == RECORD_ID) {
            recordUrl = "";
            ((ImageView) findViewById(RECORD_ID)).setImageBitmap(null);
        } else if (viewId == VIDEO_LAYOUT_ID) {
            videoUrl = "";
            ((ImageView) findViewById(VIDEO_ID)).setImageBitmap(null);
        } else {
            ((ImageView) findViewById(viewId)).setImageBitmap(null);
            picList.remove(pathMap.get(viewId));
            pathMap.remove(viewId);
        }
    }

    /**
     * Opens the viewer with the slot's local file path passed under the "url" key.
     */
    private void previewPic(int viewId) {
        Intent intent = new Intent(mContext, ImageViewerActivity.class);
        String pic = pathMap.get(viewId);
        Bundle bundle = new Bundle();
        bundle.putString("url", pic);
        intent.putExtra("extra", bundle);
        startActivity(intent);
    }

    protected void onSubmitAction() {
        // Checks run in order: upload in progress, connection, empty content after trimming,
        // required login, then the phone dialog or a direct upload; the first failing check shows
        // its toast and stops.
        if (isUploading) {
            showToast(R.string.uploading, 0);
            return;
        }
        String content = mContentEt.getText().toString().trim();
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
        } else if (TextUtils.isEmpty(content)) {
            showToast(R.string.input_submit, 0);
        } else if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", "0")) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                @Override
                public void loginCallBack(Context context) {
                    ILoginCallBack.clearLoginCallBack();
                }
            };
            Go2Util.goLoginActivity(mContext, sign);
        } else if (!TextUtils.equals(isNeedPhoneNum, "1")) {
            showDialog();
        } else {
            // Hides the keyboard and marks the upload as running before the request starts.
            Util.hideSoftInput(mContentEt);
            isUploading = true;
            upLoadData();
        }

    }

    /**
     * An empty or null number is rejected before CheckUtil runs.
     */
    protected boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return CheckUtil.checkPHONE(mobiles);
    }


    /**
     * Asks for a phone number in a dialog and starts the upload only when it passes isMobileNO; a
     * rejected number leaves the dialog's toast and no upload.
     */
    protected void showDialog() {
        MMAlert.showInputDialog(mContext, Util.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x), getString(R.string.input_mobile), new MMAlert.OnDialogClick() {
            @Override
            public void onClickPreListener(EditText et) {
                // Prefills the field from the session mobile number, else from the number saved in
                // preferences under the user id.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    et.setText(Variable.SETTING_USER_MOBILE);
                    et.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                    String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                    if (!TextUtils.isEmpty(tel)) {
                        et.setText(tel);
                        et.setSelection(tel.length());
                    }
                }
            }

            @Override
            public void onOkListener(String content) {
                tel = content;
                if (isMobileNO(content)) {
                    // A valid number is remembered under the user id only when a user id exists.
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                        mSharedPreferenceService.put(Variable.SETTING_USER_ID, content);
                    }
                    Util.hideSoftInput(mContentEt);
                    upLoadData();
                    isUploading = true;
                } else {
                    showToast(R.string.input_right_mobile, 0);
                }
            }

            @Override
            public void onCancelListener(EditText et) {
                Util.hideSoftInput(et);
            }
        });
        // After 100 ms, on the Timer's thread, the soft keyboard is toggled so it opens for the
        // dialog's field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Builds the multipart form: files as File values, text fields as strings, then posts with
     * progress callbacks.
     */
    private void upLoadData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("videofile", new File(videoUrl));
        }
        // Photos are keyed by their index in picList, so three photos become photos[0], photos[1]
        // and photos[2]; an empty path leaves its index out.
        int size = picList.size();
        for (int i = 0; i < size; i++) {
            String photoPath = picList.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                map.put("photos[" + i + "]", new File(photoPath));
            }
        }

        // Audio is sent under the same "videofile" key as video; the attachment buttons allow only
        // one of the two.
        if (!TextUtils.isEmpty(recordUrl)) {
            map.put("videofile", new File(recordUrl));
        }

        String content = mContentEt.getText().toString().trim();
        map.put("content", content);
        // sort_id falls back to "0" when no category has been set, and tel to an empty string.
        map.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
        map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
        map.put("baidu_latitude", latitude);
        map.put("baidu_longitude", longitude);
        mDataRequestUtil.postWithProgress(sendUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String serverResponse) {
                try {
                    // A response containing "[{" is read as an array and only its first object is
                    // used; the fixed success message, or failing that a non-empty id, counts as
                    // success and carries the credit score.
                    if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("[{")) {
                        JSONArray array = new JSONArray(serverResponse);
                        JSONObject obj = array.getJSONObject(0);
                        String id = JsonUtil.parseJsonBykey(obj, "id");
                        String ms = JsonUtil.parseJsonBykey(obj, "msg");
                        String score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                        if (ms.equals("提交成功")) {
                            Message msg = new Message();
                            msg.obj = score;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            if ((TextUtils.isEmpty(id))) {
                                Message msg = new Message();
                                msg.obj = getString(R.string.upload_fail);
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.obj = score;
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorCode") && serverResponse.contains("ErrorText")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        String errorText = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        Message msg = new Message();
                        if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                            msg.obj = errorText;
                        } else {
                            msg.obj = getString(R.string.upload_fail);
                        }
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("msg")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        String ms = JsonUtil.parseJsonBykey(obj, "msg");
                        if (ms.equals("提交成功")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = new Message();
                            msg.obj = getString(R.string.upload_fail);
                            msg.what = 3;
                            handler.sendMessage(msg);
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
            public void errorResponse(String error) {
                Message msg = new Message();
                msg.obj = getString(R.string.upload_fail);
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }, new DataRequestUtil.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {

                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, map);
    }

    /**
     * Shows the credit animation only when the score is non-empty and is neither "false" nor "0";
     * mark2 is not read.
     */
    protected void upLoadSuccessCallBack(String mark1, String mark2) {
        if (!Util.isEmpty(mark1) && !TextUtils.equals("false", mark1) && !TextUtils.equals("0", mark1)) {
            ShareCallBack.showScoreAnimofCenterText(mContext, mark1, "", 0, true);
        }
    }

    /**
     * Routes upload results onto the thread that created the fragment: 0 success, 1 generic
     * failure, 2 progress, 3 failure with a message in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Success hides the progress, shows the score if one came back, resets the
                    // form and clears isUploading before finishing the hosting activity.
                    progressNum = 0;
                    progress_layout.setVisibility(View.GONE);
                    showToast(R.string.upload_success, 102);
                    if (msg.obj != null) {
                        upLoadSuccessCallBack((String) msg.obj, "");
                    }
                    clearView();
                    isUploading = false;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case 1:
                    progressNum = 0;
                    progress_layout.setVisibility(View.GONE);
                    showToast(R.string.upload_fail, 101);
                    isUploading = false;
                    break;
                case 2:
                    // Progress shows the bar and a percentage label, so progress 42 reads "42%".
                    progressNum = msg.arg1;
                    progress_layout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progressNum);
                    progressText.setText(progressNum + "%");
                    break;
                case 3:
                    // A failure keeps the form as it is so the user can retry; only a non-null
                    // message is shown.
                    progressNum = 0;
                    progress_layout.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    isUploading = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the text and attachment fields and hides every thumbnail; picList is replaced by a
     * new list, while sortId, location and department stay as they were.
     */
    private void clearView() {
        mContentEt.setText("");
        videoUrl = "";
        recordUrl = "";
        picList = new ArrayList<String>();
        picImg1.setImageBitmap(null);
        picImg1.setVisibility(View.GONE);
        picImg2.setImageBitmap(null);
        picImg2.setVisibility(View.GONE);
        picImg3.setImageBitmap(null);
        picImg3.setVisibility(View.GONE);
        recordImg.setImageBitmap(null);
        recordImg.setVisibility(View.GONE);
        videoImg.setImageBitmap(null);
        mVideoLayout.setVisibility(View.GONE);
        Util.hideSoftInput(mContentEt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 111 is a department choice; every other
        // combination, including a cancelled department pick, is handed to fc to decode as an
        // attachment.
        if (Activity.RESULT_OK == resultCode && requestCode == 111) {
            if (data != null) {
                // The picked department's name and id are kept for submission and echoed in the
                // label.
                SubmitTagBean bean = (SubmitTagBean) data.getSerializableExtra("bean");
                departName = bean.getName();
                did = bean.getDataId();
                departText.setText("您当前已选择的部门：" + bean.getName());
            }
        } else {
            fc.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveRecordResult(String filepath, Bitmap b) {
                    // An externally recorded clip replaces any previous audio path and shows its
                    // thumbnail.
                    recordUrl = filepath;
                    recordImg.setImageBitmap(handlerBitmap(b));
                    recordImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSaveVideoResult(String filepath, Bitmap b, Boolean isCamera) {
                    // The video path is kept either way; a camera capture always shows the video
                    // layout, any other source only when a thumbnail bitmap came back.
                    videoUrl = filepath;
                    if (isCamera) {
                        mVideoLayout.setVisibility(View.VISIBLE);
                        mVideoPlayImg.setVisibility(View.VISIBLE);
                        videoImg.setImageBitmap(handlerBitmap(b));
                    } else if (b != null) {
                        mVideoLayout.setVisibility(View.VISIBLE);
                        mVideoPlayImg.setVisibility(View.VISIBLE);
                        videoImg.setImageBitmap(handlerBitmap(b));
                    }
                }

                @Override
                public void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect) {
                    // Fills the first slot that is hidden and has no path; slots 1 and 3 in use
                    // means the photo lands in slot 2. An empty path, or all three slots in use,
                    // leaves the photo unattached.
                    for (int imgid : imageIds) {
                        ImageView imageview = (ImageView) findViewById(imgid);
                        if (imageview.getVisibility() != View.GONE || pathMap.get(imgid) != null || TextUtils.isEmpty(filepath))
                            continue;
                        imageview.setImageBitmap(handlerBitmap(bitmap));
                        imageview.setVisibility(View.VISIBLE);
                        pathMap.put(imgid, filepath);
                        picList.add(filepath);
                        break;
                    }
                }
            });
        }
    }

    private NoScrollGridView mGridView;

    /**
     * Loads the category list, caches the raw response under its URL and selects the first
     * category; that selection triggers the shortcut request and, for cssid "20", the column
     * request.
     */
    private void getTagFromNet() {
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t)) {
                    Util.save(fdb, DBAppBean.class, t, url);
                    try {
                        tagList = SubmitJsonUtil.getSubmitTag(t);
                        if (tagList != null && tagList.size() > 0) {
                            sortId = tagList.get(0).getDataId();
                            mContentEt.setHint(tagList.get(0).getBrief());
                            initRadioGroup();
                            getSortCut(sortId);
                            if (cssid.equals("20")) {
                                getColumnTagFromNet(sortId);
                            }
                        } else {
                            // An empty category list hides the tabs, leaving sortId unset so
                            // upLoadData sends "0".
                            tabLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells a lost connection apart from a failed request; categories loaded
                // earlier, if any, are used again.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
                if (tagList != null && tagList.size() > 0) {
                    sortId = tagList.get(0).getDataId();
                    initRadioGroup();
                    getSortCut(sortId);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies name and id into tab data in list order, so tab positions match tagList indices.
     */
    private void initRadioGroup() {
        List<TabData> tags = new ArrayList<TabData>();
        for (SubmitTagBean tagBean : tagList) {
            tags.add(new TabData(tagBean.getName(), tagBean.getDataId()));
        }
        tabLayout.setTags(tags);
    }

    /**
     * Loads the columns of one category, caching the response under its URL; the horizontal row
     * shows only when at least one column comes back.
     */
    private void getColumnTagFromNet(String sortId) {
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort") + "&id=" + sortId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Util.save(fdb, DBAppBean.class, response, url);
                    try {
                        menuList = SubmitJsonUtil.getSubmitTag(response);
                        boolean isTrue = menuList != null;
                        isTrue = isTrue & menuList.size() > 0;
                        if (isTrue) {
                            contribute_tablayout.setVisibility(View.VISIBLE);
                            setMenuView();
                        } else
                            contribute_tablayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure, columns from an earlier success are shown again if there are any.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
                if (menuList != null && menuList.size() > 0) {
                    contribute_tablayout.setVisibility(View.VISIBLE);
                    setMenuView();
                } else
                    contribute_tablayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Column button for each index, filled by setMenuView.
     */
    private Map<Integer, TextView> mapBt = new HashMap<Integer, TextView>();

    /**
     * Rebuilds the column row from menuList: each button's id is its index, entries 0 to size-1 of
     * mapBt are replaced, and the first button is highlighted as it is built. The final line
     * leaves sortId at the first column's id.
     */
    private void setMenuView() {
        contribute_title_menu.removeAllViews();
        if (menuList != null && menuList.size() > 0) {
            int l = menuList.size();
            for (int i = 0; i < l; i++) {
                TextView btv = new TextView(mContext);
                LinearLayout.LayoutParams btparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                btparams.setMargins(Util.dip2px(15), 0, 0, 0);
                btv.setPadding(15, 0, 15, 0);
                btv.setLayoutParams(btparams);
                btv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btv.setGravity(Gravity.CENTER);
                btv.setSingleLine(true);
                btv.setId(i);
                btv.setText(menuList.get(i).getName());
                mapBt.put(i, btv);
                setTagTextColor(0);
                btv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the entry whose button id matches the tapped view and highlights
                        // that index.
                        for (Integer k : mapBt.keySet()) {
                            if (v.getId() == mapBt.get(k).getId()) {
                                setTagTextColor(k);
                            }
                        }
                    }
                });
                contribute_title_menu.addView(btv);
            }
        }
        sortId = menuList.get(0).getDataId();
    }

    /**
     * Paints every button in the default colour with white text, then the chosen one in the select
     * colour and makes its column's id the current sortId; tapping index 2 sets sortId to
     * menuList.get(2)'s id.
     */
    private void setTagTextColor(int postion) {
        int selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
        int defaultColor = ConfigureUtils.getMultiColor(module_data, "attrs/columnFontColor", "#757575");
        for (TextView bt : mapBt.values()) {
            bt.setBackgroundColor(defaultColor);
            bt.setTextColor(Color.parseColor("#ffffff"));
        }
        for (Integer key : mapBt.keySet()) {
            if (key.equals(postion)) {
                sortId = menuList.get(key).getDataId();
                mapBt.get(key).setBackgroundColor(selectColor);
                mapBt.get(key).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Loads the shortcut phrases for one category as a JSON array of strings; a body without "["
     * gives an empty list.
     */
    private void getSortCut(String id) {
        final String url = ConfigureUtils.getUrl(api_data, "contribute_fastinput") + "&id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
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
                    // With no phrases the label is made INVISIBLE, which keeps its space in the
                    // layout, and the grid is still rebuilt empty.
                    if (sortCuts == null || sortCuts.size() == 0) {
                        sortCuts = new ArrayList<String>();
                        findViewById(R.id.submit_pager_sort_text).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.submit_pager_sort_text).setVisibility(View.VISIBLE);
                    }
                    getSortCutHandler();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure only a toast is shown, and the previous phrases stay in the grid.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    /**
     * Wraps each phrase in a one-key map for SimpleAdapter; the column count is the phrase count
     * up to 3, so 2 phrases give 2 columns and 5 give 3, and an empty list also uses 3.
     */
    public void getSortCutHandler() {
        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (String s : sortCuts) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort_cut", s);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.submit_tag_item, new String[]{"sort_cut"}, new int[]{R.id.submit_tag_item_text});
        if (sortCuts.size() == 1) {
            mGridView.setNumColumns(1);
        } else if (sortCuts.size() == 2) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }
        mGridView.setAdapter(adapter);
    }

    /**
     * The three photo thumbnail slots, the same views whose ids are in imageIds.
     */
    private ImageView picImg1, picImg2, picImg3;

    /**
     * Scales the bitmap to an 80 x 80 thumbnail, stretching it if needed. For example, a 400 x 200
     * image gets scale factors 0.2 and 0.4. The source bitmap is recycled unless it is itself
     * returned, so callers must not use
     * it after this call. Any failure shows a toast and returns null.
     */
    private Bitmap handlerBitmap(Bitmap bitmap) {
        Bitmap bitmap1;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scaleWidth = (float) 80 / w;// 缩放图片左右比例
            float scaleHeight = (float) 80 / h;// 缩放图片上下比例
            Matrix matrix = new Matrix();// 矩阵
            matrix.postScale(scaleWidth, scaleHeight, w / 2, h / 2);
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);// 创建bitmap

            if (bitmap1 != bitmap && !bitmap.isRecycled()) {// 图片回收
                bitmap.recycle();
            }
        } catch (Exception e) {
            showToast("你选择的照片不存在！", 0);
            bitmap1 = null;
        }
        return bitmap1;
    }
}
