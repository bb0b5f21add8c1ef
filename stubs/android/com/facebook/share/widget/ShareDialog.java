// Stand-in for com.facebook.share.widget.ShareDialog (Facebook's login and share SDK; no registry
// serves it). A plain stand-in, written from the app's callers: made for an Activity or a support
// Fragment, asked canShow(ShareLinkContent.class), then show(content). Nothing is posted anywhere:
// show keeps the content, which a test reads with getLastShared().
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private static ShareLinkContent lastShared;

	public ShareDialog(Activity activity) {
	}

	public ShareDialog(android.support.v4.app.Fragment fragment) {
	}

	/** Link content is the only kind this stand-in shows. */
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.equals(contentType);
	}

	public void show(ShareLinkContent content) {
		lastShared = content;
	}

	/** For tests: the content of the last show(), or null. */
	public static ShareLinkContent getLastShared() {
		return lastShared;
	}
}
