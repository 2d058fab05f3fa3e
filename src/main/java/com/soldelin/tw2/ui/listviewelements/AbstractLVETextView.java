/*
 * Base for list rows made of a single text view: a subclass builds the view, createView applies
 * padding and gravity once, and updateView writes color, width and text each time it runs. The
 * text comes either from a string resource id or from a CharSequence, and a nonzero id wins.
 * Fields hold settings only, so the setters take effect the next time the owning list calls
 * updateView.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public abstract class AbstractLVETextView implements ListViewElement<UIComponentTextView> {

	/**
	 * Zero when the element was built from a CharSequence; any nonzero value makes updateView show
	 * the resource and ignore text.
	 */
	private int textID;
	private float[] padding;
	/**
	 * -1 means unset here and in lineLength and gravity, so the view keeps whatever the subclass
	 * gave it.
	 */
	private int textColor = -1;
	private int lineLength = -1;
	private int gravity;
	private CharSequence text;

	public AbstractLVETextView(int pTextID) {
		this.textID = pTextID;
		this.gravity = -1;
	}

	public AbstractLVETextView(int pTextID, int pGravity) {
		this.textID = pTextID;
		this.gravity = pGravity;
	}

	public AbstractLVETextView(int pTextID, float[] pPadding) {
		this.textID = pTextID;
		this.padding = pPadding;
		this.gravity = -1;
	}

	public AbstractLVETextView(int pTextID, float[] pPadding, int pGravity) {
		this.textID = pTextID;
		this.padding = pPadding;
		this.gravity = pGravity;
	}

	public AbstractLVETextView(CharSequence pText) {
		this.text = pText;
		this.gravity = -1;
	}

	public AbstractLVETextView(CharSequence pText, int pGravity) {
		this.text = pText;
		this.gravity = pGravity;
	}

	public AbstractLVETextView(CharSequence pText, float[] pPadding) {
		this.text = pText;
		this.padding = pPadding;
		this.gravity = -1;
	}

	@Override
	public boolean isReusableView() {
		return true;
	}

	@Override
	public Pair<View, UIComponentTextView> createView(Context context, ViewGroup container) {
		UIComponentTextView textView = this.createTextView(context, container);

		// padding must hold at least four dp values in left, top, right, bottom order, each
		// converted to pixels for the current display.
		if (this.padding != null)
			textView.setPadding(TW2Utilities.convertDpToPixel(this.padding[0], context), TW2Utilities.convertDpToPixel(this.padding[1], context),
				TW2Utilities.convertDpToPixel(this.padding[2], context), TW2Utilities.convertDpToPixel(this.padding[3], context));
		if (this.gravity != -1) {
			textView.setGravity(this.gravity);
		}

		// The text view serves as both the root and the holder passed back to updateView.
		return new Pair<View, UIComponentTextView>(textView, textView);
	}

	@Override
	public void updateView(Context context, UIComponentTextView textView, int positionInGroup) {
		if (this.textColor != -1)
			textView.setTextColor(this.textColor);
		if (this.lineLength != -1)
			textView.setWidth(this.lineLength);

		if (this.textID != 0) {
			textView.setText(this.textID);
		} else {
			textView.setText(this.text);
		}
	}

	protected abstract UIComponentTextView createTextView(Context context, final ViewGroup container);

	/**
	 * the text resource id which should be displayed in the {@link UIComponentTextView}.
	 *
	 * @param pTextID the text resource id
	 */
	public void setTextID(int pTextID) {
		this.textID = pTextID;
	}

	/**
	 * the text which should be displayed in the {@link UIComponentTextView}.
	 *
	 * @param pText the text
	 */
	public void setTextString(String pText) {
		this.text = pText;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setLineLength(int length) {
		this.lineLength = length;
	}

}
