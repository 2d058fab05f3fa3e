/*
 * Lists the tribe invitations the character holds. On attach it requests them, and each snapshot
 * answer rebuilds the list: either a single text when there are none, or a table with one row per
 * invitation. An accept button posts a request carrying that invitation's id. The accepted message
 * then opens the abstract tribe screen for the tribe id now held in State. Because that id is the
 * character's own tribe, the picker selects the own-tribe screen for phone or tablet.
 */
package com.soldelin.tw2.ui.screen.menu.tribe;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelInvitation;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeInvitationOwnInvitations;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationAccepted;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationAccept;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeInvitationGetOwnInvitations;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.squareup.otto.Subscribe;

/**
 * Shown while the character has no tribe: the tribe invitations it holds, each with the tribe's
 * profile and a button that accepts it. Once an invitation is accepted, the own tribe's screen takes
 * its place.
 */
@Otto.UIThread
public class ScreenTribeNoTribe extends ScreenForScreenContent<Integer> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Integer parameter) {
		return new Content(activity, listView, buttonBar);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
			super(activity, listView, 10, buttonBar);
		}

		@Override
		public String getName() {
			return "$string/screen_no_tribe__title";
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// Nothing is drawn here; the list changes only when the snapshot answer arrives.
			Otto.getBus().post(new RequestSnapshotTribeInvitationGetOwnInvitations());
		}

		@Subscribe
		public void apply(MessageSnapshotTribeInvitationOwnInvitations message) {
			// Cleared first, so each snapshot replaces the previous list instead of adding to it.
			content.clear();
			ModelInvitation[] invitations = message.getModel().invitations;
			// A null array and an empty one both give the single no-invitations text.
			if (invitations == null || invitations.length == 0) {
				content.add(new LVETextViewMultiLine(R.string.screen_no_tribe__no_invitations));
			} else {
				TableManager table = new TableManager(R.string.screen_no_tribe__invitations);
				// The loop variable is final so the click listener can capture it, and each button
				// accepts only its own invitation.
				for (final ModelInvitation invitation : invitations) {
					table.add(new LVETableRowCellBased(new TableCell[]{
							new TableCellSingleLine(invitation.tribe_name),
							new TableCellOpenTribeProfileButton(invitation.tribe_id),
							new TableCellLabeledButton(R.string.screen_no_tribe__accept_invitation, false, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The screen does not change here; the switch happens when the
									// accepted message arrives.
									Otto.getBus().post(new RequestActionTribeInvitationAccept(invitation.id));
								}
							})}));
				}
				content.addAll(table.getElements());
			}
			getListManager().notifyDataSetChanged();
		}

		/**
		 * The server has sent the character's info with its new tribe before this answer.
		 */
		@Subscribe
		public void apply(MessageUpdateTribeInvitationAccepted message) {
			// The id is taken from State rather than from the message. A nonzero id equal to the
			// character's tribe makes isSelectedCharactersTribe true, so the picker chooses the
			// own-tribe screen.
			Otto.getBus().post(new EventOpenScreen(AbstractScreenTribe.class,
					new AbstractScreenTribe.TribeScreenParameter(State.get().getCharacterInfo().tribe_id)));
		}
	}
}
