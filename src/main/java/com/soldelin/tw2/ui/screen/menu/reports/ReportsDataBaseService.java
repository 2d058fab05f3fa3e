package com.soldelin.tw2.ui.screen.menu.reports;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelReport;
import com.soldelin.tw2.model.ModelReportDeleted;
import com.soldelin.tw2.model.ModelReportList;
import com.soldelin.tw2.model.ModelReportMarkedFav;
import com.soldelin.tw2.model.ModelReportMarkedRead;
import com.soldelin.tw2.model.ModelReportMarkedUnread;
import com.soldelin.tw2.model.ModelReportUnmarkedFav;
import com.soldelin.tw2.model.ModelReportUpdates;
import com.soldelin.tw2.network.messages.MessageSnapshotReportList;
import com.soldelin.tw2.network.messages.MessageUpdateReportDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedFav;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedUnread;
import com.soldelin.tw2.network.messages.MessageUpdateReportNew;
import com.soldelin.tw2.network.messages.MessageUpdateReportUnmarkedFav;
import com.soldelin.tw2.network.messages.MessageUpdateReportUpdates;
import com.soldelin.tw2.network.requests.RequestActionReportGetUpdates;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGetListReverse;
import com.soldelin.tw2.timing.TimeUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that mirrors the server's report list in the local "reports" table. It listens on the
 * Otto bus for snapshot and update messages, keeps per-category unread counts, and posts
 * EventReportsDataBaseChanged after changes.
 */
public class ReportsDataBaseService {

	// ------------------------
	// Singleton
	// ------------------------
	private static ReportsDataBaseService dbService;

	/**
	 * Not synchronized, so the first call must not race with another thread. Bus registration
	 * happens only here, so an instance made with the public constructor receives no messages.
	 */
	public static ReportsDataBaseService get() {
		if (dbService == null) {
			dbService = new ReportsDataBaseService();
			Otto.getBus().register(dbService);
		}
		return dbService;
	}

	// ------------------------
	// Instance
	// ------------------------

	// Data Base
	private ReportsSQLDataBase dataBase;
	private SharedPreferences settings;
	/**
	 * Number of reports held locally; while the initial list is loading it is the paging position.
	 */
	private int offset = 0;

	// Array containing the number of reports for a category
	private int[] reportCount;

	// List containing the most recently changed report ids
	private List<Integer> reportIDs;
	/**
	 * Page size for both list requests and update requests.
	 */
	private int count = 200;

	// Was the data base e ver initialized?
	private boolean isNewDataBase;

	// Was data deleted (false if there is a read / fav update via report update)
	private boolean deleted;

	// Class Event (for the Otto bus)
	public class EventReportsDataBaseChanged {
		public EventReportsDataBaseChanged() {
		}
	}

	public ReportsDataBaseService() {
		//get data base instance
		dataBase = TW2Utilities.getDataBase();

		//variables initialized
		reportIDs = new ArrayList<Integer>();
		// Nine slots, filled by checkReportCount: 0 favourite, 1 attack, 2 full haul, 3 defense, 4
		// support, 5 scouting, 6 trade, 7 system, 8 misc.
		reportCount = new int[9];
		settings = TW2Utilities.getSettings();
		count = 200;
	}

	// ------------------------
	// Deleting
	// ------------------------

	/**
	 * Deletes a single report from the DataBase
	 * 
	 * @param id
	 *            report ID <br>
	 * 			  sets the time of the last event, and sends an Otto EventReportsDataBaseChanged event to the bus <br>
	 */
	public void deleteReport(int id) {

		deleted = false;

		dataBase.getWritableDatabase().delete("reports", "id = " + id, null);
		deleted = true;
		logEventTime();
		checkReportCount();
		Otto.getBus().post(new EventReportsDataBaseChanged());
	}



	// ------------------------
	// Adding Report
	// ------------------------

	@Subscribe
	public void apply(MessageSnapshotReportList reportList) {
		this.createReportEntries(reportList.getModel().reports, reportList.getModel().total);
	}

