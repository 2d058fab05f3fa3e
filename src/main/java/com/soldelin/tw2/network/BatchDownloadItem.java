/*
 * Pairs a downloaded flag with the resulting file; they stay false and null until a caller sets
 * them.
 */
package com.soldelin.tw2.network;

import java.io.File;

public class BatchDownloadItem
{
	public boolean isDownloaded;
	public File downloadedFile;
}
