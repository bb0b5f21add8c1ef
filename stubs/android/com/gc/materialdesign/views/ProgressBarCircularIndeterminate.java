// Stand-in for com.gc.materialdesign.views.ProgressBarCircularIndeterminate (Material Design views
// library; no registry serves it). Written from the app's callers: a spinning progress view placed
// in XML, shown and hidden with setVisibility and coloured with setBackgroundColor.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** An indeterminate (spinning) circular ProgressBar. */
public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyle);
		setIndeterminate(true);
	}

	/**
	 * The callers always pass the app's accent colour here; it colours the spinner rather than
	 * filling the view's square behind it.
	 */
	@Override
	public void setBackgroundColor(int color) {
		setIndeterminateTintList(ColorStateList.valueOf(color));
	}
}
