// Stand-in for com.gc.materialdesign.views.ButtonIcon (Material Design views library; no registry serves
// it). Written from the app's callers: an icon button placed in XML and used through the plain View
// members (setOnClickListener, setLayoutParams, setVisibility, setEnabled).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button; with no word or icon in its layout it shows a word from the layout (see ButtonLabel). */
public class ButtonIcon extends Button {

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		ButtonLabel.apply(this, attrs);
	}
}
