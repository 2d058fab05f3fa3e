/*
 * Two-line headline table cell. createView inflates the two-line layout and looks up the top and
 * bottom TextViews into a ViewHolder. updateView copies the stored top and bottom strings into
 * them. The setters only change the stored strings, so new text appears after the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;

public class TableHeadlineSegmentTextTwoLine implements TableCell<TableHeadlineSegmentTextTwoLine.ViewHolder> {
	public static final int LAYOUT_ID = R.layout.screen_component_table_headline_text_two_lines;

	private String textTop;
	private String textBottom;
	
	public TableHeadlineSegmentTextTwoLine(String pTextTop, String pTextBottom) {
		textTop = pTextTop;
		textBottom = pTextBottom;
	}
	
	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.textViewTop = (TextView) v.findViewById(R.id.text_top);
		viewHolder.textViewBottom = (TextView) v.findViewById(R.id.text_bottom);
		return new Pair<View, TableHeadlineSegmentTextTwoLine.ViewHolder>(v, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		// Unlike the single-line cell, both texts are set even when null, which replaces whatever
		// the views showed.
		viewHolder.textViewTop.setText(textTop);
		viewHolder.textViewBottom.setText(textBottom);
	}
	
	public void setTextTop(String textTop) {
		this.textTop = textTop;
	}
	
	public void setTextBottom(String textBottom) {
		this.textBottom = textBottom;
	}
	
	/**
	 * Holds the two TextViews found once in createView, so updateView does not have to search the
	 * layout again.
	 */
	public static class ViewHolder {
		public TextView textViewTop;
		public TextView textViewBottom;
	}
}
