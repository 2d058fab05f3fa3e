package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

/**
 * A TableCellMessageBox is a multi-line UIComponentEditText that keeps
 * track of the text the user has entered.
 */
public class TableCellMessageBox extends TableCellEditText implements TextWatcher {

	private static final int	LAYOUT_ID			= R.layout.screen_component_table_cell_msg_box;
	/**
	 * Seven lines unless the constructor is given another count.
	 */
	private static final int DEFAULT_NUMBER_OF_LINES = 7;
	
	/**
	 * Number of lines available to enter text
	 */
	private int numberOfLines = DEFAULT_NUMBER_OF_LINES;
	
	/**
	 * Total text which was entered in text box
	 */
	private String rawText = "";
	

	public TableCellMessageBox(String text) {
		super(text);
	}
	

	public TableCellMessageBox(String text, int numberOfLines) {
		super(text);
		this.numberOfLines = numberOfLines;
	}

	@Override
	public Pair createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		UIComponentEditText editText = (UIComponentEditText) v.findViewById(R.id.edit_text);
		
		// setLines fixes the box height to this many lines.
		editText.setLines(numberOfLines);
		editText.setTextColor(Color.BLACK);
		// The cell listens to its own edit text, so rawText follows what the user types.
		editText.addTextChangedListener(this);

		return new Pair<View, UIComponentEditText>(v, editText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// not important for this use case
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// not important for this use case
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Stored after every edit, so getMessage returns the current content, and an update of
		// the view keeps what was typed.
		setText(s.toString());
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		// Set here as well, so getMessage returns the new text even before any edit happens.
		this.rawText = text;
	}

	/**
	 * Return raw text for message
	 * @return message as raw string
	 */
	public String getMessage() {
		// Empty until setText is called or the user edits, even if the constructor was given text.
		return this.rawText;
	}
}
