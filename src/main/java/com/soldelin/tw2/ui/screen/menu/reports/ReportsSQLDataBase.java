package com.soldelin.tw2.ui.screen.menu.reports;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldelin.tw2.model.ModelReport;

/**
 * The local copy of the server's report list: table "reports", one row per report with its type,
 * haul ("none" where the report has none), and read and favorite flags (0 or 1), which
 * ReportsDataBaseService keeps in step with the server's messages.
 */
public class ReportsSQLDataBase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "reports.db";
	private static final int DATABASE_VERSION = 1;

	public ReportsSQLDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE reports (id INTEGER PRIMARY KEY, type TEXT, haul TEXT NOT NULL DEFAULT 'none',"
				+ " read INTEGER NOT NULL DEFAULT 0, favorite INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS reports");
		onCreate(db);
	}

	/**
	 * Stores the report, in place of a stored one with the same id.
	 */
	public void addEntry(ModelReport report) {
		ContentValues values = new ContentValues();
		values.put("id", report.id);
		values.put("type", report.type);
		if (report.haul != null) {
			values.put("haul", report.haul);
		}
		values.put("read", report.read);
		values.put("favorite", report.favorite);
		getWritableDatabase().insertWithOnConflict("reports", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void clearDataBase(SQLiteDatabase db) {
		db.delete("reports", null, null);
	}
}
