/*
 * Headline table cell that shows one text. createView inflates the layout and takes its first
 * child as the TextView, applies an optional gravity and sets a phone-specific height. updateView
 * then writes the stored text into that TextView. The text can come from a string, from a resource
 * id or from later setText calls.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

public class TableHeadlineSegmentText implements TableCell<TextView> {
	private static final int LAYOUT_ID = R.layout.screen_component_table_headline_text;

	/**
	 * When this is null, updateView leaves whatever text the view already shows.
	 */
	private CharSequence text;
	private int gravity;

	public TableHeadlineSegmentText(String pText, int pGravity) {
		text = pText;
		gravity = pGravity;
	}

	public TableHeadlineSegmentText(int pTextId, int pGravity) {
		// A resource id of 0 or below gives null text, so the cell then never sets any text.
		this((pTextId > 0) ? TW2Utilities.getString(pTextId) : null, pGravity);
	}

	public TableHeadlineSegmentText(int textId) {
		// -1 means no gravity, because createView only applies values of 0 or more.
		this(textId, -1);
	}

	public TableHeadlineSegmentText(String pText) {
		this(pText, -1);
	}

	@Override
	public Pair<View, TextView> createView(Context context, ViewGroup parent) {
		ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		// The layout must have a TextView as its first child, or this cast fails.
		TextView textView = (TextView) v.getChildAt(0);
		if (gravity >= 0) {
			textView.setGravity(gravity);
		}
		// On phones the layout's own height is replaced with the phone dimension.
		if (TW2Utilities.isPhone()) {
			v.getLayoutParams().height = 
					context.getResources().getDimensionPixelSize(R.dimen.table_headline_height_phone);
		}
		return new Pair<View, TextView>(v, textView);
	}

	@Override
	public void updateView(Context context, TextView textView) {
		if (text != null) {
			textView.setText(text);
		}
	}

	public void setText(CharSequence pText) {
		text = pText;
	}

}
