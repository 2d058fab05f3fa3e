/*
 * Parses one raw server message into report updates through the message-type map, then writes each
 * report into the reports table. One report is written a second time after a change, and the table
 * is read back ordered by id. The test then clears the table, so it checks the write, the replace
 * and the wipe in that order.
 */
package com.soldelin.tw2.ui.screen.menu.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.soldelin.tw2.data.RequestMessageMapping;
import com.soldelin.tw2.model.ModelReport;
import com.soldelin.tw2.model.ModelReportUpdates;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.RawMessage;
import com.soldelin.tw2.network.requests.RequestActionReportGetUpdates;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server's report updates land in the local table that the report counts are read from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsSQLDataBaseTest {

	@Test
	public void reportsFromTheServerAreStoredOncePerIdWithAHaulToCount() throws Exception {
		RawMessage raw = new RawMessage(new JSONArray("[{\"type\":\"Report/updates\",\"data\":{\"time_newest\":100,\"reports\":["
				+ "{\"id\":7,\"type\":\"attack\",\"haul\":\"full\",\"read\":0,\"favorite\":0},"
				+ "{\"id\":8,\"type\":\"trade\",\"read\":1,\"favorite\":1}]}}]"));
		// The message class is looked up by the raw type "Report/updates" and built with
		// newInstance, so a mapped class needs a public no-argument constructor.
		Message<?> message = RequestMessageMapping.MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.get(raw.getType()).newInstance();
		ModelReportUpdates updates = (ModelReportUpdates) message.parse(raw.getData());
		// The parsed message lists the get-updates request type among its requests.
		assertTrue(message.getRequests().contains(RequestActionReportGetUpdates.TYPE));

		// The helper is built on the Robolectric application context, so the table lives in the
		// test's own database.
		ReportsSQLDataBase dataBase = new ReportsSQLDataBase(RuntimeEnvironment.getApplication());
		for (ModelReport report : updates.reports) {
			dataBase.addEntry(report);
		}
		// The same report again, as Report/new may bring it, takes the place of the stored one.
		updates.reports[0].read = 1;
		dataBase.addEntry(updates.reports[0]);

		// Read as ReportsDataBaseService counts them: a report without haul counts as none.
		Cursor cursor = dataBase.getReadableDatabase().query("reports", new String[] {"id", "type", "haul", "read", "favorite"},
				null, null, null, null, "id");
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getInt(0)).append(' ').append(cursor.getString(1)).append(' ').append(cursor.getString(2))
					.append(' ').append(cursor.getInt(3)).append(' ').append(cursor.getInt(4)).append(';');
		}
		cursor.close();
		// Report 7 was stored with read 0, then again with read 1, so only its second row is kept.
		// Report 8's JSON has no haul field, so its row reads "none".
		assertEquals("7 attack full 1 0;8 trade none 1 1;", rows.toString());

		// clearDataBase takes the writable database it acts on.
		dataBase.clearDataBase(dataBase.getWritableDatabase());
		assertEquals(0, DatabaseUtils.queryNumEntries(dataBase.getReadableDatabase(), "reports"));
	}
}
