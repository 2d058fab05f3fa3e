/*
 * Table cell showing one line of text in a TextView, taken either from a string resource or from a
 * CharSequence set directly. Constructors and setters only store settings, and updateView applies
 * them on each bind. Settings still at their unset marker are skipped: -1 for gravity, size and
 * background, 0 for colour, and a non-positive resource id. compareTo sorts rows by amount when
 * both cells have one, otherwise by text.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellSingleLine implements TableCell<TextView>, Comparable<TableCellSingleLine> {
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_single_line;

	private int backgroundDrawableID;
	private int textId;
	private int textColor;
	private int gravity;
	private boolean useHighlightColor = true;
	private CharSequence text;
	private float customTextSize;
	/**
	 * Set only by setTextAsAmount. setText leaves it in place, so sorting keeps using the number.
	 */
	private Integer amount;

	/**
	 * The resource-id constructors leave text null; updateView reads the resource whenever the id
	 * is above zero.
	 */
	public TableCellSingleLine(int pTextId, int pGravity) {
		super();
		backgroundDrawableID = -1;
		customTextSize = -1f;
		amount = null;

		textId = pTextId;
		gravity = pGravity;
		useHighlightColor = true;
	}

	public TableCellSingleLine(int pTextId, int pGravity, boolean pUseAutomaticHighlighting) {
		super();
		backgroundDrawableID = -1;
		customTextSize = -1f;
		amount = null;

		textId = pTextId;
		gravity = pGravity;
		this.useHighlightColor = pUseAutomaticHighlighting;
	}

	/**
	 * The text constructors leave textId at 0, so updateView falls through to the stored text.
	 */
	public TableCellSingleLine(CharSequence pText, int pGravity) {
		amount = null;
		customTextSize = -1f;
		backgroundDrawableID = -1;
		this.useHighlightColor = true;
		setText(pText);
		gravity = pGravity;
	}

	public TableCellSingleLine(CharSequence pText, int pGravity, boolean pUseAutomaticHighlighting) {
		amount = null;
		customTextSize = -1f;
		backgroundDrawableID = -1;
		this.useHighlightColor = pUseAutomaticHighlighting;
		setText(pText);
		gravity = pGravity;
	}

	/**
	 * textId and gravity of -1 mean no resource text and the layout's own gravity.
	 */
	public TableCellSingleLine() {
		this(-1, -1, true);
	}

	public TableCellSingleLine(int pTextId) {
		this(pTextId, -1, true);
	}

	public TableCellSingleLine(CharSequence pText) {
		this(pText, -1, true);
	}

	@Override
	public Pair<View, TextView> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(getLayout(), parent, false);
		TextView textView = v.findViewById(R.id.text);

		// Only a positive id is applied, so the constructors' -1 keeps the layout's background.
		// updateView also sets the same drawable on the text view.
		if (backgroundDrawableID > 0) {
			v.setBackgroundResource(backgroundDrawableID);
		}

		return new Pair<>(v, textView);
	}

	@Override
	public void updateView(Context context, TextView textView) {
		// The cast requires the layout's R.id.text view to be a UIComponentTextView.
		if (useHighlightColor) {
			((UIComponentTextView) textView).enableHighlighting();
		}

		if (backgroundDrawableID > 0) {
			textView.setBackgroundResource(backgroundDrawableID);
		}

		if (gravity >= 0) {
			textView.setGravity(gravity);
		}

		if (customTextSize != -1) {
			textView.setTextSize(customTextSize);
		}

		// A resource id takes precedence over the stored text when both are set.
		if (textId > 0) {
			textView.setText(context.getResources().getText(textId));
		} else if (text != null) {
			textView.setText(text);
		}

		if (textColor != 0) {
			textView.setTextColor(textColor);
		}
	}

	public void setText(CharSequence pText) {
		text = pText;
	}

	public void setTextAsAmount(int pAmount) {
		amount = pAmount;
		text = StringUtil.formatAmount(pAmount);
	}

	public void setTextSize(float pTextSize) {
		customTextSize = pTextSize;
	}

	public CharSequence getText() {
		return text;
	}

	@Override
	public int compareTo(TableCellSingleLine pAnother) {
		// Two amounts compare numerically, whatever their formatted text looks like: 5 against 12
		// gives a negative result. If either cell lacks an amount, the texts compare as strings.
		// If either text is null, the cells count as equal.
		if (amount != null && pAnother.amount != null) {
			return amount.compareTo(pAnother.amount);
		} else if (text != null && pAnother.text != null) {
			return text.toString().compareTo(pAnother.text.toString());
		} else {
			return 0;
		}
	}

	public void setTextColor(int pTextColor) {
		textColor = pTextColor;
	}

	public int getLayout() {
		return LAYOUT_ID;
	}

	public void setBackgroundDrawable(int pDrawableId) {
		backgroundDrawableID = pDrawableId;
	}
}
