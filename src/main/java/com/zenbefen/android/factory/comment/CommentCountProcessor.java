/*
 * Fetches the comment count for one piece of content and reports it to the caller's Handler as a
 * message. The caller must own a Handler that reacts to COUNT_OK.
 */
package com.zenbefen.android.factory.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 取一条内容的评论数（comment/comment_count，返回 {"total":"N"}），
 * 结果以 what=2000、arg1=评论数发给 handler；失败时不发。
 */
public class CommentCountProcessor {
	public static final int COUNT_OK = 2000;

	/**
	 * Builds the URL from the api_map base, the comment_count path and params, then issues an
	 * asynchronous request. Only a success listener is passed, so a failed request never reaches
	 * the handler.
	 */
	public void getCommentCount(final Context context, Map<String, String> params, final Handler handler) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_count", params);
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// Responses that ValidateHelper rejects are dropped silently, and the handler gets
				// no message.
				if (!ValidateHelper.isHogeValidData(context, response)) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					Message msg = handler.obtainMessage(COUNT_OK);
					// The total is read as text and converted into arg1, with 0 given to toInt as
					// the fallback value.
					msg.arg1 = ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "total"), 0);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}
}
