// Stand-in for com.gc.materialdesign.views.ButtonRectangle (Material Design views library; no registry serves
// it). Written from the app's callers: a rectangular text button placed in XML and used through the plain View
// members (setOnClickListener, setLayoutParams, setVisibility, setEnabled).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button; with no word or icon in its layout it shows a word from the layout (see ButtonLabel). */
public class ButtonRectangle extends Button {

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		ButtonLabel.apply(this, attrs);
	}
}
