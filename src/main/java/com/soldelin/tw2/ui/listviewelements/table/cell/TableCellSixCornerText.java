/*
 * Table cell with six text views, three down the left side and three down the right, each fed from
 * its own string resource id. createView inflates the layout and collects the six views into a
 * ViewHolder. updateView resolves each id through the context's resources on every bind.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;

public class TableCellSixCornerText implements TableCell<TableCellSixCornerText.ViewHolder> {
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_six_corner_text;

	private int textIdLeftTop;
	private int textIdLeftCenter;
	private int textIdLeftBottom;

	private int textIdRightTop;
	private int textIdRightCenter;
	private int textIdRightBottom;

	/**
	 * Arguments run down the left column from top to bottom, then down the right column. Pass 0 or
	 * a negative id for a slot whose text should not be written.
	 */
	public TableCellSixCornerText(int pTextIdLeftTop, int pTextIdLeftCenter, int pTextIdLeftBottom, int pTextIdRightTop, int pTextIdRightCenter, int pTextIdRightBottom) {
		textIdLeftTop = pTextIdLeftTop;
		textIdLeftCenter = pTextIdLeftCenter;
		textIdLeftBottom = pTextIdLeftBottom;

		textIdRightTop = pTextIdRightTop;
		textIdRightCenter = pTextIdRightCenter;
		textIdRightBottom = pTextIdRightBottom;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

		viewHolder.textLeftTop = v.findViewById(R.id.text_left_top);
		viewHolder.textLeftCenter = v.findViewById(R.id.text_left_center);
		viewHolder.textLeftBottom = v.findViewById(R.id.text_left_bottom);
		viewHolder.textRightTop = v.findViewById(R.id.text_right_top);
		viewHolder.textRightCenter = v.findViewById(R.id.text_right_center);
		viewHolder.textRightBottom = v.findViewById(R.id.text_right_bottom);

		return new Pair<>(v, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
        // Each slot is written only for an id above zero. A skipped slot keeps whatever text its
        // view already holds.
        if (textIdLeftTop > 0) {
            viewHolder.textLeftTop.setText(context.getResources().getText(textIdLeftTop));
        }

        if (textIdLeftCenter > 0) {
            viewHolder.textLeftCenter.setText(context.getResources().getText(textIdLeftCenter));
        }

        if (textIdLeftBottom > 0) {
            viewHolder.textLeftBottom.setText(context.getResources().getText(textIdLeftBottom));
        }

        if (textIdRightTop > 0) {
            viewHolder.textRightTop.setText(context.getResources().getText(textIdRightTop));
        }

        if (textIdRightCenter > 0) {
            viewHolder.textRightCenter.setText(context.getResources().getText(textIdRightCenter));
        }

        if (textIdRightBottom > 0) {
            viewHolder.textRightBottom.setText(context.getResources().getText(textIdRightBottom));
        }
	}

	/**
	 * One field per position, matched to the R.id.text_left_* and R.id.text_right_* lookups in
	 * createView.
	 */
	public final class ViewHolder {
		public TextView textLeftTop;
		public TextView textLeftCenter;
		public TextView textLeftBottom;

		public TextView textRightTop;
		public TextView textRightCenter;
		public TextView textRightBottom;
	}
}