	/**
	 * Delete every report mentioned in the Otto Event and add it inside the List for Otto <br>
	 * if a report was actually deleted send the Otto EventReportsDataBaseChanged
	 */
	@Subscribe
	public void apply(MessageUpdateReportDeleted reportDeleted) {
		// clear report IDs
		reportIDs.clear();

		// get data base writable 
		SQLiteDatabase dataBaseWritable = dataBase.getWritableDatabase();

		// for the length of array
		for (int reportIdDeleted : reportDeleted.getModel().reports) {
			// Only rows actually removed count, so ids that are not stored locally neither lower
			// offset nor trigger the changed event.
			if (dataBaseWritable.delete("reports", "id = " + reportIdDeleted, null) != 0) {
				reportIDs.add(reportIdDeleted);
				offset--;
			}
		}

		deleted = true;

		if (reportIDs.size() != 0) {
			checkReportCount();
			Otto.getBus().post(new EventReportsDataBaseChanged());
		}
		// The event time is stored on every update message, even when no row changed, so the next
		// update request starts from now.
		logEventTime();
	}

	/**
	 * sets the value read in the database to 1 for every read report <br>
	 * if a report was actually read send the Otto EventReportsDataBaseChanged
	 */
	@Subscribe
	public void apply(MessageUpdateReportMarkedRead reportMarkedRead) {
		// set deleted to false, since this is an update message for a read report <br>
		// clear report IDs
		this.deleted = false;
		reportIDs.clear();
		// get data base instance
		SQLiteDatabase dataBaseWritable = dataBase.getWritableDatabase();

		for (int reportIdRead : reportMarkedRead.getModel().reports) {

			// ContentValues for update
			ContentValues updateValue = new ContentValues();
			updateValue.put("read", 1);

			// Update. data base writable
			if (dataBaseWritable.update("reports", updateValue, "id = " + reportIdRead, null) != 0) {
				reportIDs.add(reportIdRead);
			}
		}

		if (reportIDs.size() != 0) {
			checkReportCount();
			Otto.getBus().post(new EventReportsDataBaseChanged());
		}
		logEventTime();
	}

	/**
	 * this is necessary for the total number of reports to be correct
	 */
	@Subscribe
	public void apply(MessageUpdateReportNew messageUpdateReportNew) {
		reportIDs.clear();
		dataBase.addEntry(messageUpdateReportNew.getModel());

		this.deleted = false;
		// increase offset (= total number of reports in data base, since newest report ID is always increasing)
		offset++;

		checkReportCount();
		Otto.getBus().post(new EventReportsDataBaseChanged());
		logEventTime();
	}

	/**
	 * sets the value read in the database back to 0 for every read report <br>
	 * if a report was actually read send the Otto EventReportsDataBaseChanged
	 */
	@Subscribe
	public void apply(MessageUpdateReportMarkedUnread reportMarkedUnread) {
		// set deleted to false, since this is an update message for a marked read report
		// clear report IDs
		this.deleted = false;
		reportIDs.clear();
		// get data base instance

		SQLiteDatabase dataBaseWritable = dataBase.getWritableDatabase();

		// for the length of array

		// ContentValues for update
		ContentValues updateValue = new ContentValues();
		updateValue.put("read", 0);

		for (int reportIdUnread : reportMarkedUnread.getModel().reports) {

			// Update. if report was updated sucessfully add to updateList
			if (dataBaseWritable.update("reports", updateValue, "id = " + reportIdUnread, null) != 0) {

				reportIDs.add(reportIdUnread);
			}
		}
		if (reportIDs.size() != 0) {
			checkReportCount();
			Otto.getBus().post(new EventReportsDataBaseChanged());
		}
		logEventTime();
	}
	/**
	 * marks a report as favorite and sets is mark in the data base
	 */

	@Subscribe
	public void apply(MessageUpdateReportMarkedFav messageUpdateReportMarkedFavorite) {
		// set deleted to false, since this is an update message for a favorite message
		// clear report IDs
		this.deleted = false;
		reportIDs.clear();

		// get data base instance
		SQLiteDatabase dataBaseWritable = dataBase.getWritableDatabase();

		// ContentValues for update
		ContentValues value = new ContentValues();
		// sets the value to one because it is set as a fav message
		value.put("favorite", 1);

		// for the length of array
		for (int reportID : messageUpdateReportMarkedFavorite.getModel().ids) {

			// Update. data base writable
			if (dataBaseWritable.update("reports", value, "id = " + reportID, null) != 0) {
				reportIDs.add(reportID);
			}
		}
		if (reportIDs.size() != 0) {
			checkReportCount();
			Otto.getBus().post(new EventReportsDataBaseChanged());
		}
		logEventTime();
	}

