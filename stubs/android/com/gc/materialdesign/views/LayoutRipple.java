// Stand-in for com.gc.materialdesign.views.LayoutRipple (Material Design views library; no registry
// serves it). Written from the app's callers: a clickable layout placed in XML whose click listener
// fires when it is tapped anywhere, including on its child labels.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout (children take LinearLayout layout params; orientation comes from the XML) that is
 * clickable. While clickable and enabled it takes every touch from its children, so a tap on a child
 * label reaches this layout's own click listener.
 */
public class LayoutRipple extends LinearLayout {

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isClickable() && isEnabled();
	}
}
