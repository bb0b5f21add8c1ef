// Helper for the stand-ins of the com.gc.materialdesign.views buttons (not part of that library).
package com.gc.materialdesign.views;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

/** Gives a button with no word and no icon from its layout a short word, also from the layout. */
final class ButtonLabel {

	private ButtonLabel() {
	}

	/**
	 * When the layout gave the button no text, no background and no compound drawable, sets its text
	 * to its content description, or else to the entry name of its id.
	 */
	static void apply(Button button, AttributeSet attrs) {
		if (button.getText().length() > 0) {
			return;
		}
		if (attrs != null) {
			TypedArray a = button.getContext().obtainStyledAttributes(attrs,
					new int[] { android.R.attr.background });
			boolean hasIcon = a.hasValue(0);
			a.recycle();
			if (hasIcon) {
				return;
			}
		}
		for (android.graphics.drawable.Drawable d : button.getCompoundDrawables()) {
			if (d != null) {
				return;
			}
		}
		CharSequence word = button.getContentDescription();
		if ((word == null || word.length() == 0) && button.getId() != android.view.View.NO_ID) {
			try {
				word = button.getResources().getResourceEntryName(button.getId());
			} catch (android.content.res.Resources.NotFoundException e) {
				word = null;
			}
		}
		button.setText(word == null || word.length() == 0 ? "OK" : word);
	}
}
