/*
 * Shows one video item with its comments. onCreate reads id and column_id from the inherited
 * bundle, and loadData fetches the item. loadData fills the title, time and source, and stores
 * bundle_id, module_id and content_id. It then requests the first comment page and passes the
 * built video URL and aspect ratio to the VideoViewLayout. A non-empty module_id tells onResume
 * and the retry handler that the item has loaded, so they fetch only comments. Comments are paged
 * ten at a time. The first page replaces the adapter and later pages are appended at an offset
 * equal to the adapter's count.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class VodChatDetailActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {
	
	private VideoViewLayout mVideoViewLayout;
	private XListView mListView;
	private TextView mTitleText;
	private TextView mTimeText;
	private TextView mSourceText;
    private RelativeLayout mCommentBtn;
	private RelativeLayout mEmptyLayout;

	/**
	 * Replaced by each first-page comment load, whether from the network or the cache;
	 * loadMoreCommentData reads its count as the paging offset and appends to it.
	 */
	private MyAdapter adapter;
    private String id;
	private String column_id;
	private String program_name;
    private String video_url;
    /**
     * Default 4:3 ratio used to size the video layout before the item arrives, and restored
     * whenever the item's aspect string is missing or unusable.
     */
    private int ratioWidth = 4, ratioHeight = 3;
    /**
     * These three stay null until the item parses, then are sent with every comment request and
     * passed on by comment().
     */
    private String bundle_id;
    private String module_id;
    private String content_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.vod_detail, null);
		setContentView(view);
		view.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground",""));
		initBaseViews();
        getViews();
		setListeners();

		// Read after the views exist, because loadData writes into them as soon as the response
		// arrives.
		id = bundle.getString("id");
		column_id = bundle.getString("column_id");
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // On the first resume module_id is still unset, so comments are not requested here;
        // loadData requests them itself once the item has parsed.
        if (!TextUtils.isEmpty(module_id)) {
            loadCommentData();
        }
		mVideoViewLayout.onResume();
	}
	
	private void getViews() {
		initBaseViews();
		mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_layout);
		// Initial portrait sizing with the default ratio, so the player area has a size before the
		// real aspect is known.
		mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
				.setOnVideoLayoutListener(this)
				.onOrientationPortrait();
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0, 0);
		mTitleText = (TextView) findViewById(R.id.vod_detail_title);
		mTimeText = (TextView) findViewById(R.id.vod_detail_time);
		mSourceText = (TextView) findViewById(R.id.vod_detail_source);
        mCommentBtn = (RelativeLayout) findViewById(R.id.vod_comment_btn);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
	}
	
	private void setListeners() {
		// Retry reloads the item if it has not loaded yet, otherwise the comments only.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(module_id)) {
					loadData();
				} else {
					loadCommentData();
				}
			}
		});

        mListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadCommentData();
			}
			
			@Override
			public void onLoadMore() {
				loadMoreCommentData();
			}
		});

        mCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
	}
	
	private void loadData() {
        // The id and column_id are appended to the configured "item" endpoint as they are, without
        // encoding.
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id + "&column_id=" + column_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    actionBar.setTitle(JsonUtil.parseJsonBykey(obj, "column_name"));
                    program_name = JsonUtil.parseJsonBykey(obj, "title");
					mTitleText.setText(program_name);
					mTimeText.setText(JsonUtil.parseJsonBykey(obj, "publish_time_format"));
					String source = JsonUtil.parseJsonBykey(obj, "source");
                    bundle_id = JsonUtil.parseJsonBykey(obj, "bundle_id");
                    module_id = JsonUtil.parseJsonBykey(obj, "module_id");
                    content_id = JsonUtil.parseJsonBykey(obj, "content_fromid");
					// With no source, the source view keeps whatever text the layout gave it.
					if (!Util.isEmpty(source)) {
						mSourceText.setText("来源：" + source);
					}
                } catch (Exception e) {
                    // If the item body cannot be parsed, nothing further is loaded; the failure
                    // layout is shown and tapping it reloads the item.
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                    return;
                }
				// The comment request needs module_id, bundle_id and content_id, so it runs only
				// after the fields above have parsed.
				loadCommentData();
                try {
                    // Any exception in this block, such as a missing "video" object, is swallowed:
                    // the item and comments stay shown, but the player never receives a URL.
                    JSONObject video = obj.getJSONObject("video");
                    // Parts are joined with a slash only after dir: host "H", dir "D", filepath
                    // "P/", filename "F.mp4" give "HD/P/F.mp4".
                    video_url = JsonUtil.parseJsonBykey(video, "host") + JsonUtil.parseJsonBykey(video, "dir") + "/" +
                            JsonUtil.parseJsonBykey(video, "filepath")+JsonUtil.parseJsonBykey(video, "filename");
                    try {
                        String aspect = JsonUtil.parseJsonBykey(video,"aspect");
                        // Examples: "16:9" gives 16 and 9. "0:9" gives 4:9, because only the
                        // non-positive side is reset. "16" or "a:b" throws, and the catch restores
                        // 4:3.
                        String[] xy = aspect.split(":");
                        ratioWidth = Integer.parseInt(xy[0]);
                        ratioHeight = Integer.parseInt(xy[1]);
                        if (ratioWidth <= 0) {
                            ratioWidth = 4;
                        }
                        if (ratioHeight <= 0) {
                            ratioHeight = 3;
                        }
                    } catch (Exception e) {
                        ratioWidth = 4;
                        ratioHeight = 3;
                    }

                    // Re-sizes the layout with the parsed ratio and marks the video as not live,
                    // keyed by content_id, before the URL is set.
                    mVideoViewLayout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH)
							.setProgramName(program_name)
                            .setLiveVideoData(false, content_id)
                            .onOrientationPortrait();

                    loadVideoUrl(video_url);
                } catch (Exception e) {

                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                // The toast appears only when a connection exists; offline failures show the
                // failure layout silently.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
	}

    private void loadCommentData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmid", id);
        map.put("column_id", column_id);
        map.put("content_id", content_id);
        map.put("mod_uniqueid", module_id);
        map.put("app_uniqueid", bundle_id);
        // The same url string is the key for both saving and finding the cache, so a cached copy
        // is found only for identical parameters and count.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map) + "&count=10";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                mListView.stopRefresh();
                // The refresh label gets the raw current time in milliseconds as a string.
                mListView.setRefreshTime("" + System.currentTimeMillis());
                mRequestLayout.setVisibility(View.GONE);
                // When the result is not valid data, the list and layouts are left as they were;
                // only the refresh spinner and request layout are cleared.
                if (Util.isValidData(mContext, result)) {
                    Util.save(fdb, DBListBean.class, result, url);
                    List<CommentBean> list = JsonUtil.getCommentBeanList(result);
                    if (list != null && list.size() > 0) {
                        adapter = new MyAdapter(list);
                        mListView.setAdapter(adapter);
                        // Paging stays on only for a full page: 10 comments enable it, 7 disable
                        // it.
                        mListView.setPullLoadEnable(list.size() > 9);
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }else{
                        // An empty first page shows the empty layout but leaves any earlier list
                        // visible beneath it.
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // Fall back to the cached copy of this request
                DBListBean dbListBean = Util.find(fdb,
                        DBListBean.class, url);
                // A cached copy with no comments changes nothing. The failure layout shows only
                // when there is no cache entry at all, and retrying from it then reloads comments.
                if (null != dbListBean) {
                    mListView.setRefreshTime(dbListBean.getSave_time());
                    List<CommentBean> list = JsonUtil.getCommentBeanList(dbListBean.getData());
                    if (list != null && list.size() > 0) {
                        adapter = new MyAdapter(list);
                        mListView.setAdapter(adapter);
                        mListView.setPullLoadEnable(list.size() > 9);
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }

                } else {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadMoreCommentData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmid", id);
        map.put("column_id", column_id);
        map.put("content_id", content_id);
        map.put("mod_uniqueid", module_id);
        map.put("app_uniqueid", bundle_id);
        // Offset is the number of comments already held: after a first page of 10 and one more
        // page of 10, the next request asks for offset 20.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map) + "&count=10&offset=" + adapter.getCount();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                mListView.stopLoadMore();
                List<CommentBean> list = JsonUtil.getCommentBeanList(result);
                if (list != null && list.size() > 0) {
                    adapter.appendItem(list);
                    // A partial page, such as 4 comments, ends paging; an empty page does as well.
                    mListView.setPullLoadEnable(list.size() > 9);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListView.stopLoadMore();
                // After an error, paging stays off until a pull-to-refresh loads a full first page
                // again.
                mListView.setPullLoadEnable(false);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// The orientation is read from the current resources. Portrait restores what landscape
		// removed: the action bar, the fullscreen flag and the bar tint. Any other orientation
		// value changes nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoViewLayout.onOrientationLandscape();
			actionBar.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mVideoViewLayout.onOrientationPortrait();
			actionBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
		}
		super.onConfigurationChanged(config);
	}

    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

	@Override
	public void fullScreen() {
		// Only requests landscape; the player, action bar and fullscreen changes are made in
		// onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void share() {
	}
	
	@Override
	public void comment() {
		// Passes the same five values that the comment list requests send, under the same keys, so
		// the comment screen addresses the same thread.
		Bundle bundle = new Bundle();
		bundle.putString("cmid", id);
		bundle.putString("column_id", column_id);
        bundle.putString("content_id", content_id);
        bundle.putString("mod_uniqueid", module_id);
        bundle.putString("app_uniqueid", bundle_id);
        Go2Util.goToComment(mContext, sign, true, bundle);
	}
	
	@Override
	public void back() {
		// In landscape the first back press only rotates to portrait; a second press leaves the
		// screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			goBack();
		}
	}

	@Override
	protected void onStop() {
		// The player is stopped before the activity stops, and released only after the base class
		// has finished destroying.
		mVideoViewLayout.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoViewLayout.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
		switch (keyCode) {
		// Back is always consumed here so that landscape can fall back to portrait instead of
		// closing the screen.
		case KeyEvent.KEYCODE_BACK:
			back();
            result = true;
			break;
		default:
            result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

    /**
     * Keeps the list it is given and appends to that same list. getItem and getItemId return fixed
     * values, so rows are read only through getView.
     */
    private class MyAdapter extends BaseAdapter {

        private List<CommentBean> list;

        public MyAdapter(List<CommentBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void appendItem(List<CommentBean> items) {
            list.addAll(items);
            this.notifyDataSetChanged();
        }

        class ViewHolder {
            CircleImageView item_header;
            TextView item_name;
            TextView item_content;
            TextView item_time;
            TextView item_zan;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then recycled; the holder stored as the tag avoids
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(VodChatDetailActivity.this, R.layout.comment_list_item, null);
                holder.item_header = (CircleImageView) convertView.findViewById(R.id.item_header);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_zan = (TextView) convertView.findViewById(R.id.item_zan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommentBean bean = list.get(position);
            holder.item_name.setText(bean.getUserName());
            String time;
            if (TextUtils.isEmpty(bean.getPubTime())) {
                time = "";
            } else {
                // Publish time is in seconds; append "000" to get milliseconds
                time = DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm");
            }
            holder.item_time.setText(time);
            holder.item_content.setText(bean.getContent());
            // The like-count view is hidden on every row.
            holder.item_zan.setVisibility(View.GONE);
            // Avatars load at 78 dp square. Without one, the default icon is set explicitly so
            // that a recycled row does not keep the previous user's picture.
            if(!TextUtils.isEmpty(bean.getAvatar())){
                ImageLoaderUtil.loadingImg(mContext,
                        bean.getAvatar(), holder.item_header,
                        Util.toDip(78), Util.toDip(78));
            }else{
                holder.item_header.setImageResource(R.drawable.vod_user_default_icon);
            }
            return convertView;
        }
    }
	
}
