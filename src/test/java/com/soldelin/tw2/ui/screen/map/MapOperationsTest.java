package com.soldelin.tw2.ui.screen.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.VillageGameTest;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuMap.VillageInformation;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.network.requests.RequestActionCommandCancel;
import com.soldelin.tw2.ui.listviewelements.LVETabs;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.map.militaryoperations.ScreenMilitaryOperations;
import com.soldelin.tw2.ui.screen.map.scoutingoperations.ScreenScoutingOperations;
import com.soldelin.tw2.ui.screen.map.transportoperation.ScreenTransportOperations;
import com.soldelin.tw2.ui.screen.menu.reports.AbstractScreenReport;
import com.soldelin.tw2.ui.screen.menu.reports.ScreenReportDetails;
import com.soldelin.tw2.ui.screen.menu.unit.AbstractScreenUnits;
import com.soldelin.tw2.ui.screen.village.market.ScreenBuildingMarket;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The operations of the map's ring menu on a tapped village: armies, spies and transports. The
 * screens open as the ring menu opens them, with the village that was tapped (the ring menu
 * itself is drawn with GL).
 */
public class MapOperationsTest extends VillageGameTest {

	private static final int TAB_IN_VILLAGE = 0;
	private static final int TAB_MOVEMENTS = 3;
	private static final VillageInformation OWN = new VillageInformation(101, new Point(500, 500), new Vector2(), "Tester's village", 7, "tester");
	private static final VillageInformation OUTPOST = new VillageInformation(102, new Point(504, 497), new Vector2(), "Tester's outpost", 7, "tester");
	private static final VillageInformation NEIGHBOURS = new VillageInformation(202, new Point(506, 505), new Vector2(), "Neighbour's village", 8, "Neighbour");

	@Test
	public void attackAndSupportOfTheNeighboursVillageWithChosenUnits() throws Exception {
		startAsTester();
		stopTime();
		openOperation(ScreenMilitaryOperations.class, new ScreenMilitaryOperations.OpenScreenParameter(OWN, NEIGHBOURS));
		// moved to its end and back a row at a time until the spearmen show, its rows bound anew:
		// more swordsmen than the 80 at home are the 80
		ListView list = (ListView) shown(R.id.listview);
		scrollToEnd();
		for (int row = list.getCount() - 2; fieldOfRowNowShowing("120") == null; row--) {
			list.setSelection(row);
			idle();
		}
		EditText swordsmen = fieldOfRowShowing("80");
		type(swordsmen, "999");
		assertEquals("80", swordsmen.getText().toString());
		// available, selected, staying
		assertTrue(texts(list).toString().contains("80, Available, Selected, Staying, 80, 80, 0"));
		send("Attack");
		// the swordsmen went, no other unit
		awaitUnits(TAB_IN_VILLAGE, "Spearman, 120, Swordsman, 0, Axe fighter, 40");
		openOperation(ScreenMilitaryOperations.class, new ScreenMilitaryOperations.OpenScreenParameter(OWN, NEIGHBOURS));
		type(fieldOfRowShowing("120"), "10");
		send("Support");
		// the tab lists them as it opens
		openUnits(TAB_MOVEMENTS);
		await(() -> listHolds("[Army movements, Army movements, Attack, Neighbour's village (506 | 505), Support, Neighbour's village (506 | 505)]"));
		screenshot("army-movements");

		// The attack arrives after 8 s (one a field): a report, won, and the army turns back; the support stays.
		later(8);
		awaitNewReports("1");
		openNewestReport();
		await(() -> showing("Victory") != null);
		screenshot("attack-report");
		awaitMovements("Returning attack, Neighbour's village (506 | 505)");
		// The timeline shows it coming home within seconds.
		await(() -> texts(shown(R.id.main_interface_middle_container)).toString().matches(".*\\b00:00:0\\d\\b.*"));
		// Home again, the attackers are back in the village, without the supporters.
		later(8);
		awaitMovements("");
		awaitUnits(TAB_IN_VILLAGE, "Spearman, 110, Swordsman, 80,");
	}

