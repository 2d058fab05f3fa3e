package com.soldelin.tw2.ui.screen.menu.village;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A group of the pool: beside the delete button of an assigned group it has buttons to assign it
 * to the village and to edit it.
 */
public class LVEAvailableGroups extends LVEAssignedGroups {

	private View.OnClickListener assignListener;
	private View.OnClickListener editListener;
	private boolean assignEnabled = true;

	public LVEAvailableGroups(Drawable icon, String name, int groupId) {
		super(icon, name, groupId);
	}

	public void attachAssignGroupClickListener(View.OnClickListener listener) {
		this.assignListener = listener;
	}

	public void attachEditGroupClickListener(View.OnClickListener listener) {
		this.editListener = listener;
	}

	/**
	 * Takes effect at the next update of the view.
	 */
	public void enableAssignGroupButton(boolean enabled) {
		this.assignEnabled = enabled;
	}

	@Override
	public void updateView(Context context, ViewHolder holder, int positionInGroup) {
		super.updateView(context, holder, positionInGroup);
		holder.assign.setVisibility(View.VISIBLE);
		holder.assign.setOnClickListener(assignListener);
		holder.assign.setEnabled(assignEnabled);
		holder.edit.setVisibility(View.VISIBLE);
		holder.edit.setOnClickListener(editListener);
	}
}
