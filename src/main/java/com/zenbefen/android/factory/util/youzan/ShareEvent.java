/*
 * Handles a share request from the Youzan web bridge by taking title, description, link and image
 * from the GoodsShareModel and opening a share screen. The isNewStyle flag set at construction
 * picks between launching OutLinkMenuActivity for a result and going through
 * Go2Util.goShareActivity.
 */
package com.zenbefen.android.factory.util.youzan;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.OutLinkMenuActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

public final class ShareEvent extends ShareDataEvent {

	private boolean isNewStyle;
	
	public ShareEvent(boolean isNewStyle) {
		this.isNewStyle = isNewStyle;
	}
	
	
	@Override
	public void call(final IBridgeEnv hook, final GoodsShareModel viewModel) {


		if (viewModel == null) {
			CustomToast.showToast(hook.getActivity(), "分享消息获取失败!", 0, 101);
			return;
		}
		String shareTitle = viewModel.getTitle();
		String title = viewModel.getDesc();
		String url = viewModel.getLink();
		String img = viewModel.getImgUrl();


		// Without a share title or link nothing is shown, not even a toast.
		if (Util.isEmpty(shareTitle) || Util.isEmpty(url)) {
			return;
		}

		if (isNewStyle) {
			Intent intent = new Intent(hook.getActivity(), OutLinkMenuActivity.class);
			intent.putExtra("title", shareTitle);
			intent.putExtra("content", title);
			intent.putExtra("pic_url", img);
			intent.putExtra("content_url", url);
			// Request code 2 marks this launch when the result comes back to the hosting activity.
			hook.getActivity().startActivityForResult(intent, 2);
		}else {

			Bundle bundle = new Bundle();
			bundle.putString("title", shareTitle);
			bundle.putString("content", title);
			bundle.putString("content_url", url);
			bundle.putString("pic_url", img);
			// The image URL is passed both directly and inside the bundle under "pic_url".
			Go2Util.goShareActivity(hook.getActivity(), img, bundle, null);
		}

	}


}
