package com.soldelin.tw2.ui.screen.menu.messages;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellEditTextAllCharacters;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a message: its recipients, which can be added and removed, its subject, its text and
 * its attachments.
 */
public class ScreenNewMessage extends ScreenForScreenContent<ScreenNewMessage.OpenScreenParameter> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, final OpenScreenParameter parameter) {
		return new AbstractScreenContent(activity, listView, 9, buttonBar) {
			@Override
			public String getName() {
				return "$string/screen_messages__new_message";
			}

			@Override
			protected void onAttach(boolean firstTimeAttach) {
				if (!firstTimeAttach) {
					return;
				}
				TableCellMessageContacts recipients = new TableCellMessageContacts(new TableCellMessageContacts.ContactsChangedListener() {
					@Override
					public void onContactsChanged(List<ScreenPopupMessageAddContacts.Contact> contacts) {
						getListManager().updateListView();
					}
				}, true, true);
				recipients.setContactList(parameter == null || parameter.recipients == null
						? new ArrayList<ScreenPopupMessageAddContacts.Contact>() : parameter.recipients);
				TableManager header = new TableManager();
				header.add(new LVETableRowCellBased(recipients));
				header.add(new LVETableRowCellBased(new TableCellEditTextAllCharacters(parameter == null || parameter.subject == null ? "" : parameter.subject,
						TW2Utilities.getString(R.string.screen_messages__subject))));
				content.addAll(header.getElements());
				content.addAll(new TableManagerMessageTextInput(new TableManagerMessageTextInput.TextInputUpdateListener() {
					@Override
					public void updateListView() {
						getListManager().updateListView();
					}
				}).getElements());
				getListManager().notifyDataSetChanged();
			}
		};
	}

	public static class OpenScreenParameter {
		/** Whether the message answers a conversation. */
		public final boolean isReply;
		public final String subject;
		public final List<ScreenPopupMessageAddContacts.Contact> recipients;

		public OpenScreenParameter(boolean isReply, String subject, List<ScreenPopupMessageAddContacts.Contact> recipients) {
			this.isReply = isReply;
			this.subject = subject;
			this.recipients = recipients;
		}
	}
}
