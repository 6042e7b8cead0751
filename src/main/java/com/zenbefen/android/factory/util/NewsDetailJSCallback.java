/*
 * Declares the actions a news detail view hands off to its host: opening images, video or links,
 * sharing, showing comments, and launching an app, which reports a boolean.
 */
package com.zenbefen.android.factory.util;

public interface NewsDetailJSCallback {
	public void openImageUrls(String urls);
	public void openImageUrl(String url);
	public void openVideoUrl(String url);
	public void goToLink(String link);	
	public void goToShare(String shareInfo);
	public void goToCommentList();
	
	public boolean openApp(String uri, String downloadInfo, String openType);
}
