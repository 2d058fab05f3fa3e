package com.soldelin.tw2.ui.screen.menu.reports;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGet;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * This class manages the persistent cache of reports, as well as getting and setting the cached reports
 */
public final class ReportCacheManager {
	
	private static final boolean CACHING_ACTIVATED = false;
	private static final String TAG = ReportCacheManager.class.getSimpleName();
	
	/**
	 * Maximum size the report cache directory is allowed to have
	 * After reaching it, about 50 percent of all the old files will be deleted (identified by last modified timestamp)
	 * Note: only the size of the report files will be counted, the size of other files (misc. caching etc.) will NOT be counted
	 */
	private static final long MAX_REPORT_CACHE_SIZE = 1024 * 1024;


	private ReportCacheManager() {
		// Just a utility class
	}

	/**
	 * This interface needs to be implemented by the callbacks when requesting cached reports
	 *
	 */
	public interface ReportCacheHitListener {
		/**
		 * Called once the report has been successfully retrieved from the cache
		 * No callback (or different callback, e.g. {@link ReportCacheManager}) will be called if the report was not found.
		 * 
		 * @param findReport
		 */
		public void cacheHit(ModelReportView findReport);
	}
	
	/**
	 * Starts a async task to try to retrieve a cached report
	 * These tasks will be executed on the default asyncTask background thread, and the callback will be executed on the main (UI) thread so you can update the UI accordingly
	 * 
	 * @param reportId the id of the report
	 * @param cacheHitListener callback that gets called when the report has been found in the cache
	 * @param context the current context, needed to identify the cache directory
	 */
	public static void requestReportTryCacheFirst(int reportId, ReportCacheHitListener cacheHitListener, Context context) {
		// The listener runs on the main thread and only on a cache hit. On a miss the report is
		// requested from the server over the Otto bus instead, so callers also have to handle that
		// server response.
		new RequestCachedDataTask(reportId, cacheHitListener, context).execute();
	}
	
	/**
	 * Saves a report to the cache
	 * 
	 * @param report the report
	 * @param context the current context
	 */
	public static void saveReport(ModelReportView report, Context context) {
		// Fire and forget: the write happens on a background thread and its outcome is only
		// logged.
		new SaveCachedDataTask(report, context).execute();
	}
	
	/**
	 * Private inner class for the async task to request a cached report
	 * requestReportTryCacheFirst via {@link ReportCacheManager} should be used to execute this task
	 * 
	 *
	 */
	private static class RequestCachedDataTask extends AsyncTask<Void, Void, ModelReportView> {
		
		private final int reportId;
		private final ReportCacheHitListener cacheHitListener;
		private final Context context;
		
		public RequestCachedDataTask(int reportId, ReportCacheHitListener cacheHitListener, Context context) {
			this.reportId = reportId;
			this.cacheHitListener = cacheHitListener;
			this.context = context;
		}
		
		@Override
		protected ModelReportView doInBackground(Void... unused) {
			// Reading from the cache is not done; null makes onPostExecute request the report from the server
			return null;
		}
		
		@Override
		protected void onPostExecute(ModelReportView cachedReport) {
			// A null result counts as a miss. Since doInBackground always returns null, this
			// always posts RequestSnapshotReportGet and never calls the listener.
			if (cachedReport != null) {
				TW2Log.i(TAG, "Report successfully retrieved in cache!");
				cacheHitListener.cacheHit(cachedReport);
			} else {
				TW2Log.i(TAG, "Report NOT found in cache, requesting via Otto...");
				Otto.getBus().post(new RequestSnapshotReportGet(reportId));
			}
		}
	}
	
	/**
	 * Private inner class for the async task to save a report to file
	 * {@link ReportCacheManager#saveReport(ModelReportView, Context)} should be used to execute this task
	 * 
	 *
	 */
	private static class SaveCachedDataTask extends AsyncTask<Void, Void, Boolean> {
		
		private final ModelReportView report;
		private final Context context;
		
		public SaveCachedDataTask(ModelReportView report, Context context) {
			this.report = report;
			this.context = context;
		}
		
		/**
		 * @return the combined size of all files in a directory that will be considered by the cleanup in the report cache
		 */
		public static long getCachedReportsSize(File directory) {
			// Only regular files whose name starts with "report_" are counted, matching the names
			// written below. Other cache contents never trigger a cleanup and are never removed by
			// it.
			long totalSize = 0;
			for (File file : directory.listFiles()) {
				if (file.isFile() && file.getName().startsWith("report_")) {
					totalSize += file.length();
				}
			}
			return totalSize;
		}
		
		@Override
		protected Boolean doInBackground(Void... unused) {
			
			File tempFolder = context.getCacheDir();
			
			long tempFolderSize = getCachedReportsSize(tempFolder);
			// Cleanup runs before the write, so the report being saved is never among the deleted
			// files. The folder can exceed the limit by one report after saving.
			if (tempFolderSize > MAX_REPORT_CACHE_SIZE) {
				TW2Log.d(TAG, "Temp folder size (" + tempFolderSize + " exceeds limit " + MAX_REPORT_CACHE_SIZE + ", cleaning up old reports...");
				File[] files = tempFolder.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File directory, String fileName) {
						return fileName.startsWith("report_");
					}
				});
				
				// Sort files by last modified timestamp (oldest first)
				Arrays.sort(files, new Comparator<File>() {

					@Override
					public int compare(File lhs, File rhs) {
						// Compares the timestamps instead of subtracting them, because a long
						// difference cast to int could flip sign.
						return (lhs.lastModified()) > (rhs.lastModified()) ? 1 : ((lhs.lastModified()) < (rhs.lastModified()) ? -1 : 0);
					}
				});
				
				// Delete about 50% of all the files
				int cleanUpAmount = files.length / 2;
				for (int f = 0; f < cleanUpAmount; ++f) {
					TW2Log.d(TAG, "Removing old report " + files[f].getName());
					files[f].delete();
				}
				TW2Log.d(TAG, "Temp folder successfully cleaned up");
			}
			
			TW2Log.d(TAG, "Saving report " + report.id + " to cache...");
			// One file per report id. Saving the same report again overwrites its file and
			// refreshes its timestamp, which moves it to the end of the cleanup order.
			File f = new File(tempFolder.getPath() + "/report_" + report.id + ".txt");
			
			try {
				TW2Log.d(TAG, "Created new temp file: " + f.getAbsolutePath());
				final FileWriter fileWriter = new FileWriter(f);
				try {
					Gson gson = new Gson();
					fileWriter.write(gson.toJson(report));
				} finally {
					fileWriter.close();
				}
				TW2Log.d(TAG, "Report successfully saved");
			} catch (IOException e) {
				TW2Log.e(TAG, "Error when saving report: ", e);
			}
			
			// Returns true even when the write failed.
			return true;
		}
	}
}
