/*
 * The messages menu shows one line counting the conversations with unread messages, and a button
 * bar whose button opens ScreenNewMessage for a fresh message. The count is read from the
 * character info in State on each attach. It is read again whenever a MessageUpdateMessageNew
 * arrives on the bus, so the line follows new messages while the screen is shown.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.network.messages.MessageUpdateMessageNew;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The messages menu: how many conversations have unread messages, and a button that starts a new
 * message.
 */
public class ScreenMessages extends ScreenForScreenContent<Object> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		return new Content(activity, listView, buttonBar);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
			super(activity, listView, 5, buttonBar);
		}

		@Override
		public String getName() {
			return "$string/screen_messages__title";
		}

		@Override
		public boolean hideButtonBarOnAttach() {
			// Keeps the button bar visible, since it holds the new-message button.
			return false;
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			controllerScreenButtonBar.injectStandardButtons(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a new message that is not a reply, with no subject and an empty
					// recipient list for the new-message screen to fill.
					Otto.getBus().post(new EventOpenScreen(ScreenNewMessage.class,
							new ScreenNewMessage.OpenScreenParameter(false, null, new ArrayList<ScreenPopupMessageAddContacts.Contact>()), false));
				}
			}, TW2Utilities.getString(R.string.screen_messages__new_message));
			showUnread();
		}

		@Subscribe
		public void apply(MessageUpdateMessageNew message) {
			showUnread();
		}

		private void showUnread() {
			// new_thread_ids may be null; that counts as no unread threads, so the line shows 0.
			Integer[] unread = State.get().getCharacterInfo().new_thread_ids;
			// Clearing first keeps exactly one line when this runs again on an update.
			content.clear();
			content.add(new LVETextViewMultiLine(TW2Utilities.getString(R.string.screen_messages__unread, unread == null ? 0 : unread.length)));
			getListManager().notifyDataSetChanged();
		}
	}
}
