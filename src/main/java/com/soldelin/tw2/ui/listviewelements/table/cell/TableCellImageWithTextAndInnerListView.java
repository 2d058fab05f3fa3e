/*
 * Builds a table cell with a portrait image, an optional text and an embedded list of
 * ListViewElement items. createView inflates the layout and wraps the inner list container in a
 * GroupListManagerView. That manager is given the holder's own list, not the cell's. updateView
 * sets the image and text, then replaces the holder list's contents with the cell's list and
 * notifies the manager, so the manager always keeps the same list object while its contents follow
 * the bound cell.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Table Cell that features an Image in the left corner of the
 * cell and Text within the cell.
 * 
 * If null is passed for the Text, it will not be visible.
 */

public class TableCellImageWithTextAndInnerListView implements TableCell<TableCellImageWithTextAndInnerListView.ViewHolder> {

	/**************************
	 *
	 *      constants
	 *
	 **************************************************/
	private static final int	LAYOUT_ID		= R.layout.screen_component_table_cell_image_with_text;

	/**************************
	 *
	 *      fields
	 *
	 **************************************************/
	private int					imageResource	;
	private String				text			;
	/**
	 * Copied into the holder on every updateView, so it must not be null, because addAll would
	 * throw.
	 */
	private List<ListViewElement>    listContent;
	
	public class ViewHolder {
		private UIComponentPortraitImage image;
		private UIComponentTextView	textView;
		private GroupListManagerView    listManagerView;
		/**
		 * Created once per holder and handed to GroupListManagerView, which keeps reading this
		 * list across rebinds.
		 */
		private List<ListViewElement> listContentViewHolder = new ArrayList<ListViewElement>();
	}
	
	public TableCellImageWithTextAndInnerListView(int imageResource, String text, List<ListViewElement> listContent) {
		this.imageResource = imageResource;
		this.text = text;
		this.listContent = listContent;
	}
	
	@Override
	public Pair createView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.image = (UIComponentPortraitImage) view.findViewById(R.id.portrait_image);
		viewHolder.textView = (UIComponentTextView) view.findViewById(R.id.textview);
		// Visibility is set at creation and again in updateView; updateView still calls setText
		// even when the text is null.
		if(this.text == null) {
			viewHolder.textView.setVisibility(View.GONE);
		}
		
		UIContainerListView listViewContainer = (UIContainerListView) view.findViewById(R.id.container_listview);
		// The manager is built once per inflated view and reused by every later bind.
		viewHolder.listManagerView = new GroupListManagerView(context, listViewContainer, viewHolder.listContentViewHolder);

		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		viewHolder.image.setImageResource(this.imageResource );
		viewHolder.textView.setText(this.text);
		// Recomputed on every bind so that a reused view shows or hides the text to match the
		// current cell.
		viewHolder.textView.setVisibility(this.text == null ? View.GONE : View.VISIBLE);
		// Clearing the list first stops items of a previously bound cell from staying in the inner
		// list.
		viewHolder.listContentViewHolder.clear();
		viewHolder.listContentViewHolder.addAll(this.listContent);
		viewHolder.listManagerView.notifyDataSetChanged();
	}
}