	/**
	 * Unmarks a report as favorite and sets is mark in the data base
	 */

	@Subscribe
	public void apply(MessageUpdateReportUnmarkedFav messageUpdateReportUnmarkedFavorite) {
		// set deleted to false, since this is an update message for a unfavorite message
		// clear report IDs
		this.deleted = false;
		reportIDs.clear();

		// get data base instance
		SQLiteDatabase dataBaseWritable = dataBase.getWritableDatabase();

		// ContentValues for update
		ContentValues value = new ContentValues();
		// sets the value to zero because it isnt set as a fav message
		value.put("favorite", 0);

		// for the length of array
		for (int reportID : messageUpdateReportUnmarkedFavorite.getModel().ids) {

			// Update. data base writable
			if (dataBaseWritable.update("reports", value, "id = " + reportID, null) != 0) {
				reportIDs.add(reportID);
			}
		}
		if (reportIDs.size() != 0) {
			checkReportCount();
			Otto.getBus().post(new EventReportsDataBaseChanged());
		}
		logEventTime();
	}



	/**
	 * Adds the reports to the data base and requests the next chunk of the report list until all reports are loaded,
	 * then requests the updates since the last event
	 */
	private void createReportEntries(ModelReport[] reports, int total) {
		// clear report IDs
		reportIDs.clear();
		// set deleted to false, an update was made via updateList
		this.deleted = false;

		for (ModelReport report : reports) {
			dataBase.addEntry(report);
		}

		// Worked example with count 200 and total 450: the first page moves offset from 0 to 200
		// and the next pages are requested at 200 and 400. After the third page offset is 600,
		// which is not below 450, so loading ends.
		if (offset == 0) {
			offset = count;
		}
		else {
			offset = offset + count;
		}
		if (offset < total) {
			Otto.getBus().post(new RequestSnapshotReportGetListReverse(offset, count, null, GameEntityTypes.ReportType.values(), null, null));
		}
		else {
			isNewDataBase = false;
			// logEventTime runs before eventTime is read, so this update request starts from the
			// current server time.
			logEventTime();
			// set data base initiated to true for next data base use
			Settings.setDataBaseInitial(true);
			Otto.getBus().post(new RequestActionReportGetUpdates(TW2Utilities.getSettings().getInt("eventTime", 0), count));
		}

		// Runs after every page, so the counts and listeners update step by step while the list
		// loads.
		checkReportCount();
		Otto.getBus().post(new EventReportsDataBaseChanged());
	}

	/**
	 * If in the ModelReportUpdate a report in the data base was actually updated, replace it with the <br>
	 * updated one. Then request updated list in chunks of size $count (currently 200) if there might be more <br>
	 * updates.
	 */
	@Subscribe
	public void apply(MessageUpdateReportUpdates reportUpdates) {


		ModelReport[] updatedReports = reportUpdates.getModel().reports;

		if (updatedReports.length > 0) {

			SQLiteDatabase dataBaseWritable = dataBase.getWritableDatabase();

			for (int i = 0; i < updatedReports.length; i++) {
				// Deleting and then re-adding replaces a stored report with the server's version.
				// Ids not yet stored are simply added.
				dataBaseWritable.delete("reports", "id = " + updatedReports[i].id, null);
				dataBase.addEntry(updatedReports[i]);
			}
		}
		// A full page of exactly count reports means more updates may follow, so the next page is
		// requested from time_newest. Only a shorter page ends the chain and records the event
		// time. A final page of exactly 200 is followed by one empty request.
		if (updatedReports.length == count) {
			Otto.getBus().post(new RequestActionReportGetUpdates(reportUpdates.getModel().time_newest, count));
		} else {
			logEventTime();
			checkReportCount();
			Otto.getBus().post(new EventReportsDataBaseChanged());

		}
	}

