/*
 * Lists the attachments handed in through Param, one row each with its type's icon, its first
 * string as text and a delete button. The screen works on its own copy of the list. A delete
 * removes that entry from the copy, hands a fresh copy of what is left to the parameter's
 * listener, and rebuilds every row by calling onAttach again. The caller's list is not changed by
 * this screen, so the caller learns of removals only through the listener.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.app.Activity;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOneIconButton;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.menu.messages.UIComponentMessageLinkElement.MessageAttachmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * All attachments of a message being written, each with a button that removes it; the remaining
 * ones go to the listener after each removal.
 */
public class ScreenAllMessageAttachments extends ScreenForScreenContent<ScreenAllMessageAttachments.Param> {

	@Override
	public AbstractScreenContent createScreenContent(final Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, final Param parameter) {
		final List<Pair<MessageAttachmentType, String[]>> attachments = new ArrayList<Pair<MessageAttachmentType, String[]>>(parameter.attachments);
		return new AbstractScreenContent(activity, listView, 6, buttonBar) {
			@Override
			public String getName() {
				return "$string/screen_messages__attachments";
			}

			@Override
			protected void onAttach(boolean firstTimeAttach) {
				// Rows are rebuilt from scratch on each attach and after each delete, so content
				// is cleared first to keep rows from showing twice.
				content.clear();
				TableManager table = new TableManager();
				for (final Pair<MessageAttachmentType, String[]> attachment : attachments) {
					// A link element is built here only to ask it for the icon of this attachment
					// type.
					int icon = new UIComponentMessageLinkElement(activity, true, attachment.first).getIconID();
					// The row's text is attachment.second[0], so every attachment's string array
					// needs at least one element.
					table.add(new LVETableRowCellBased(new TableCell[]{
							new TableCellIconWithText(icon, attachment.second[0], Gravity.CENTER_VERTICAL),
							new TableCellOneIconButton(R.drawable.icon_delete, UIComponentButton.ButtonType.NEGATIVE, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The listener gets a new list each time, so later removals
									// here don't change a list it was already given.
									attachments.remove(attachment);
									parameter.listener.onAttachmentRemoved(new ArrayList<Pair<MessageAttachmentType, String[]>>(attachments));
									onAttach(false);
								}
							})}));
				}
				content.addAll(table.getElements());
				getListManager().notifyDataSetChanged();
			}
		};
	}

	public interface AttachmentRemovedListener {
		void onAttachmentRemoved(List<Pair<MessageAttachmentType, String[]>> attachments);
	}

	public static class Param {
		final List<Pair<MessageAttachmentType, String[]>> attachments;
		final AttachmentRemovedListener listener;

		public Param(List<Pair<MessageAttachmentType, String[]>> attachments, AttachmentRemovedListener listener) {
			this.attachments = attachments;
			this.listener = listener;
		}
	}
}
