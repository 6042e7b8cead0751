/*
 * Reads the module_id, id and outlink extras from the launching intent and hands them to
 * Go2Util.goToForPush, using an empty string for any extra that is missing.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.util.Go2Util;

/**
 * 推送通知的点击入口：取出通知带的 module_id / id / outlink，交给 Go2Util.goToForPush 打开内容后自己关闭。
 */
public class JumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String moduleId = getIntent().getStringExtra("module_id");
		String id = getIntent().getStringExtra("id");
		String outlink = getIntent().getStringExtra("outlink");
		Go2Util.goToForPush(this, moduleId == null ? "" : moduleId, id == null ? "" : id,
				outlink == null ? "" : outlink, true);
	}
}