	/**
	 * Counts the reports in the data base
	 * Requests the full report list if the data base is new, otherwise only the updates since the last event
	 */
	public void checkDataBaseCount() {
		Cursor cc = dataBase.getReadableDatabase().query("reports", new String[] { "id" }, null, null, null, null, null);
		offset = cc.getCount();
		// A table that has rows but lacks the initialised flag is also loaded again from offset 0.
		this.isNewDataBase = (offset == 0) || (Settings.getDataBaseInitial() == false);
		cc.close();
		if (isNewDataBase) {
			Otto.getBus().post(new RequestSnapshotReportGetListReverse(0, count, null, GameEntityTypes.ReportType.values(), null, null));
		}
		else {
			// Uses 0 if no event time was ever stored.
			Otto.getBus().post(new RequestActionReportGetUpdates(TW2Utilities.getSettings().getInt("eventTime", 0), count));
		}
	}

	/**
	 * Checks how many reports are in the data base and stores them in the array reportCount
	 */
	private void checkReportCount() {
		int fav = 0;
		int attack = 0;
		int full = 0;
		int def = 0;
		int support = 0;
		int scouting = 0;
		int trade = 0;
		int system = 0;
		int misc = 0;

		// Every category counts unread rows only (read column 0). One row can count in several
		// slots, for example an unread favourite defense report counts in slots 0 and 3.
		Cursor cursor = dataBase.getReadableDatabase().query("reports", new String[] { "favorite", "type", "haul", "read" }, null, null, null, null, null);
		// On an empty table isAfterLast is already true, so the loop is skipped and every count
		// becomes 0.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			fav = cursor.getInt(0) == 1 && (cursor.getInt(3) == 0) ? fav + 1 : fav;
			full = cursor.getString(2).equals(GameEntityTypes.HaulType.full.toString()) && (cursor.getInt(3) == 0) ? full + 1 : full;
			attack = cursor.getString(1).equals(GameEntityTypes.ReportType.attack.toString()) && (cursor.getInt(2) == 0) && (cursor.getInt(3) == 0) ? attack + 1 : attack;
			def = cursor.getString(1).equals(GameEntityTypes.ReportType.defense.toString()) && (cursor.getInt(3) == 0) ? def + 1 : def;
			support = cursor.getString(1).equals(GameEntityTypes.ReportType.support.toString()) && (cursor.getInt(3) == 0) ? support + 1 : support;
			scouting = cursor.getString(1).equals(GameEntityTypes.ReportType.scouting.toString()) && (cursor.getInt(3) == 0) ? scouting + 1 : scouting;
			trade = cursor.getString(1).equals(GameEntityTypes.ReportType.trade.toString()) && (cursor.getInt(3) == 0) ? trade + 1 : trade;
			system = cursor.getString(1).equals(GameEntityTypes.ReportType.system.toString()) && (cursor.getInt(3) == 0) ? system + 1 : system;
			misc = cursor.getString(1).equals(GameEntityTypes.ReportType.misc.toString()) && (cursor.getInt(3) == 0) ? misc + 1 : misc;
			
			cursor.moveToNext();
		}
		
		// Capacity of integer Array
				int j = 9;
				// The order of the cases defines what each index of getReportCount means.
				for (int i = 0; i < j; i++) {
					switch (i) {
						case 0: reportCount[i] = fav; break;
						case 1: reportCount[i] = attack; break;
						case 2: reportCount[i] = full; break;
						case 3: reportCount[i] = def; break;
						case 4: reportCount[i] = support; break;
						case 5: reportCount[i] = scouting; break;
						case 6: reportCount[i] = trade; break;
						case 7: reportCount[i] = system; break;
						case 8: reportCount[i] = misc; break;
						default:
							break;
					}
				}

		cursor.close();
	}

	/**
	 * Returns the live array, which each recount overwrites in place.
	 */
	public int[] getReportCount() {
		return reportCount;
	}

	public int getOffset() {
		return offset;
	}

	public List<Integer> getReportIDs() {
		// You return the list like that, so that none can modify the actual List<Integer> of reportIDs
		return new ArrayList<>(reportIDs);
	}

	/**
	 * True after a deletion; the read, unread, favourite, new and list handlers reset it to false.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	// --------------------------------------
	// Helper
	// --------------------------------------
	private void logEventTime() {
		// Stores the server time in seconds under "eventTime"; commit writes synchronously on the
		// calling thread.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("eventTime", TimeUtil.getNowInServerSeconds());
		editor.commit();
	}
}