	@Test
	public void anAttackWithoutUnitsIsRefused() throws Exception {
		startAsTester();
		openOperation(ScreenMilitaryOperations.class, new ScreenMilitaryOperations.OpenScreenParameter(OWN, NEIGHBOURS));
		send("Attack");
		await(() -> showing("No units selected") != null);
		awaitMovements("");
	}

	@Test
	public void eachUnitRowShowsItsUnitsName() throws Exception {
		startAsTester();
		openOperation(ScreenMilitaryOperations.class, new ScreenMilitaryOperations.OpenScreenParameter(OWN, NEIGHBOURS));
		// the row's bar draws the name behind it, and the name shows through
		assertShowsThrough(shown(R.id.seek_bar));
	}

	@Test
	public void spiesScoutTheNeighboursVillage() throws Exception {
		startAsTester();
		stopTime();
		openOperation(ScreenScoutingOperations.class, new ScreenScoutingOperations.OpenScreenParameter(NEIGHBOURS));
		List<EditText> spies = new ArrayList<>();
		collect(shown(R.id.listview), EditText.class, spies);
		type(spies.get(0), "3");
		screenshot("scouting");
		send("Scout units");
		// Three of the four spies at home go, report and come home.
		awaitUnits(TAB_IN_VILLAGE, "Spy, 1]");
		later(8);
		awaitNewReports("1");
		later(8);
		awaitUnits(TAB_IN_VILLAGE, "Spy, 4]");
	}

	@Test
	public void aTransportOfTwoResourcesToTheOutpost() throws Exception {
		startAsTester();
		stopTime();
		openOperation(ScreenTransportOperations.class, new ScreenTransportOperations.OpenScreenParameter(OUTPOST));
		List<EditText> amounts = new ArrayList<>();
		collect(shown(R.id.listview), EditText.class, amounts);
		await(() -> ((TextView) shown(R.id.amount_wood)).length() > 0);
		int wood = amount(R.id.amount_wood);
		int clay = amount(R.id.amount_clay);
		// 99 wood and one more, 50 clay
		type(amounts.get(0), "99");
		List<View> buttons = new ArrayList<>();
		collect(shown(R.id.listview), View.class, buttons);
		for (View button : buttons) {
			if (button.getId() == R.id.button_plus) {
				tap(button);
				break;
			}
		}
		assertEquals("100", amounts.get(0).getText().toString());
		type(amounts.get(1), "50");
		screenshot("transport");
		send("Send");
		// The resources leave the village,
		await(() -> amount(R.id.amount_wood) <= wood - 99 && amount(R.id.amount_clay) <= clay - 49);
		assertTrue(amount(R.id.amount_wood) >= wood - 100 && amount(R.id.amount_clay) >= clay - 50);
		// and reach the outpost, 5 fields away.
		later(5);
		awaitNewReports("1");
		selectNextVillage(() -> ((TextView) shown(R.id.interface_top_village_name)).getText().toString().equals("Tester's outpost"));
		screenshot("outpost");
		// The outpost had 40,900 wood and 50,850 clay, and makes 150 of each an hour (its data comes after its name).
		await(() -> amount(R.id.amount_wood) >= 41000 && amount(R.id.amount_wood) < 41010
				&& amount(R.id.amount_clay) >= 50900 && amount(R.id.amount_clay) < 50910);
		// each amount in full in the top bar
		for (int id : new int[]{R.id.amount_wood, R.id.amount_clay, R.id.amount_iron}) {
			assertEquals(0, ((TextView) shown(id)).getLayout().getEllipsisCount(0));
		}
	}

