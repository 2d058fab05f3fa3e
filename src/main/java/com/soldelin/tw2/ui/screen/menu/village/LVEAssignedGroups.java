/*
 * Builds one list row for a group assigned to a village. The constructor fixes the icon, name and
 * group id. createView inflates the shared group row layout and styles its three buttons once.
 * updateView then binds the data and the delete listener to that view each time the row is shown.
 * The same row layout also carries an assign and an edit button, so a subclass can reuse it and
 * show them.
 */
package com.soldelin.tw2.ui.screen.menu.village;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * A group assigned to a village: its icon, its name and a button that takes it off the village.
 */
public class LVEAssignedGroups implements ListViewElement<LVEAssignedGroups.ViewHolder> {

	private final Drawable icon;
	private final String name;
	private final int groupId;
	private View.OnClickListener deleteListener;

	public LVEAssignedGroups(Drawable icon, String name, int groupId) {
		this.icon = icon;
		this.name = name;
		this.groupId = groupId;
	}

	/**
	 * The id lets a delete listener tell which group the clicked row stands for.
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * The listener is only stored here; it reaches the button at the next updateView, so a
	 * listener attached after the row is drawn does nothing until the row is updated again.
	 */
	public void attachDeleteGroupClickListener(View.OnClickListener listener) {
		this.deleteListener = listener;
	}

	@Override
	public boolean isReusableView() {
		return false;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		// Inflated with attachToRoot false, so the list adds the view to the parent itself.
		View view = LayoutInflater.from(context).inflate(R.layout.screen_component_group_row, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.text);
		holder.assign = (UIComponentButton) view.findViewById(R.id.select_button);
		holder.edit = (UIComponentButton) view.findViewById(R.id.edit_button);
		holder.delete = (UIComponentButton) view.findViewById(R.id.group_delete_button);
		// Icons, text and button types are set once here, as they are the same for every group;
		// only the data varies per update.
		holder.assign.setIcon(R.drawable.icon_plus);
		holder.edit.setText(R.string.group_editing__edit);
		holder.delete.setIcon(R.drawable.icon_delete);
		holder.delete.setButton(UIComponentButton.ButtonType.NEGATIVE);
		return new Pair<View, ViewHolder>(view, holder);
	}

	@Override
	public void updateView(Context context, ViewHolder holder, int positionInGroup) {
		holder.icon.setImageDrawable(icon);
		holder.name.setText(name);
		holder.delete.setOnClickListener(deleteListener);
		// The assign and edit buttons are hidden on every update; a subclass that needs them calls
		// this first and then makes them visible again.
		holder.assign.setVisibility(View.GONE);
		holder.edit.setVisibility(View.GONE);
	}

	public static class ViewHolder {
		ImageView icon;
		TextView name;
		UIComponentButton assign;
		UIComponentButton edit;
		UIComponentButton delete;
	}
}
