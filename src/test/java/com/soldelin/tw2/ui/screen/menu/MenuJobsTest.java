package com.soldelin.tw2.ui.screen.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.network.requests.RequestActionMessageSend;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.menu.achievements.ScreenAchievementsOverview;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenAllMessageAttachments;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenConversationAttendees;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenMessages;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenNewMessage;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenPopupAddLink;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenPopupMessageAddContacts;
import com.soldelin.tw2.ui.screen.menu.ranking.ScreenRankingOverview;
import com.soldelin.tw2.ui.screen.menu.reports.AbstractScreenReport;
import com.soldelin.tw2.ui.screen.menu.settings.AbstractScreenSettings;
import com.soldelin.tw2.ui.screen.menu.shopandinventory.ScreenShopAndInventory;
import com.soldelin.tw2.ui.screen.menu.village.ScreenForeignVillageInfo;
import com.soldelin.tw2.ui.screen.menu.village.ScreenOwnVillageInfo;
import com.soldelin.tw2.ui.screen.menu.village.ScreenPopupRename;
import com.soldelin.tw2.ui.screen.popup.ScreenGroups;
import com.soldelin.tw2.ui.screen.popup.groups.ScreenChainGroupEditing;
import com.soldelin.tw2.ui.screen.menu.reports.ScreenReportDetails;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The jobs of the HUD's bottom menu, from the start as tester, tapping only what is shown.
 */
public class MenuJobsTest extends GameTest {