	@Test
	public void aSupportCancelledOnItsWayLeavesTheOutpostsTimelineAndComesHome() throws Exception {
		startAsTester();
		stopTime();
		final List<Integer> sent = new CopyOnWriteArrayList<>();
		Otto.getBus().register(new Object() {
			@Subscribe
			public void apply(MessageUpdateCommandSent message) {
				sent.add(message.getModel().id);
			}
		});
		openOperation(ScreenMilitaryOperations.class, new ScreenMilitaryOperations.OpenScreenParameter(OWN, OUTPOST));
		type(fieldOfRowShowing("120"), "10");
		send("Support");
		await(() -> !sent.isEmpty());
		// The outpost's timeline shows it coming, 5 fields away.
		selectNextVillage(() -> ((TextView) shown(R.id.interface_top_village_name)).getText().toString().equals("Tester's outpost"));
		later(2);
		await(() -> timelineShows("00:00:03"));
		screenshot("support-incoming");
		// as the map's command menu sends it once confirmed
		Otto.getBus().post(new RequestActionCommandCancel(sent.get(0)));
		await(() -> !timelineShows("00:00:03"));
		// It turns back and is home after as long as it went.
		selectNextVillage(() -> ((TextView) shown(R.id.interface_top_village_name)).getText().toString().equals("Tester's village"));
		await(() -> timelineShows("00:00:02"));
		screenshot("support-returning");
		awaitMovements("Returning support, Tester's outpost (504 | 497)");
		later(2);
		awaitUnits(TAB_IN_VILLAGE, "Spearman, 120,");
	}

	@Test
	public void aTransportCancelledInTheMarketBringsItsResourcesHome() throws Exception {
		startInVillage();
		stopTime();
		final int wood = amount(R.id.amount_wood);
		openOperation(ScreenTransportOperations.class, new ScreenTransportOperations.OpenScreenParameter(OUTPOST));
		List<EditText> amounts = new ArrayList<>();
		collect(shown(R.id.listview), EditText.class, amounts);
		type(amounts.get(0), "100");
		send("Send");
		await(() -> amount(R.id.amount_wood) == wood - 100);
		later(2);
		hit(ringMenu(Building.market), ButtonType.VillageEnterBuilding);
		Screen<?> market = awaitScreen(DialogType.SCREEN, ScreenBuildingMarket.class);
		tap(inRowOf(awaitShowingInList(market, "504 | 497"), R.id.one_button));
		// on its way home it offers no cancel, and it brings the wood back
		await(() -> !texts(rowOf(awaitShowingInList(market, "504 | 497"))).contains("Cancel"));
		screenshot("market-transport-cancelled");
		later(2);
		await(() -> amount(R.id.amount_wood) >= wood);
	}

