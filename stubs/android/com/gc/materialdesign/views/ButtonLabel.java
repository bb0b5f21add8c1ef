// Helper for the stand-ins of the com.gc.materialdesign.views buttons (not part of that library).
package com.gc.materialdesign.views;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Gives a button with no word and no icon from its layout a short word, also from the layout, and
 * keeps a button's word whole on one line.
 */
final class ButtonLabel {

	private ButtonLabel() {
	}

	/**
	 * When the layout gave the button no text, no background and no compound drawable, sets its text
	 * to its content description, or else to the entry name of its id.
	 */
	static void apply(Button button, AttributeSet attrs) {
		fit(button, attrs);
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

	/**
	 * Drops the frame's inner padding and minimum size and keeps the word on one line; where the
	 * layout gives the button a set width, the word's size shrinks until it fits.
	 */
	private static void fit(Button button, AttributeSet attrs) {
		button.setPadding(0, 0, 0, 0);
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setMaxLines(1);
		if (attrs == null) {
			return;
		}
		TypedArray a = button.getContext().obtainStyledAttributes(attrs,
				new int[] { android.R.attr.layout_width });
		int width = a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		a.recycle();
		if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			button.setAutoSizeTextTypeUniformWithConfiguration(8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
		}
	}
}
