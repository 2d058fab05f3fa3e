/*
 * Builds a table cell showing an image resource, a text and a radio button. createView inflates
 * the layout and looks up the three views by id into a ViewHolder. updateView copies the image,
 * the text, the checked flag and the click listener onto those views on every bind. Clicks don't
 * change the cell's own checked flag, so the state only persists if the listener calls setChecked
 * and the row is bound again.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentRadioButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellIconWithTextAndRadioButton implements TableCell<TableCellIconWithTextAndRadioButton.ViewHolder>{
	/**
	 * Static, so a holder keeps no reference to the cell that created it and can be reused with
	 * another cell of this type.
	 */
	public static class ViewHolder {
		private UIComponentPortraitImage image;
		private UIComponentTextView textView;
		private UIComponentRadioButton radioButton;
	}
	
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_icon_with_text_and_radio_button;
	
	private int imageResourceID;
	private String text;
	private View.OnClickListener onClickListener;
	/**
	 * The button is shown unchecked unless setChecked(true) is called before the next updateView.
	 */
	private boolean isChecked = false;
	
	public TableCellIconWithTextAndRadioButton(int imageResourceID, String text) {
		this.imageResourceID = imageResourceID;
		this.text = text;
	}
	
	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (UIComponentPortraitImage) view.findViewById(R.id.cell_portrait_image);
		viewHolder.textView = (UIComponentTextView) view.findViewById(R.id.cell_text_view);
		viewHolder.radioButton = (UIComponentRadioButton) view.findViewById(R.id.cell_radio_button);
		
		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		viewHolder.image.setImageResource(this.imageResourceID);
		viewHolder.textView.setText(this.text);
		// setChecked is called only when the button's state differs from this cell's flag.
		if (viewHolder.radioButton.isChecked() != this.isChecked) {
			viewHolder.radioButton.setChecked(this.isChecked);
		}
		
		// A null listener clears the one that a reused view holds.
		viewHolder.radioButton.setOnClickListener(this.onClickListener);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

}
