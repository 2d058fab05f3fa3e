package com.soldelin.tw2.ui.screen.menu.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.component.UIComponentSwitch;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenPopupPickerAchievement;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.ScreenPhoneTribeMenu;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeNewsAndEvent;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeProfile;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeSettings;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupMessageBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The tribe, from the start as tester through the bottom menu's tribe button: the world's two
 * tribes invite tester; Northern Wolves gives the news and profile rights, Outlanders none.
 */
public class TribeJobsTest extends GameTest {

	@Test
	public void theNoTribeScreenShowsTheInvitationsAndAcceptingOneShowsTheOwnTribe() throws Exception {
		startAsTester();
		openTribe();
		awaitScreen(DialogType.SCREEN, ScreenTribeNoTribe.class);
		await(() -> showing("Outlanders") != null);
		assertNotNull(showing("Northern Wolves"));
		// the tribe's profile button beside its name shows its icon alone
		assertEquals("[Northern Wolves, , Accept invitation]", texts(row(showing("Northern Wolves"))).toString());

		tap(inRowOf("Northern Wolves", "Accept invitation"));
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeMenu.class);
		await(() -> showing("Northern Wolves [WOLVS]") != null);
		assertEquals(1, State.get().getCharacterInfo().tribe_id);

		// the profile of the own tribe: its members (the Neighbour, Hermit and now tester) and what
		// tester's rights let him do
		tapText("Profile");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeProfile.class);
		await(() -> showing("Edit profile") != null);
		assertEquals("3", valueOf("Members"));
		assertNotNull(showing("Leave tribe"));
		screenshot("tribe-own-profile");
	}

	@Test
	public void anotherTribesProfileTakesAnApplicationOnceTheInvitationIsDeclined() throws Exception {
		startAsTester();
		openTribe();
		awaitScreen(DialogType.SCREEN, ScreenTribeNoTribe.class);
		await(() -> showing("Outlanders") != null);
		tap(inRowOf("Outlanders", R.id.one_button));
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeProfile.class);
		await(() -> showing("Decline invitation") != null);
		assertEquals("Outlanders", valueOf("Tribe name"));
		assertEquals("1", valueOf("Members"));

		tapText("Decline invitation");
		awaitScreen(DialogType.POPUP, ScreenPopupConfirmation.class);
		tapText("Decline");
		// the tribe is closed and takes applications
		await(() -> showing("Apply") != null);
		tapText("Apply");
		ScreenPopupMessageBox box = awaitScreen(DialogType.POPUP, ScreenPopupMessageBox.class);
		EditText message = field(box.getView(), 0);
		assertEquals("I want to join because ", message.getText().toString());
		message.append("we are neighbours.");
		tapText("Send");
		await(() -> !showing("Apply").isEnabled());
		screenshot("tribe-applied");

		// the declined invitation is gone; Northern Wolves' is left
		closeScreen();
		openTribe();
		awaitScreen(DialogType.SCREEN, ScreenTribeNoTribe.class);
		await(() -> showing("Northern Wolves") != null);
		assertNull(showing("Outlanders"));
	}

	@Test
	public void newsAreWrittenPinnedAndDeletedAndTheEventsShowWhoJoined() throws Exception {
		startAsTester();
		join("Northern Wolves");
		tapText("News and events");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeNewsAndEvent.class);
		await(() -> showing("Welcome") != null);

		tapText("Write news");
		ScreenPopupTribeWriteNews popup = awaitScreen(DialogType.POPUP, ScreenPopupTribeWriteNews.class);
		field(popup.getView(), 0).setText("Attack at dawn");
		field(popup.getView(), 1).setText("Everyone sends rams.");
		tapText("Post");
		await(() -> showing("Attack at dawn ") != null);
		// the pinned welcome stands above the newer news
		assertTrue(top(showing("Welcome")) < top(showing("Attack at dawn ")));

		tap(newsOption("Attack at dawn ", R.id.button2));
		reopenNewsAndEvents();
		await(() -> showing("Attack at dawn ") != null);
		// pinned too, and newer
		assertTrue(top(showing("Attack at dawn ")) < top(showing("Welcome")));

		tap(newsOption("Attack at dawn ", R.id.button1));
		awaitScreen(DialogType.POPUP, ScreenPopupConfirmation.class);
		tapText("Delete");
		await(() -> showing("Attack at dawn ") == null);
		reopenNewsAndEvents();
		await(() -> showing("Welcome") != null);
		assertNull(showing("Attack at dawn "));

		// the tab that is not chosen shows its label under its overlay
		assertShowsThrough(showing("Events"));
		tapText("Events");
		await(() -> showing("tester joined the tribe") != null);
		assertNotNull(showing("Hermit joined the tribe"));
		screenshot("tribe-events");
	}

	@Test
	public void theSettingsAndTheProfileAreChanged() throws Exception {
		startAsTester();
		join("Northern Wolves");
		tapText("Settings");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeSettings.class);
		await(() -> showing("Northern Wolves") != null);
		((EditText) showing("Northern Wolves")).setText("Northern Lions");
		scroll(true);
		tap(switches().get(0));
		tapText("Save settings");
		await(() -> !showing("Save settings").isEnabled());
		scroll(false);

		closeScreen();
		tapText("Settings");
		await(() -> showing("Northern Lions") != null);
		scroll(true);
		assertFalse(switches().get(0).isChecked());
		scroll(false);

		closeScreen();
		tapText("Profile");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeProfile.class);
		await(() -> showing("Edit profile") != null);
		assertEquals("Northern Lions", valueOf("Tribe name"));
		tapText("Edit profile");
		tap(reveal(shown(R.id.edit_button)));
		awaitScreen(DialogType.POPUP, ScreenPopupTribeIconGenerator.class);
		tap(inRowOf("Symbol 1", R.id.button));
		assertNotNull(showing("Symbol 2"));
		tapText("Save");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeProfile.class);
		scroll(true);
		((EditText) showing("We hold the north together.")).setText("We hold the north and the east.");
		tapText("Save profile");
		scroll(false);

		closeScreen();
		tapText("Profile");
		await(() -> showing("Edit profile") != null);
		scroll(true);
		assertNotNull(showing("We hold the north and the east."));
		scroll(false);
		tapText("Edit profile");
		tap(reveal(shown(R.id.edit_button)));
		awaitScreen(DialogType.POPUP, ScreenPopupTribeIconGenerator.class);
		assertNotNull(showing("Symbol 2"));
		screenshot("tribe-icon");
	}

	@Test
	public void editModeAddsAnAchievementThroughThePickerAndTheWorldHoldsItOnceSaved() throws Exception {
		startAsTester();
		join("Northern Wolves");
		tapText("Profile");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeProfile.class);
		await(() -> showing("Edit profile") != null);
		tapText("Edit profile");
		tap(awaitView(() -> shown(R.id.button_plus)));
		awaitScreen(DialogType.POPUP, ScreenPopupPickerAchievement.class);
		// tester's one tribe achievement above level 0
		assertNull(showing("Looter (0)"));
		screenshot("tribe-achievement-picker");
		tap(inRowOf("Builder (1)", R.id.button));
		await(() -> achievementShown(R.drawable.achievement_builder) != null);
		screenshot("tribe-achievement-edit");
		tapText("Save profile");

		closeScreen();
		awaitView(() -> showing("Profile"));
		tapText("Profile");
		await(() -> showing("Edit profile") != null);
		assertNotNull(awaitView(() -> achievementShown(R.drawable.achievement_builder)));
	}

	@Test
	public void aMemberWithoutRightsLeavesTheTribe() throws Exception {
		startAsTester();
		join("Outlanders");
		tapText("News and events");
		await(() -> showing("No news") != null);
		assertNull(showing("Write news"));

		closeScreen();
		tapText("Profile");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeProfile.class);
		await(() -> showing("Leave tribe") != null);
		assertNull(showing("Edit profile"));
		tapText("Leave tribe");
		awaitScreen(DialogType.POPUP, ScreenPopupConfirmation.class);
		tapText("Leave");
		await(() -> State.get().getCharacterInfo().tribe_id == 0);

		closeScreen();
		openTribe();
		awaitScreen(DialogType.SCREEN, ScreenTribeNoTribe.class);
		await(() -> showing("Northern Wolves") != null);
		assertNull(showing("Outlanders"));
	}

	/** The bottom menu's tribe button. */
	private void openTribe() {
		tap(R.id.interface_bottom_button_toggle_menu);
		tap(R.id.interface_bottom_tribe);
	}

	/** From the village view to the tribe's menu, as a member by its invitation. */
	private void join(String tribe) throws Exception {
		openTribe();
		awaitScreen(DialogType.SCREEN, ScreenTribeNoTribe.class);
		await(() -> showing(tribe) != null);
		tap(inRowOf(tribe, "Accept invitation"));
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeMenu.class);
		// the menu's title comes with the profile that it asked for, which a screen opened later
		// would take for its own
		await(() -> ((TextView) activity.findViewById(R.id.screen_title)).getText().toString().startsWith(tribe + " ["));
	}

	/** The top bar's button that closes the screen on top. */
	private void closeScreen() {
		tap(activity.findViewById(R.id.main_interface_top_container).findViewById(R.id.window_button_close));
	}

	private void reopenNewsAndEvents() throws Exception {
		closeScreen();
		tapText("News and events");
		awaitScreen(DialogType.SCREEN, ScreenPhoneTribeNewsAndEvent.class);
	}

	/** Taps the button that shows the text, else the row that holds a label with the text. */
	private void tapText(String text) throws Exception {
		await(() -> showing(text) != null);
		View view = showing(text);
		for (TextView shown : textViews(activity.getWindow().getDecorView())) {
			if (shown.isShown() && shown.isClickable() && shown.getText().toString().equals(text)) {
				view = shown;
			}
		}
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/** The value that a profile detail shows under its label. */
	private String valueOf(String label) {
		return ((TextView) ((ViewGroup) showing(label).getParent()).findViewById(R.id.secondaryText)).getText().toString();
	}

	/** The shown button with the text in the table row that shows the row's text. */
	private View inRowOf(String rowText, String buttonText) {
		for (TextView view : textViews(row(showing(rowText)))) {
			if (view.getText().toString().equals(buttonText)) {
				return view;
			}
		}
		throw new AssertionError("no " + buttonText + " beside " + rowText);
	}

	private View inRowOf(String rowText, int id) {
		return row(showing(rowText)).findViewById(id);
	}

	/** The delete (button1) or pin (button2) button of the news with the title. */
	private View newsOption(String title, int id) {
		return row(showing(title)).findViewById(id);
	}

	/** The list's element that holds the view: its table row. */
	private View row(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof UIContainerListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	private List<TextView> textViews(View view) {
		List<TextView> views = new ArrayList<>();
		collect(view, TextView.class, views);
		return views;
	}

	private EditText field(View view, int index) {
		List<EditText> fields = new ArrayList<>();
		collect(view, EditText.class, fields);
		return fields.get(index);
	}

	private List<UIComponentSwitch> switches() {
		List<UIComponentSwitch> switches = new ArrayList<>();
		collect(container(DialogType.SCREEN).getView(), UIComponentSwitch.class, switches);
		return switches;
	}

	/** Scrolls the screen's list to its end or back to its start, as a user's swipe does. */
	private void scroll(boolean toEnd) {
		AbsListView list = (AbsListView) container(DialogType.SCREEN).getView().findViewById(R.id.listview);
		list.setSelection(toEnd ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the screen's list until the view in it is inside the list's bounds, and gives it. */
	private View reveal(View view) {
		AbsListView list = (AbsListView) container(DialogType.SCREEN).getView().findViewById(R.id.listview);
		int below = top(view) + view.getHeight() - (top(list) + list.getHeight());
		if (below > 0) {
			list.scrollListBy(below);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	/** The shown picture of the screen's list that the drawable draws, or null. */
	private ImageView achievementShown(int drawable) {
		List<ImageView> images = new ArrayList<>();
		collect(container(DialogType.SCREEN).getView(), ImageView.class, images);
		for (ImageView image : images) {
			if (image.isShown() && image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable) {
				return image;
			}
		}
		return null;
	}

	private static int top(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
}
