/*
 * Chat-style feedback screen: a fixed greeting, past feedback fetched from the server with its
 * replies, and a box for sending new feedback. onCreate injects the views, wires the send button,
 * adds the greeting and starts firstLoad, which leads to onLoadMore fetching the history. Sending
 * hides the send label behind a progress bar, calls submit after a short delay, and on success
 * appends the message as a user row. Rows whose reply value is "1" are drawn on the left with the
 * app icon, all others on the right with the user icon. Both requests go to the same configured
 * feedback URL, the send adding query parameters.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FeedBackActivity extends BaseSimpleActivity implements DataLoadListener {

    @InjectByName
    private TextView tv_send;
    @InjectByName
    private EditText et_msg;
    @InjectByName
    private ListViewLayout listView;
    @InjectByName
    private ProgressBar p_progress;
    @InjectByName
    private View btn_send;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // Fills the @InjectByName fields; every field use below depends on this running first.
        Injection.init(this);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String msg = et_msg.getText() + "";
                // Empty input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入建议的内容", 0);
                } else {
                    // The field is cleared and the send label swapped for the spinner at once;
                    // both request callbacks restore them.
                    et_msg.setText("");
                    tv_send.setVisibility(View.GONE);
                    p_progress.setVisibility(View.VISIBLE);
                    // The submit runs 300 ms later on the main thread through a Handler created
                    // here.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            submit(msg);
                        }
                    }, 300);

                }

            }
        });
        listView.setListLoadCall(this);
        // DataAdapter overrides getView and builds its rows itself, so no item callback is passed.
        listView.setAdapter(new DataAdapter(null));
        // The greeting goes in before the first load; onLoadMore's refresh path clears and re-adds
        // it.
        addDefault();
        // The loading indicator is hidden again in both of onLoadMore's callbacks.
        actionBar.showLoading();
        listView.firstLoad();

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("意见反馈");
    }

    private void addDefault() {
        ArrayList<FeedBack> list = new ArrayList<FeedBack>();
        // Reply value "1" puts the greeting on the left side as the app's message.
        list.add(new FeedBack("我是 " + ConfigureUtils.config_map.get("app_name") + " 产品经理,有什么建议请发送给我.", "1"));
        listView.getAdapter().appendData(list);
        listView.showData(true);
        listView.setPullLoadEnable(false);
    }

    protected void submit(final String msg) {
        String msgstr = "";
        try {
            // If encoding throws, msgstr stays empty and the request is sent with empty content.
            msgstr = Util.enCodeUtf8(msg);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("client_type", ConfigureUtils.config_map.get("client_type"));
        params.put("content", msgstr);
        params.put("system", Util.getSystem());
        params.put("types", Util.getTypes());
        params.put("contact", "");
        // The URL is built from the feedback entry in api_map with these parameters added.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "feedback/feedbeack_url", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // Responses arriving after the activity starts finishing are dropped so no views
                // are touched.
                if (!isFinishing()) {
                    try {
                        // A non-empty error field means the server refused the message; otherwise
                        // it is shown as a user row with reply "0".
                        String error = JsonUtil.parseJsonBykey(new JSONObject(response), "error");
                        if (!TextUtils.isEmpty(error)) {
                            showToast("操作失败:" + error, 0);
                        } else {
                            ArrayList<FeedBack> list = new ArrayList<FeedBack>();
                            list.add(new FeedBack(msg, "0"));
                            listView.getAdapter().appendData(list);
                            showToast("反馈成功,感谢你的参与!", 102);
                            listView.showData(true);
                            XListView listV = listView.getListView();
                            listV.setSelection(listV.getBottom());
                        }
                    } catch (Exception e) {
                    } finally {
                        // Restores the send button in the finally block, so a response that fails
                        // to parse still leaves it usable.
                        tv_send.setVisibility(View.VISIBLE);
                        p_progress.setVisibility(View.GONE);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (!isFinishing()) {
                    // Passing an empty string makes showError show the generic connection-error
                    // toast.
                    showError("");
                    tv_send.setVisibility(View.VISIBLE);
                    p_progress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        // A refresh clears all rows and adds the greeting back before the history is appended.
        if (isRefresh) {
            xListLayout.getAdapter().clearData();
            addDefault();
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "feedback/feedbeack_url");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!isFinishing()) {
                    try {
                        ArrayList<FeedBack> list = new ArrayList<FeedBack>();
                        // Expects a JSON array; each object becomes a user row ("0") followed by a
                        // row for each of its replies ("1"). Example:
                        // [{"content":"a","reply":[{"reply_content":"b"}]}] gives a right-hand row
                        // "a" then a left-hand row "b".
                        JSONArray array = new JSONArray(response);
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject object = array.getJSONObject(i);
                            FeedBack feedBack = new FeedBack();
                            feedBack.setContent(JsonUtil.parseJsonBykey(object, "content"));
                            feedBack.setTime(JsonUtil.parseJsonBykey(object, "create_time"));
                            feedBack.setReply("0");
                            list.add(feedBack);
                            // An item without a reply array makes getJSONArray throw; catching it
                            // here keeps that item and moves on to the next.
                            try {
                                JSONArray jsonArray = object.getJSONArray("reply");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject o = jsonArray.getJSONObject(j);
                                    FeedBack rep = new FeedBack(JsonUtil.parseJsonBykey(o, "reply_content"), "1");
                                    list.add(rep);
                                }
                            } catch (Exception e) {

                            }

                        }
                        // All parsed rows are appended in one call, after the greeting added
                        // earlier.
                        listView.getAdapter().appendData(list);
                        xListLayout.setPullLoadEnable(false);
                    } catch (Exception e) {
                        // Any parse failure of the whole response shows the list's failure view
                        // instead.
                        listView.showFailure();
                    } finally {
                        // Runs on success and failure, so the loading indicator is always hidden
                        // and the list shown.
                        actionBar.hideLoading();
                        listView.showData(true);
                        XListView listV = listView.getListView();
                        listV.setSelection(listV.getBottom());
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Offline devices get the no-connection message; otherwise the server's error text
                // goes to showError.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showError(error);
                }
                actionBar.hideLoading();
            }
        });
    }

    /**
     * An empty message shows the generic connection error; a message containing "error" is parsed
     * as JSON and its msg field shown, falling back to the generic text if parsing fails; any
     * other message shows nothing.
     */
    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast(getString(R.string.error_connection), 100);
        } else {
            if (msg.contains("error")) {
                try {
                    showToast((JsonUtil.parseJsonBykey(new JSONObject(msg), "msg")), 0);
                } catch (JSONException e) {
                    showToast(getString(R.string.error_connection), 0);
                }
            }
        }
    }

    private class DataAdapter extends DataListAdapter {

        public DataAdapter(ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView = null;
            // Holder pattern: a new row is inflated and its views looked up once, then the holder
            // is kept in the tag for reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.feedback_list_item, null);
                itemView = new ItemView();
                itemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                itemView.left = convertView.findViewById(R.id.left);
                itemView.right = convertView.findViewById(R.id.right);
                itemView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
                itemView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
                itemView.left_icon = (CircleImageView) convertView.findViewById(R.id.left_icon);
                itemView.right_icon = (CircleImageView) convertView.findViewById(R.id.right_icon);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            FeedBack backBean = (FeedBack) getItem(position);
            // Reply "1" shows only the left bubble with the app icon; any other value, null
            // included, shows the right bubble with the user icon.
            if ("1".equals(backBean.getReply())) {
                itemView.left.setVisibility(View.VISIBLE);
                itemView.right.setVisibility(View.GONE);
                itemView.tv_left.setText(backBean.getContent());
                itemView.left_icon.setImageResource(R.drawable.ic_launcher);
            } else {
                itemView.left.setVisibility(View.GONE);
                itemView.right.setVisibility(View.VISIBLE);
                itemView.tv_right.setText(backBean.getContent());
                itemView.right_icon.setImageResource(R.drawable.user_default_icon);

            }
            return convertView;
        }

    }

    /**
     * One chat row: content is the text, and reply decides the side ("1" for the app's side, "0"
     * for the user).
     */
    private static class FeedBack {
        private String content;
        private String reply;
        private String time;

        public FeedBack() {

        }

        public FeedBack(String content, String reply) {
            super();
            this.content = content;
            this.reply = reply;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Caches one inflated row's views so a reused convertView skips findViewById.
     */
    private static class ItemView {
        public TextView tv_time, tv_left, tv_right;
        public CircleImageView left_icon, right_icon;
        public View left;
        public View right;
    }
}
