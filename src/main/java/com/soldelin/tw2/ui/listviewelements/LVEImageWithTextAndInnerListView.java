/*
 * Row showing a portrait image, an optional text, an optional edit button and a nested list of
 * further elements. createView inflates the layout and builds an inner GroupListManagerView over
 * the holder's list, which is still empty then; updateView refills that list from listContent and
 * rebuilds the inner rows. A drawable, when set, takes precedence over the image resource id.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

import java.util.ArrayList;
import java.util.List;

public class LVEImageWithTextAndInnerListView implements ListViewElement<LVEImageWithTextAndInnerListView.ViewHolder> {

	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_image_with_text;
	private int imageResource;
	private int imageWidth;
	private String text;
	private List<ListViewElement> listContent;
	private Drawable drawable;
	private boolean editMode;
	private View.OnClickListener onClickListener;

	public LVEImageWithTextAndInnerListView(int imageResource, int imageWidth, String text, List<ListViewElement> listContent) {
		this.imageResource = imageResource;
		this.imageWidth = imageWidth;
		this.text = text;
		this.listContent = listContent;
	}

	public LVEImageWithTextAndInnerListView(Drawable drawable, int imageWidth, String text, List<ListViewElement> listContent) {
		this.drawable = drawable;
		this.imageWidth = imageWidth;
		this.text = text;
		this.listContent = listContent;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setEditButtonClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public void setImageDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public boolean isReusableView() {
		return true;
	}

	@Override
	public Pair createView(Context pContext, ViewGroup container) {
		ViewGroup rootViewGroup = (ViewGroup) LayoutInflater.from(pContext).inflate(LAYOUT_ID, container, false);
		rootViewGroup.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.image = (UIComponentPortraitImage) rootViewGroup.findViewById(R.id.portrait_image);
		viewHolder.editButton = (UIComponentButton) rootViewGroup.findViewById(R.id.edit_button);

		// A positive width, in dp, fixes the root's first child to that width by dropping its
		// weight; that child's params must be LinearLayout params. Zero or less keeps the layout's
		// own sizing.
		if (this.imageWidth > 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootViewGroup.getChildAt(0).getLayoutParams();
			layoutParams.weight = 0;
			layoutParams.width = TW2Utilities.convertDpToPixel(this.imageWidth, pContext);
		}

		viewHolder.textView = (UIComponentTextView) rootViewGroup.findViewById(R.id.textview);
		// Checked only here, so the text view's visibility is set once per created view.
		if (this.text == null) {
			viewHolder.textView.setVisibility(View.GONE);
		}

		UIContainerListView listViewContainer = (UIContainerListView) rootViewGroup.findViewById(R.id.container_listview);
		// The varargs constructor wraps the holder list as the single group, so the manager reads
		// that same list object and sees what updateView puts into it later.
		viewHolder.listManagerView = new GroupListManagerView(pContext, listViewContainer, viewHolder.listContentViewHolder);

		return new Pair(rootViewGroup, viewHolder);
	}

	@Override
	public void updateView(Context pContext, ViewHolder viewHolder, int positionInGroup) {
		//update image
		if (this.drawable != null) {
			// A drawable set through setImageDrawable keeps winning over setImageResource until
			// setImageDrawable(null) is called.
			viewHolder.image.setImageDrawable(this.drawable);
		} else {
			viewHolder.image.setImageResource(this.imageResource);
		}

		//update text
		if (this.text != null) {
			viewHolder.textView.setText(this.text);
		}

		//update inner list
		viewHolder.listContentViewHolder.clear();
		// Clearing then refilling keeps the single inner group equal to listContent; the following
		// notify call is what clears and rebuilds every inner row.
		viewHolder.listContentViewHolder.addAll(this.listContent);
		viewHolder.listManagerView.notifyDataSetChanged();

		//update edit button
		viewHolder.editButton.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
		// A null listener leaves any earlier one in place on a reused button.
		if (this.onClickListener != null) {
			viewHolder.editButton.setOnClickListener(this.onClickListener);
		}
	}

	/**
	 * Holds the views found once in createView plus the inner manager, so each update skips the
	 * lookups.
	 */
	public class ViewHolder {

		private UIComponentPortraitImage image;
		private UIComponentTextView textView;
		private UIComponentButton editButton;
		private GroupListManagerView listManagerView;
		//elements currently shown by the inner list, refilled on every update
		private List<ListViewElement> listContentViewHolder = new ArrayList<ListViewElement>();

	}

}
