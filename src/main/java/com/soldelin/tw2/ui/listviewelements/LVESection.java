package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

/**
 * Section header wrapping a single TextView. It implements NoBackground.
 */
public class LVESection implements ListViewElement<TextView>, ListViewElement.NoBackground {

	private static final int LAYOUT_ID_PHONE = R.layout.screen_composition_section_phone;
	private static final int LAYOUT_ID_TABLET = R.layout.screen_composition_section_tablet;

	/**
	 * -1 means no text. The view keeps the text from its inflated layout.
	 */
	private int textID = -1;

	public LVESection() {

	}

	/**
	 * create new {@link ListViewElement} for a <code>section</code>.
	 * <p/>
	 * this is just a wrapper for a {@link TextView}
	 *
	 * @param pTextResourceId the content of the section
	 */
	public LVESection(int pTextResourceId) {
		this.textID = pTextResourceId;
	}

	@Override
	public boolean isReusableView() {
		return true;
	}

	@Override
	public Pair<View, TextView> createView(Context context, ViewGroup container) {
		// The phone or tablet layout is chosen once, when the view is created.
		TextView v = (TextView) LayoutInflater.from(context).inflate(
			TW2Utilities.isTablet() ? LAYOUT_ID_TABLET : LAYOUT_ID_PHONE, container, false);

		return new Pair<View, TextView>(v, v);
	}

	@Override
	public void updateView(Context context, final TextView viewHolder, int groupIndex) {
		// With textID at -1, a reused view keeps the text from its previous element.
		if (this.textID != -1) {
			viewHolder.setText(context.getResources().getText(this.textID));
		}
	}

	/**
	 * sets the text of the {@link TextView}.
	 *
	 * @param pTextResourceId the content of the section
	 */
	public void setText(int pTextResourceId) {
		this.textID = pTextResourceId;
	}

}
