package com.soldelin.tw2.events;

/**
 * Receivers compare the exact file name string, as AudioController does with the music pack path.
 */
public class EventFileDownloaded {

	private String fileName;

	/**
	 * This event is sent to the broker, when a file (i.e. a soundpack) has
	 * finished downloading.
	 * 
	 * @param pFileName
	 *            The name of the downloaded file
	 */
	public EventFileDownloaded(String pFileName) {
		fileName = pFileName;
	}

	public String getFileName() {
		return fileName;
	}
}
