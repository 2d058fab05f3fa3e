/*
 * Builds the compose screen: a header table with the recipients cell and the subject field, then
 * the text box and the attachment links cell, with Send in the button bar. The cells are created
 * once, on the first attach, and kept in fields so that text and choices survive later attaches;
 * only the button bar is set up again each time. Send turns the recipients into character ids,
 * appends the links' tags to the text and posts a send request. When MessageUpdateMessageSent
 * arrives, the screen posts EventCloseScreen.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.network.messages.MessageUpdateMessageSent;
import com.soldelin.tw2.network.requests.RequestActionMessageSend;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellEditTextAllCharacters;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellMessageBox;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a message: its recipients, which can be added and removed, its subject, its text and
 * its attachments. Send hands them to the server; once it has sent the message, the screen closes.
 */
public class ScreenNewMessage extends ScreenForScreenContent<ScreenNewMessage.OpenScreenParameter> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, OpenScreenParameter parameter) {
		return new Content(activity, listView, buttonBar, parameter);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		private final OpenScreenParameter parameter;
		/**
		 * recipients, subject and links stay null until the first attach, and send needs all
		 * three.
		 */
		private TableCellMessageContacts recipients;
		private TableCellEditTextAllCharacters subject;
		private final TableCellMessageBox text = new TableCellMessageBox("");
		private TableCellMessageLinks links;

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, OpenScreenParameter parameter) {
			// Two tables: header, headline, middle, footer, space, and four kinds of rows
			// (recipients, subject, text, links).
			super(activity, listView, 9, buttonBar);
			this.parameter = parameter;
		}

		@Override
		public String getName() {
			return "$string/screen_messages__new_message";
		}

		@Override
		public boolean hideButtonBarOnAttach() {
			return false;
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// This runs on every attach, before the early return below, so Send is wired even when
			// the content is not rebuilt.
			controllerScreenButtonBar.injectStandardButtons(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send();
				}
			}, TW2Utilities.getString(R.string.screen_messages__send));
			// Later attaches keep the cells built the first time, so what was typed is not lost.
			if (!firstTimeAttach) {
				return;
			}
			// A change of recipients only asks the list to redraw; send reads the contacts from
			// the cell itself.
			recipients = new TableCellMessageContacts(new TableCellMessageContacts.ContactsChangedListener() {
				@Override
				public void onContactsChanged(List<ScreenPopupMessageAddContacts.Contact> contacts) {
					getListManager().updateListView();
				}
			}, true, true);
			// A missing parameter or recipient list starts the cell with an empty list; a given
			// list is passed on as it is.
			recipients.setContactList(parameter == null || parameter.recipients == null
					? new ArrayList<ScreenPopupMessageAddContacts.Contact>() : parameter.recipients);
			subject = new TableCellEditTextAllCharacters(parameter == null || parameter.subject == null ? "" : parameter.subject,
					TW2Utilities.getString(R.string.screen_messages__subject));
			// the cell keeps what is typed, so that an update of the list shows it again
			subject.setTextWatcher(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					subject.setText(s.toString());
				}
			});
			TableManager header = new TableManager();
			header.add(new LVETableRowCellBased(recipients));
			header.add(new LVETableRowCellBased(subject));
			content.addAll(header.getElements());
			TableManagerMessageTextInput.TextInputUpdateListener updateListener = new TableManagerMessageTextInput.TextInputUpdateListener() {
				@Override
				public void updateListView() {
					getListManager().updateListView();
				}
			};
			// The links cell gets a redraw callback, like the recipients cell, so the list can be
			// shown again when its rows change.
			links = new TableCellMessageLinks(updateListener, true);
			content.addAll(new TableManagerMessageTextInput(text, links).getElements());
			getListManager().notifyDataSetChanged();
		}

		/** The message goes to the recipients' characters, its attachments' tags after its text. */
		private void send() {
			List<ScreenPopupMessageAddContacts.Contact> contacts = recipients.getContacts();
			// Ids follow the recipients' order; for example, recipients with ids 4 and 9 give {4,
			// 9}. Each contact's id is sent whatever its type.
			Integer[] ids = new Integer[contacts.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = contacts.get(i).id;
			}
			// The body is the typed text followed directly by the attachment tags, with nothing in
			// between.
			Otto.getBus().post(new RequestActionMessageSend(ids, subject.getText(), text.getMessage() + links.getTags()));
		}

		@Subscribe
		public void apply(MessageUpdateMessageSent message) {
			Otto.getBus().post(new EventCloseScreen());
		}
	}

	public static class OpenScreenParameter {
		/** Whether the message answers a conversation. */
		public final boolean isReply;
		/**
		 * The subject may be null; the subject field then starts empty.
		 */
		public final String subject;
		public final List<ScreenPopupMessageAddContacts.Contact> recipients;

		public OpenScreenParameter(boolean isReply, String subject, List<ScreenPopupMessageAddContacts.Contact> recipients) {
			this.isReply = isReply;
			this.subject = subject;
			this.recipients = recipients;
		}
	}
}
