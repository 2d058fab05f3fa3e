/*
 * An edit text built on X9PEditText that uses the game's regular font and routes plain Strings
 * through TW2Utilities.getString. Each instance can be tied to a Focusable, and a static
 * lastFocusable shared by all instances ensures that focusing one clears the flag on the previous
 * one. Touch-down marks this view's Focusable as focused and plays an activation sound. Number
 * inputs keep the cursor pinned to the end, and setTextChangedListener keeps at most one watcher
 * registered through it.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.util.FontManager;
import com.soldelin.x9p.views.X9PEditText;

public class UIComponentEditText extends X9PEditText {

	/**
	 * An outside object holding a focus flag, which this view sets on touch and clears when
	 * another view takes focus.
	 */
	public interface Focusable {
		void setFocused(boolean pFocus);

		boolean isFocused();
	}

	private Focusable focusable;

	// we save the last focused focusable
	private static Focusable lastFocusable = null;

	/**
	 * Only the watcher registered through setTextChangedListener is tracked; watchers added
	 * directly with addTextChangedListener are not.
	 */
	private TextWatcher singleTextWatcher = null;

	public UIComponentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	public UIComponentEditText(Context context) {
		super(context);

		initialize();
	}

	public UIComponentEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	private void initialize() {
		// The font lookup is skipped in the layout editor preview.
		if (!isInEditMode()) {
			this.setTypeface(FontManager.getTypeFaceRegular());
		}
	}

	/**
	 * pFocusable must not be null; nothing beyond storing it happens unless it already reports
	 * being focused.
	 */
	public void setFocusFromFocusable(Focusable pFocusable) {
		focusable = pFocusable;

		if (focusable.isFocused()) {
			if (lastFocusable != null && lastFocusable != pFocusable) {
				// the previously focused one loses its focus
				lastFocusable.setFocused(false);
			}

			lastFocusable = pFocusable;
			requestFocus();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch-down, this view's Focusable becomes lastFocusable even when it is null, which
		// clears the previously focused one.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (focusable != null) {
				focusable.setFocused(true);

				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_textbox_activate_01));
			}

			if (lastFocusable != null && lastFocusable != focusable) {
				lastFocusable.setFocused(false);
			}

			lastFocusable = focusable;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		// number inputs keep the cursor at the end of the text
		if (getInputType() == InputType.TYPE_CLASS_NUMBER) {
			CharSequence text = getText();
			if (text != null) {
				// For example, with text "123" and a tap at position 1, the selection is moved to
				// 3,3. Returning here skips super, because setSelection triggers this method again
				// with the end position. Only an input type exactly equal to TYPE_CLASS_NUMBER,
				// with no variation flags, is pinned.
				if (selStart != text.length() || selEnd != text.length()) {
					setSelection(text.length(), text.length());
					return;
				}
			}
		}

		super.onSelectionChanged(selStart, selEnd);
	}

	/**
	 * Sets the text and moves the cursor to the end of the EditText.
	 *
	 * @param pNewText
	 */
	public void setNewText(String pNewText) {
		setText(pNewText);
		// pNewText must not be null, and the cursor uses its length rather than that of the stored
		// text.
		setSelection(pNewText.length());
	}

	@Override
	public void setText(CharSequence pText, TextView.BufferType pType) {
		if (pText instanceof String) {
			pText = TW2Utilities.getString((String) pText, new Object[]{});
		}
		// Null or empty text is always applied, while identical text is skipped so text watchers
		// are not notified of a non-change.
		if (pText == null || "".equals(pText) || !TextUtils.equals(pText, getText())) {
			super.setText(pText, pType);
		}
	}

	/**
	 * Register a TextWatcher that will be removed if this method is called again.
	 *
	 * @param pTextWatcher
	 */
	public void setTextChangedListener(TextWatcher pTextWatcher) {
		// The previous watcher is removed first; passing null only removes it and leaves no
		// watcher tracked.
		if (singleTextWatcher != null || pTextWatcher == null) {
			// only one TextWatcher is registered at the moment
			super.removeTextChangedListener(singleTextWatcher);
		}
		singleTextWatcher = pTextWatcher;

		if (singleTextWatcher != null) {
			super.addTextChangedListener(pTextWatcher);
		}
	}
}