	@Test
	public void readsAReportsDetailsAndTheNext() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_reports);
		awaitScreen(DialogType.SCREEN, AbstractScreenReport.class);
		assertEquals(TW2Utilities.getColor(R.color.font_color_value_highlight), ((TextView) awaitShowing("Report 302")).getCurrentTextColor());
		tapText("Report 302");
		awaitScreen(DialogType.SCREEN, ScreenReportDetails.class);
		// the scouting report: whom the spies saw, and the spear men in the village
		awaitShowing("Neighbour's hamlet");
		// its profile buttons show their icon alone
		assertEquals("", ((TextView) inRowOf(showing("Neighbour's hamlet"), R.id.button)).getText().toString());
		screenshot("report_scouting");
		tapText("Next");
		// the attack: won, and its haul of wood
		awaitShowing("Victory");
		awaitShowing("420");
		screenshot("report_attack");
		closeScreen();
		awaitScreen(DialogType.SCREEN, AbstractScreenReport.class);
		// read now, so no longer highlighted
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View title = showing("Report 302");
				return title != null && ((TextView) title).getCurrentTextColor() != TW2Utilities.getColor(R.color.font_color_value_highlight);
			}
		});
	}

	@Test
	public void renamesTheOwnVillageButNotToNothing() throws Exception {
		startAsTester();
		touch(shown(R.id.village_title_container));
		awaitScreen(DialogType.SCREEN, ScreenOwnVillageInfo.class);
		tapText("Rename");
		ScreenPopupRename popup = awaitScreen(DialogType.POPUP, ScreenPopupRename.class);
		View rename = container(DialogType.POPUP).getView().findViewById(R.id.button2);
		EditText name = editText(popup.getView());
		name.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rename.isEnabled());
		name.setText("Fort Tester");
		tap(rename);
		// the new name comes back from the server into the screen's title and the village's table
		awaitShowing("Fort Tester");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(screen(DialogType.SCREEN).getView()).contains("Fort Tester");
			}
		});
		// and into the notice of the village's build job, when it finishes
		server.passTime(900);
		awaitShowing("Fort Tester finished");
	}

	@Test
	public void createsAGroupAndPutsTheVillageInIt() throws Exception {
		startAsTester();
		touch(shown(R.id.village_title_container));
		awaitScreen(DialogType.SCREEN, ScreenOwnVillageInfo.class);
		tapText("Groups");
		awaitScreen(DialogType.SCREEN, ScreenGroups.class);
		// the village's name in the headline comes from its details
		awaitShowing("Groups of Tester's village");
		tap(R.id.button_create_new_group);
		awaitScreen(DialogType.POPUP, ScreenChainGroupEditing.class);
		tapText("Next");
		ScreenChainGroupEditing naming = awaitScreen(DialogType.POPUP, ScreenChainGroupEditing.class);
		editText(naming.getView()).setText("Farms");
		tapText("Save");
		// the new group's row shows its select button once the server's groups have come
		tap(awaitView(new Callable<View>() {
			@Override
			public View call() {
				View farms = showing("Farms");
				return farms != null && inRowOf(farms, R.id.select_button).isShown() ? inRowOf(farms, R.id.select_button) : null;
			}
		}));
		// the village is in the group: the groups that the server answered with, when the screen opens again
		closeScreen();
		tapText("Groups");
		awaitScreen(DialogType.SCREEN, ScreenGroups.class);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View farms = showing("Farms");
				return farms != null && !inRowOf(farms, R.id.select_button).isEnabled();
			}
		});
		screenshot("groups");
	}

	@Test
	public void aForeignVillagesInfoLoadsWhatTheMapDoesNotKnowYet() throws Exception {
		startAsTester();
		// as the map's ring menu opens it for a tapped village (the map draws nothing here, so
		// it has loaded no villages)
		Otto.getBus().post(new EventOpenScreen(ScreenForeignVillageInfo.class, 202));
		awaitScreen(DialogType.SCREEN, ScreenForeignVillageInfo.class);
		awaitShowing("Neighbour's village");
		awaitShowing("Neighbour");
		awaitShowing("880");
	}

	@Test
	public void writesAndSendsAMessageToTwoRecipients() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_messages);
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		tapText("New message");
		ScreenNewMessage message = awaitScreen(DialogType.SCREEN, ScreenNewMessage.class);
		List<EditText> fields = new ArrayList<>();
		collect(message.getView(), EditText.class, fields);
		fields.get(0).setText("Truce");
		fields.get(1).setText("Shall we keep the peace?");
		tapText("Send");
		// without a recipient the server refuses it, and the refusal shows
		awaitShowing("A message needs at least one recipient.");
		assertTrue(screen(DialogType.SCREEN) instanceof ScreenNewMessage);
		addRecipient("Neigh", "Neighbour");
		addRecipient("test", "tester");
		// the recipients' show-all button lists both
		tap(awaitShown(R.id.open_attendees));
		final Screen<?> attendees = awaitScreen(DialogType.POPUP, ScreenConversationAttendees.class);
		await(() -> texts(attendees.getView()).containsAll(Arrays.asList("Neighbour", "tester")));
		closeScreen();
		tap(awaitShown(R.id.open_links_button));
		ScreenPopupAddLink link = awaitScreen(DialogType.POPUP, ScreenPopupAddLink.class);
		fields.clear();
		collect(link.getView(), EditText.class, fields);
		fields.get(0).setText("Rules");
		fields.get(1).setText("example.org/rules");
		tap(container(DialogType.POPUP).getView().findViewById(R.id.button2));
		awaitShowing("Rules");
		awaitShowing("Neighbour");
		screenshot("new_message");
		tapText("Send");
		// sent: the screen closes, and tester, one of the recipients and online, has a new message,
		// which the bottom bar counts
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View count = shown(R.id.interface_bottom_button_notification);
				return count != null && "1".equals(((TextView) count).getText().toString());
			}
		});
	}

	@Test
	public void theMessagesScreenCountsAConversationThatArrivesUnread() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_messages);
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		awaitShowing("Conversations with unread messages: 0");
		// tester writes to itself, as the new message screen sends it
		Otto.getBus().post(new RequestActionMessageSend(new Integer[]{State.get().getCharacterInfo().character_id}, "Note", "Wood first."));
		awaitShowing("Conversations with unread messages: 1");
		// logged in again, the message is still unread
		villageData.clear();
		server.dropConnections();
		awaitVillageView();
		closeScreen();
		openMenu(R.id.interface_bottom_messages);
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		awaitShowing("Conversations with unread messages: 1");
	}

	@Test
	public void aContactAddedToTheFriendListShowsNoAddButtonTheNextTime() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_messages);
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		tapText("New message");
		awaitScreen(DialogType.SCREEN, ScreenNewMessage.class);
		addRecipient("Neigh", "Neighbour");
		tap(inRowOf(awaitShowing("Neighbour"), R.id.add_contact_button));
		await(() -> !State.get().getFriendList().isEmpty());
		closeScreen();
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		tapText("New message");
		awaitScreen(DialogType.SCREEN, ScreenNewMessage.class);
		addRecipient("Neigh", "Neighbour");
		assertFalse(inRowOf(awaitShowing("Neighbour"), R.id.add_contact_button).isShown());
	}

	@Test
	public void linksFoundByNameGoIntoTheMessageAndThePopupOfAllRemovesOne() throws Exception {
		startAsTester();
		final List<String> sent = new CopyOnWriteArrayList<>();
		Otto.getBus().register(new Object() {
			@Subscribe
			public void send(RequestActionMessageSend request) throws Exception {
				sent.add(request.getRawMessage().getData().getString(RequestActionMessageSend.PARAMETER_TEXT));
			}
		});
		// a message to the Neighbour's village's owner, as the map's ring menu opens it
		Otto.getBus().post(new EventOpenScreen(ScreenNewMessage.class, new ScreenNewMessage.OpenScreenParameter(false, null,
				Collections.singletonList(new ScreenPopupMessageAddContacts.Contact(8, "Neighbour", GameEntityTypes.FriendListEntryType.character)))));
		ScreenNewMessage message = awaitScreen(DialogType.SCREEN, ScreenNewMessage.class);
		awaitShowing("Neighbour");
		List<EditText> fields = new ArrayList<>();
		collect(message.getView(), EditText.class, fields);
		fields.get(1).setText("Meet me here.");
		addLink("neigh", "Search villages", "Neighbour's village (506|505)");
		// the link, which is no contact, offers no friend list button, and its name shows whole or
		// ends in an ellipsis, not cut at a word
		TextView chip = (TextView) awaitShowing("Neighbour's village (506|505)");
		assertFalse(inRowOf(chip, R.id.add_contact_button).isShown());
		assertTrue(chip.getLayout().getLineEnd(0) == chip.length() || chip.getLayout().getEllipsisCount(0) > 0);
		addLink("herm", "Search players", "Hermit");
		addLink("north", "Search tribes", "Northern Wolves");
		// more links than fit: all of them show in a popup, which removes one from the message
		addLink("tester's o", "Search villages", "Tester's outpost (504|497)");
		scrollToLinks();
		tap(awaitShown(R.id.show_all_links_button));
		final Screen<?> links = awaitScreen(DialogType.POPUP, ScreenAllMessageAttachments.class);
		await(() -> texts(links.getView()).containsAll(Arrays.asList("Neighbour's village (506|505)", "Hermit", "Northern Wolves", "Tester's outpost (504|497)")));
		screenshot("all_links");
		List<TextView> rows = new ArrayList<>();
		collect(links.getView(), TextView.class, rows);
		tap(inRowOf(rows.stream().filter(row -> row.getText().toString().equals("Northern Wolves")).findFirst().get(), R.id.one_button));
		await(() -> !texts(links.getView()).contains("Northern Wolves"));
		closeScreen();
		tapText("Send");
		awaitShowing("Message sent");
		assertEquals("Meet me here.[village=202]Neighbour's village (506|505)[/village][player=21]Hermit[/player][village=102]Tester's outpost (504|497)[/village]", sent.get(0));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void eachRecipientAndLinkShowsInAChipOfItsOwnOnTheLargeTablet() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_messages);
		awaitScreen(DialogType.SCREEN, ScreenMessages.class);
		tapText("New message");
		ScreenNewMessage message = awaitScreen(DialogType.SCREEN, ScreenNewMessage.class);
		addRecipient("Neigh", "Neighbour");
		addRecipient("test", "tester");
		addLink("herm", "Search players", "Hermit");
		addLink("north", "Search tribes", "Northern Wolves");
		idle();
		screenshot("new_message_tablet");
		List<TextView> chips = new ArrayList<>();
		collect(message.getView(), TextView.class, chips);
		for (String name : Arrays.asList("Neighbour", "tester", "Hermit", "Northern Wolves")) {
			TextView chip = chips.stream().filter(text -> text.getText().toString().equals(name)).findFirst().get();
			assertTrue(name, chip.getWidth() > 0);
		}
	}

	@Test
	public void opensRankingShopAndAchievements() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_ranking);
		awaitScreen(DialogType.SCREEN, ScreenRankingOverview.class);
		// the character's rank and points (those of its two villages)
		awaitShowing("12");
		awaitShowing("1,650");
		closeScreen();
		openMenu(R.id.interface_bottom_shop);
		awaitScreen(DialogType.SCREEN, ScreenShopAndInventory.class);
		// its crowns, and the items of its inventory
		awaitShowing("50");
		awaitShowing("Instant build");
		awaitShowing("Build queue slot");
		screenshot("shop");
		closeScreen();
		openMenu(R.id.interface_bottom_achievements);
		awaitScreen(DialogType.SCREEN, ScreenAchievementsOverview.class);
		// one achieved, one on its way
		awaitShowing("Builder");
		awaitShowing("Level 1");
		awaitShowing("Looter");
		awaitShowing("1,200");
		screenshot("achievements");
	}

	@Test
	public void aSwitchedSettingStaysSwitchedAfterARestart() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_settings);
		awaitScreen(DialogType.SCREEN, AbstractScreenSettings.class);
		CheckBox trees = (CheckBox) checkboxOf("Trees");
		assertTrue(trees.isChecked());
		tap(trees);
		assertFalse(trees.isChecked());
		controller.pause().stop().destroy();
		villageData.clear();
		start();
		awaitVillageView();
		openMenu(R.id.interface_bottom_settings);
		awaitScreen(DialogType.SCREEN, AbstractScreenSettings.class);
		assertFalse(checkboxOf("Trees").isChecked());
		assertTrue(checkboxOf("Fog").isChecked());
	}

	/** Finds a character in the recipients popup by the start of its name and adds it. */
	private void addRecipient(String start, final String name) throws Exception {
		tap(R.id.open_contacts);
		final ScreenPopupMessageAddContacts popup = awaitScreen(DialogType.POPUP, ScreenPopupMessageAddContacts.class);
		editText(popup.getView()).setText(start);
		TextView search = (TextView) inRowOf(awaitShowing("Search players"), R.id.button);
		assertEquals("", search.getText().toString());
		tap(search);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(popup.getView()).contains(name);
			}
		});
		List<TextView> texts = new ArrayList<>();
		collect(popup.getView(), TextView.class, texts);
		for (TextView text : texts) {
			if (text.getText().toString().equals(name)) {
				tap(inRowOf(text, R.id.button));
				break;
			}
		}
		tap(container(DialogType.POPUP).getView().findViewById(R.id.button2));
	}

	/** Finds the name by the add-link popup's search of the label, and picks the result. */
	private void addLink(String name, String search, String result) throws Exception {
		scrollToLinks();
		tap(awaitShown(R.id.open_links_button));
		ScreenPopupAddLink link = awaitScreen(DialogType.POPUP, ScreenPopupAddLink.class);
		List<EditText> fields = new ArrayList<>();
		collect(link.getView(), EditText.class, fields);
		fields.get(2).setText(name);
		tap(inRowOf(awaitShowing(search), R.id.button));
		tap(inRowOf(awaitShowing(result), R.id.button));
		awaitScreen(DialogType.SCREEN, ScreenNewMessage.class);
	}

	/** Scrolls the new message's list to its end, the row of the links. */
	private void scrollToLinks() {
		List<ListView> lists = new ArrayList<>();
		collect(screen(DialogType.SCREEN).getView(), ListView.class, lists);
		lists.get(0).setSelection(lists.get(0).getCount() - 1);
		idle();
	}

	/** Taps the top bar's close button. */
	private void closeScreen() {
		tap(R.id.window_button_close);
	}

	/** Waits until a shown text view shows the text, and gives it; see {@link #awaitView}. */
	private View awaitShowing(final String text) throws Exception {
		return awaitView(new Callable<View>() {
			@Override
			public View call() {
				return showing(text);
			}
		});
	}

	/** Waits until a view of the id is shown, and gives it; see {@link #awaitView}. */
	private View awaitShown(final int id) throws Exception {
		return awaitView(new Callable<View>() {
			@Override
			public View call() {
				return shown(id);
			}
		});
	}

	/** A tap of the finger on the view: down and up at its centre, as a gesture detector hears it. */
	private void touch(View view) {
		assertTappable(view);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first text field under the view. */
	private static EditText editText(View view) {
		List<EditText> fields = new ArrayList<>();
		collect(view, EditText.class, fields);
		return fields.get(0);
	}

	/** Taps what shows the text: the text itself where it is tappable, else the row or button around it. */
	private void tapText(String text) throws Exception {
		View view = awaitShowing(text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		assertTrue(text + " is in nothing tappable", view.isClickable());
		tap(view);
	}
}
