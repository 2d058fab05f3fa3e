/*
 * Text input row that keeps its text across view rebuilds. createView builds and styles the field
 * together with a forwarding watcher; updateView, which the list manager runs right after
 * createView, sets the hint, restores the stored text into an empty field and attaches that
 * watcher. The forwarding watcher copies every edit into text and passes events on to the optional
 * caller watcher, and the element itself is the Focusable that holds the focus flag.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class LVEEditText implements ListViewElement<UIComponentEditText>, UIComponentEditText.Focusable {

	private String hintText;
	private String text;
	private boolean isLVEElement;
	private boolean hasNext;
	private TextWatcher updateTextWatcher;
	private TextWatcher textWatcher;
	private boolean hasFocus;

	public LVEEditText() {
		this(-1);
	}

	public LVEEditText(int hintTextID) {
		this(hintTextID, false);
	}

	public LVEEditText(int hintTextID, boolean isLVEElement) {
		this(hintTextID, null, isLVEElement);
	}

	public LVEEditText(int hintTextID, String text, boolean isLVEElement) {
		this(hintTextID, text, isLVEElement, false);
	}

	/**
	 * Delegates with a null watcher, then sets hasNext, which only createView reads.
	 */
	public LVEEditText(int hintTextID, String text, boolean isLVEElement, boolean hasNext) {
		this(hintTextID, text, isLVEElement, null);
		this.hasNext = hasNext;
	}

	/**
	 * creates an edit text to write any text
	 *
	 * @param hintTextID   sets the text which should be displayed when the edit text has no text
	 * @param initialText  the text shown initially, may be null
	 * @param isLVEElement whether the edit text is displayed as a {@link ListViewElement}, which uses a different background
	 * @param textWatcher  optional watcher which gets notified about text changes
	 */
	public LVEEditText(int hintTextID, String initialText, boolean isLVEElement, TextWatcher textWatcher) {
		// -1 means no hint; any other value is looked up as a string resource when the element is
		// constructed.
		if (hintTextID == -1) {
			this.hintText = "";
		} else {
			this.hintText = TW2Utilities.getString(hintTextID);
		}

		this.text = initialText;
		this.isLVEElement = isLVEElement;
		this.textWatcher = textWatcher;
	}

	/**
	 * sets the textwatcher of the edittext
	 */
	public void setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	@Override
	public Pair<View, UIComponentEditText> createView(Context context, ViewGroup container) {
		final UIComponentEditText editText = new UIComponentEditText(context);
		editText.setHeight(TW2Utilities.convertDpToPixel(33f, context));
		editText.setPadding(0, 0, 0, 0);
		if (this.isLVEElement) {
			X9PDrawableUtil.setAsBackgroundResource(context.getResources(), editText, R.drawable.edit_text_listviewelement_bg_patch);
		} else {
			X9PDrawableUtil.setAsBackgroundResource(context.getResources(), editText, R.drawable.edit_text_bg_patch);
		}

		// Only rows with hasNext get these IME flags, which show a Next action and keep the
		// keyboard out of fullscreen extract mode.
		if (this.hasNext) {
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NEXT);
		}

		// Built per createView, it reads textWatcher at event time, so a watcher set later through
		// setTextWatcher still receives the events.
		this.updateTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (LVEEditText.this.textWatcher != null) {
					LVEEditText.this.textWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (LVEEditText.this.textWatcher != null) {
					LVEEditText.this.textWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				LVEEditText.this.text = s.toString();
				if (LVEEditText.this.textWatcher != null) {
					LVEEditText.this.textWatcher.afterTextChanged(s);
				}
			}
		};

		return new Pair<View, UIComponentEditText>(editText, editText);
	}

	@Override
	public void updateView(Context context, UIComponentEditText editText, int positionInGroup) {
		editText.setHint(this.hintText);
		// Stored text is written only into an empty field, so text already in a reused field is
		// not overwritten; a null text skips this.
		if (this.text != null && "".equals(editText.getText().toString())) {
			editText.setText(this.text);
		}

		// updateTextWatcher is null until createView has run, so updateView must follow
		// createView.
		editText.setTextChangedListener(this.updateTextWatcher);

		editText.setFocusFromFocusable(this);
	}

	@Override
	public boolean isReusableView() {
		return true;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * text stays null until an initial text is given or the first edit lands, and this then throws
	 * a NullPointerException.
	 */
	public int getLength() {
		return this.text.length();
	}

	@Override
	public boolean isFocused() {
		return this.hasFocus;
	}

	@Override
	public void setFocused(boolean pHasFocus) {
		this.hasFocus = pHasFocus;
	}

}
