/*
 * Handles broadcasts from the push SDK by reading the int "action" extra. For action 10001 it
 * acknowledges the message through PushManager.sendFeedbackMessage. If a payload is present, it
 * parses the payload's "aps" JSON object for module_id, id and outlink and passes them to
 * Go2Util.goToForPush. For action 10002 it only logs the client id.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001: {
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			// 第三方回执调用接口
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// The acknowledgement is sent before the payload check, so a message with no payload
			// is acknowledged too.
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes the bytes with the platform's default charset.
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				// 处理收到的个推的消息
				String id = "";
				// Starts as an empty string, so a missing or empty key, or a parse error, still
				// leaves a usable value for goToForPush.
				String mdoule_id = "";
				String outlink = "";
				try {
					JSONObject json = new JSONObject(data);
					// The "aps" value is itself parsed again as a JSON object string.
					JSONObject apsjson = new JSONObject(
							JsonUtil.parseJsonBykey(json, "aps"));
					if (apsjson.has("title"))
						if (!Util.isEmpty(JsonUtil
								.parseJsonBykey(apsjson, "title"))) {
							JsonUtil.parseJsonBykey(apsjson, "title");
						}

					if (!Util.isEmpty(JsonUtil
							.parseJsonBykey(apsjson, "module_id")))
						mdoule_id = JsonUtil
								.parseJsonBykey(apsjson, "module_id");

					if (!Util.isEmpty(JsonUtil.parseJsonBykey(apsjson, "id")))
						id = JsonUtil.parseJsonBykey(apsjson, "id");

					if (!Util.isEmpty(JsonUtil
							.parseJsonBykey(apsjson, "outlink")))
						outlink = JsonUtil.parseJsonBykey(apsjson, "outlink");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a JSONException, with whatever fields were read before the
				// failure.
				Go2Util.goToForPush(context, mdoule_id, id, outlink, false);

			}
			break;
		}
		case 10002: {
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("GetuiSdkDemo", "receiver clientid : " + cid);
			break;
		}

		default:
			break;
		}
	}

}