	/** The list's row that holds the view. */
	private static View rowOf(View view) {
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private boolean timelineShows(String time) {
		return texts(shown(R.id.main_interface_middle_container)).contains(time);
	}

	/** The HUD's amount of the resource. */
	private int amount(int resource) {
		return Integer.parseInt(((TextView) shown(resource)).getText().toString().replace(",", ""));
	}

	/** The screen opens as the map's ring menu opens it for the village that was tapped. */
	private <T> void openOperation(Class<? extends Screen<T>> screen, T villages) throws Exception {
		Otto.getBus().post(new EventOpenScreen(screen, villages));
		awaitScreen(DialogType.SCREEN, screen);
		idle();
	}

	/** The button at the end of the operation's list sends it, and the screen closes. */
	private void send(String button) throws Exception {
		scrollToEnd();
		tap(showing(button));
		await(() -> screen(DialogType.SCREEN) == null);
	}

	/** The top bar's close button closes the screens, one after the other. */
	private void closeScreens() throws Exception {
		while (screen(DialogType.SCREEN) != null) {
			Screen closed = screen(DialogType.SCREEN);
			tap(R.id.window_button_close);
			await(() -> screen(DialogType.SCREEN) != closed);
		}
	}

	/** The units screen on the tab, from the HUD's menu, opened anew. */
	private void openUnits(int tab) throws Exception {
		closeScreens();
		openMenu(R.id.interface_bottom_units);
		awaitScreen(DialogType.SCREEN, AbstractScreenUnits.class);
		idle();
		tap(shown(R.id.tab_cells).findViewWithTag(LVETabs.TAB_VIEW_TAG + tab));
	}

	/**
	 * Opens the units screen on the tab anew each second until its list's texts hold the text, at
	 * the list's start or swiped to its end.
	 */
	private void awaitUnits(final int tab, final String text) throws Exception {
		final long[] opened = {0};
		await(() -> {
			if (System.currentTimeMillis() - opened[0] > 1000) {
				openUnits(tab);
				opened[0] = System.currentTimeMillis();
			}
			if (listHolds(text)) {
				return true;
			}
			scrollToEnd();
			boolean holds = listHolds(text);
			// back at the start, where no row stands above the list, over the window's buttons
			((ListView) shown(R.id.listview)).setSelection(0);
			idle();
			return holds;
		});
	}

	/** The list's texts hold the text, leaving out the army movements' times of arrival. */
	private boolean listHolds(String text) {
		return texts(shown(R.id.listview)).toString().replaceAll(", \\d\\d:\\d\\d", "").contains(text);
	}

	/** The army movements become these: the kind and the target of each. */
	private void awaitMovements(String movements) throws Exception {
		awaitUnits(TAB_MOVEMENTS, "[Army movements, Army movements" + (movements.isEmpty() ? "" : ", " + movements) + "]");
	}

	/** The reports from the HUD's menu, and the newest of them. */
	private void openNewestReport() throws Exception {
		closeScreens();
		openMenu(R.id.interface_bottom_reports);
		awaitScreen(DialogType.SCREEN, AbstractScreenReport.class);
		final TextView[] newest = new TextView[1];
		await(() -> {
			List<TextView> titles = new ArrayList<>();
			collect(shown(R.id.listview), TextView.class, titles);
			for (TextView title : titles) {
				if (title.getText().toString().matches("Report \\d+") && (newest[0] == null || number(title) > number(newest[0]))) {
					newest[0] = title;
				}
			}
			return newest[0] != null && number(newest[0]) > 302;
		});
		// its row takes the tap
		View row = newest[0];
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		tap(row);
		awaitScreen(DialogType.SCREEN, ScreenReportDetails.class);
	}

	private static int number(TextView reportTitle) {
		return Integer.parseInt(reportTitle.getText().toString().substring("Report ".length()));
	}

	/** The HUD tells of new reports. */
	private void awaitNewReports(final String count) throws Exception {
		await(() -> {
			View badge = shown(R.id.interface_bottom_button_notification);
			return badge != null && ((TextView) badge).getText().toString().equals(count);
		});
	}

	/** The user types the text into the field. */
	private void type(EditText field, String text) {
		tap(field);
		field.setText(text);
		idle();
	}

	/** The list of the screen shown, swiped to its end. */
	private void scrollToEnd() {
		ListView list = (ListView) shown(R.id.listview);
		list.setSelection(list.getCount() - 1);
		idle();
	}

	/** The text field of the shown list row that shows the text, once the row shows it. */
	private EditText fieldOfRowShowing(final String text) throws Exception {
		final EditText[] field = new EditText[1];
		await(() -> (field[0] = fieldOfRowNowShowing(text)) != null);
		return field[0];
	}

	private EditText fieldOfRowNowShowing(String text) {
		List<EditText> fields = new ArrayList<>();
		collect(shown(R.id.listview), EditText.class, fields);
		for (EditText field : fields) {
			View row = field;
			for (ViewParent parent = field.getParent(); !(parent instanceof ListView); parent = parent.getParent()) {
				row = (View) parent;
			}
			if (field.isShown() && texts(row).contains(text)) {
				return field;
			}
		}
		return null;
	}
}
