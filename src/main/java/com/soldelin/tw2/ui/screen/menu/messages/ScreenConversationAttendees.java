/*
 * Shows the contacts of an AddContactsParameter as attendee rows, each with a player icon and the
 * name. When the parameter says the viewer wrote the message, every row also gets a delete button.
 * Pressing it removes the attendee from the screen's own copy, sends a fresh copy of the rest to
 * notifyContactsChanged, and rebuilds the rows through onAttach. The parameter's contact list
 * itself is not changed by this screen.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * All attendees of a conversation. Its author can remove attendees; each removal is handed to the
 * parameter's listener.
 */
public class ScreenConversationAttendees extends ScreenForScreenContent<ScreenConversationAttendees.ScreenConversationAttendeesParameter> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, final ScreenConversationAttendeesParameter parameter) {
		final List<ScreenPopupMessageAddContacts.Contact> attendees = new ArrayList<ScreenPopupMessageAddContacts.Contact>(parameter.contacts.contacts);
		return new AbstractScreenContent(activity, listView, 6, buttonBar) {
			@Override
			public String getName() {
				return "$string/screen_messages__attendees";
			}

			@Override
			protected void onAttach(boolean firstTimeAttach) {
				content.clear();
				TableManager table = new TableManager();
				for (final ScreenPopupMessageAddContacts.Contact attendee : attendees) {
					List<TableCell> cells = new ArrayList<TableCell>();
					cells.add(new TableCellIconWithText(R.drawable.icon_player, attendee.name, Gravity.CENTER_VERTICAL));
					// Without author rights a row holds only the name cell, so a row has one or
					// two cells.
					if (parameter.isMessageAuthor) {
						cells.add(new TableCellOneIconButton(R.drawable.icon_delete, UIComponentButton.ButtonType.NEGATIVE, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removal goes by Contact.equals, so it drops the first attendee
								// with the same id and type.
								attendees.remove(attendee);
								parameter.contacts.notifyContactsChanged(new ArrayList<ScreenPopupMessageAddContacts.Contact>(attendees));
								onAttach(false);
							}
						}));
					}
					table.add(new LVETableRowCellBased(cells.toArray(new TableCell[cells.size()])));
				}
				content.addAll(table.getElements());
				getListManager().notifyDataSetChanged();
			}
		};
	}

	/**
	 * Pairs the attendee list, and where its changes go, with whether the viewer may remove
	 * attendees.
	 */
	public static class ScreenConversationAttendeesParameter {
		final AddContactsParameter contacts;
		final boolean isMessageAuthor;

		public ScreenConversationAttendeesParameter(AddContactsParameter contacts, boolean isMessageAuthor) {
			this.contacts = contacts;
			this.isMessageAuthor = isMessageAuthor;
		}
	}
}
