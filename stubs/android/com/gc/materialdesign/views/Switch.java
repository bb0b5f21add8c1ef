// Stand-in for com.gc.materialdesign.views.Switch (Material Design views library; no registry serves
// it). Written from the app's callers: a checkable control placed in XML, set with setChecked and
// reporting each change of state to its OnCheckListener (set with setOncheckListener).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/** A framework switch that toggles on click and calls its OnCheckListener with the new state. */
public class Switch extends android.widget.Switch {

	/** Told of every change of the checked state. */
	public interface OnCheckListener {
		void onCheck(Switch view, boolean check);
	}

	private OnCheckListener onCheckListener;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOncheckListener(OnCheckListener listener) {
		onCheckListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && onCheckListener != null) {
			onCheckListener.onCheck(this, checked);
		}
	}
}
