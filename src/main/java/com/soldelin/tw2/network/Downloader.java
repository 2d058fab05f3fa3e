/*
 * Wraps the AndroidAsync HTTP client to fetch game files from the current market's server: map,
 * markets list, translations, images and large music and texture packs. Small files go through
 * downloadOneFile, which prefixes the market URL, treats a 404 or an exception as failure and can
 * retry once at a fallback path before calling a DownloadWatcher. Batch downloads run one such
 * download per URI and report once every slot is filled. Packs use a second client and write to
 * external storage, and their futures are kept so repeated starts are ignored and cancelDownloads
 * can stop them. init must run before any download, and the static makeCallback flag decides
 * whether finished results reach the watchers.
 */
package com.soldelin.tw2.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Configuration;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.EventFileDownloaded;
import com.soldelin.tw2.login.Market;
import com.soldelin.tw2.login.MarketUtil;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.ResponseCacheMiddleware;

import java.io.File;
import java.io.IOException;

public final class Downloader
{
    private static final String TAG = Downloader.class.getSimpleName();

    /**
     * Default client with the response cache attached; stays null until init runs.
     */
    private static AsyncHttpClient client;
    private static ResponseCacheMiddleware responseCache;
    private static File cacheDir;

    /**
     * Separate client for packs: it is a new instance, so the cache middleware added to the
     * default client does not apply to it.
     */
    private static AsyncHttpClient packDownloaderClient;
    /**
     * Futures of the running pack downloads, used to ignore a second start while one runs and to
     * cancel on network loss.
     */
    private static SimpleFuture<File> textureDownload;
    private static SimpleFuture<File> musicDownload;

    /**
     * Read when a download completes, not when it starts, so switching it off also silences
     * downloads already under way; fallback retries still happen.
     */
    private static boolean makeCallback = true;

    public interface DownloadWatcher
    {

        /**
         * callback method that is called when the progress of a download changes.
         *
         * @param pProgress the current progress of the download as fraction (0 =
         *                  not begun, 1 = finished).
         */
        void onDownloadProgress(float pProgress);

        /**
         * callback method that is called when the file has finished downloading.
         * If the file could not be downloaded, null is given as parameter.
         *
         * @param pDownloadedFile the file as File object or null if an error
         *                        occurred during download.
         */
        void onDownloadFinished(File pDownloadedFile);
    }

    private Downloader()
    {

    }

    /**
     * This must be called (once!) before any of the requests methods of this
     * class are used.
     */
    public static void init(Context pContext)
    {
        // A repeat call finds client set and returns without change.
        if (client == null)

        {
            client = AsyncHttpClient.getDefaultInstance();

            cacheDir = pContext.getCacheDir();
            try
            {
                // 2 * 1024 * 1024 = 2,097,152 bytes of response cache, stored in the app cache
                // directory; if this fails, responseCache stays null.
                responseCache = ResponseCacheMiddleware.addCache(client, cacheDir, 2 * 1024 * 1024);
            }
            catch (IOException e)
            {
                TW2Log.e(TAG, "unexpected exception", e);
            }

            packDownloaderClient = new AsyncHttpClient(AsyncServer.getDefault());
        }
    }

    /**
     * Clears the cache of all requests.
     */
    public static void clearCache()
    {
        // Needs init to have set responseCache.
        responseCache.clear();
    }

    public static void downloadMapFile(String pMapFileName, final DownloadWatcher pCallback)
    {
        // A null or empty name falls back to "map_prod"; for "map_test" the URL is
        // "/bin/map_test.bin" with "/bin/map_prod.bin" as fallback, and either is saved as
        // map.bin.
        if (pMapFileName == null || "".equals(pMapFileName))
        {
            pMapFileName = "map_prod";
        }

        String theUrl = "/bin/" + pMapFileName + ".bin";
        String fallbackUrl = "/bin/map_prod.bin";

        downloadOneFile(theUrl, fallbackUrl, "map.bin", pCallback);
    }

    public static void downloadMarketsFile(final DownloadWatcher pCallback)
    {
        // No fallback path, so a failure reaches the watcher as null.
        downloadOneFile("/markets.json", null, "markets.json", pCallback);
    }

    public static void downloadTranslationFile(final DownloadWatcher pCallback)
    {
        // If the stored identifier maps to no market, a second lookup with an empty identifier
        // supplies one.
        Market currentMarket = MarketUtil.getMarket(PreferencesLogin.getMarketIdentifier());
        if (currentMarket == null)
        {
            currentMarket = MarketUtil.getMarket("");
        }

        // The locale is lowercased for the file name, so "de_DE" gives "de_de.json".
        String lang = currentMarket.locale.toLowerCase() + ".json";

        // default.jsont is tried first and the locale file only on failure; both are saved as
        // default.jsont.
        downloadOneFile("/lang/default.jsont", "/lang/" + lang, "default.jsont", pCallback);
    }

    /**
     * Downloads all given images and passes the resulting Drawables to the
     * callback.
     */
    public static void downloadMultipleImages(final BatchImageDownloadFinishedCallback pCallback, String... pImageUris)
    {

        // File names come from createImageFileNames, and failed downloads stay null in the
        // Drawable array, so index i always matches pImageUris[i].
        downloadMultipleFiles(new BatchDownloadFinishedCallback()
        {
            @Override
            public void onBatchDownloadFinished(File[] pDownloadedFiles)
            {
                Drawable[] drawables = new Drawable[pDownloadedFiles.length];
                for (int i = 0; i < pDownloadedFiles.length; i++)
                {
                    drawables[i] = pDownloadedFiles[i] == null ? null
                            : Drawable.createFromPath(pDownloadedFiles[i].getAbsolutePath());
                }

                pCallback.onBatchImagesDownloadFinished(drawables);
            }
        }, pImageUris, createImageFileNames(pImageUris));
    }

    /**
     * Download multiple files.
     *
     * @param pCallback       Gets a list of downloaded files
     * @param pDownloadUris   File to download
     * @param pTargetFileName File name to save to
     */
    public static void downloadMultipleFiles(final BatchDownloadFinishedCallback pCallback, final String[] pDownloadUris,
                                             final String[] pTargetFileName)
    {
        // One slot per URI; pTargetFileName must have at least as many entries.
        final BatchDownloadItem[] downloadedItems = new BatchDownloadItem[pDownloadUris.length];

        for (int i = 0; i < pDownloadUris.length; i++)
        {
            final int index = i;

            downloadedItems[i] = new BatchDownloadItem();

            // Each watcher writes only its own index; progress is ignored for batches.
            DownloadWatcher singleFileCallback = new DownloadWatcher()
            {
                @Override
                public void onDownloadProgress(float pProgress)
                {

                }

                @Override
                public void onDownloadFinished(File pDownloadedFile)
                {
                    downloadedItems[index].downloadedFile = pDownloadedFile;
                    downloadedItems[index].isDownloaded = true;

                    // Completions can arrive in any order; the batch callback runs when the last
                    // slot is marked. With zero URIs no download starts and the callback never
                    // runs.
                    if (areAllFilesDownloaded(downloadedItems))
                    {
                        if (makeCallback)
                        {
                            pCallback.onBatchDownloadFinished(getDownloadedFiles(downloadedItems));
                        }
                    }
                }
            };

            // Passes no fallback, so a failed file leaves null in its slot.
            downloadOneFile(pDownloadUris[i], null, pTargetFileName[i], singleFileCallback);
        }
    }

    private static String[] createImageFileNames(String[] pImageUris)
    {
        String[] imageFileNames = new String[pImageUris.length];

        for (int i = 0; i < pImageUris.length; i++)
        {
            // The file name is the decimal hash of the URI string, e.g. a hash of -12345 gives
            // "-12345.jpg".
            String hashcode = "" + pImageUris[i].hashCode();

            imageFileNames[i] = hashcode + ".jpg";
        }

        return imageFileNames;
    }

    private static File[] getDownloadedFiles(BatchDownloadItem[] pItems)
    {
        File[] downloadedFiles = new File[pItems.length];

        for (int i = 0; i < pItems.length; i++)
        {
            downloadedFiles[i] = pItems[i].downloadedFile;
        }

        return downloadedFiles;
    }

    private static boolean areAllFilesDownloaded(BatchDownloadItem[] pFilesDownloaded)
    {
        boolean allFilesDownloaded = true;

        for (BatchDownloadItem pItem : pFilesDownloaded)
        {
            // True only when every item is marked; an empty array yields true.
            allFilesDownloaded = allFilesDownloaded && pItem.isDownloaded;
        }

        return allFilesDownloaded;
    }

    private static void downloadOneFile(final String pUrl, final String pFallbackUrl, final String pTargetFileName,
                                        final DownloadWatcher pCallback)
    {
        // Read on each call, so a fallback retry asks for the market URL again.
        final String serverURL = MarketUtil.getMarketURL(PreferencesLogin.getMarketIdentifier());

        download(serverURL + pUrl, pTargetFileName, new AsyncHttpClient.FileCallback()
        {
            @Override
            public void onProgress(AsyncHttpResponse pSource, long pBytesReceived, long pTotalBytes)
            {
                super.onProgress(pSource, pBytesReceived, pTotalBytes);
                // Progress is only reported when the total size is known; 512 of 2048 bytes gives
                // 0.25.
                if (pTotalBytes > 0)
                {
                    float progress = (float) pBytesReceived / pTotalBytes;

                    pCallback.onDownloadProgress(progress);
                }
            }

            @Override
            public void onCompleted(Exception e, AsyncHttpResponse pSource, File pResult)
            {
                // A 404 counts as a failure even if a file was written.
                if (pSource != null && pSource.getHeaders().getHeaders().getResponseCode() == 404)
                {
                    pResult = null;
                }

                // Success needs both a file and no exception.
                if (pResult != null && e == null)
                {
                    if (makeCallback)
                    {
                        pCallback.onDownloadFinished(pResult);
                    }
                }
                else
                {
                    // use fallback
                    TW2Log.e(TAG, "Could not find file on server: " + serverURL + " : " + pUrl);

                    if (pFallbackUrl != null)
                    {
                        // Passes null as the new fallback, so at most one retry happens.
                        downloadOneFile(pFallbackUrl, null, pTargetFileName, pCallback);
                    }
                    else
                    {
                        if (makeCallback)
                        {
                            // Reports the failure with whatever pResult holds, null after a 404.
                            pCallback.onDownloadFinished(pResult);
                        }
                    }
                }
            }
        });
    }

    private static void download(String pUrl, String pTargetFile, AsyncHttpClient.FileCallback pFileCallback)
    {
        // The target lands in the app cache directory and uses client, so init must have run.
        client.executeFile(new AsyncHttpGet(pUrl), new File(cacheDir, pTargetFile).getAbsolutePath(), pFileCallback);
    }

    /**
     * @return true if the device does not use MDPI textures and enough memory
     * is available
     */
    public static boolean canDeviceHandleHDTextures()
    {
        boolean result = false;

        // MDPI devices return false without any storage check; otherwise 60 * 1024 * 1024 =
        // 62,914,560 free bytes are needed.
        if (TW2Utilities.getOptimalVillageDensity() == TW2Configuration.TextureDensities.MDPI)
        {
            TW2Log.e(TAG, "Not downloading texture pack: MDPI assets are sufficient for this device");
        }
        else
        {
            result = isDownloadConditionFulfilled(60 * 1024 * 1024);
        }

        return result;
    }

    /**
     * indicates whether a remote file can be downloaded
     *
     * @param pFileSize number of bytes that are required
     * @return true if there is enough space on the sd card to download a file
     * the given size
     */
    public static boolean isDownloadConditionFulfilled(final long pFileSize)
    {
        boolean result = false;

        //Check external storage:

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            TW2Log.e(TAG, "Not downloading pack: no SD card available");
        }
        else
        {
            // Free space is available blocks times block size, widened to long before multiplying
            // so large cards don't overflow int; 100,000 blocks of 4096 bytes give 409,600,000.
            File extdir = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(extdir.getAbsolutePath());

            //Check remaining space:
            long extFreeSpace = ((long) stats.getAvailableBlocks()) * stats.getBlockSize();

            if (extFreeSpace < pFileSize)
            {
                TW2Log.e(TAG, "Not downloading pack: not enough memory on SD card");
            }
            else if (TW2Utilities.getExternalCacheDir() == null)
            {
                TW2Log.e(TAG, "Not downloading pack: no cache dir for available");
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    public static void downloadTexturePack(final DownloadWatcher pCallback)
    {
        // Starts only if no download exists or the last one was cancelled or finished; otherwise
        // the call is ignored and pCallback is never attached.
        if (textureDownload == null || textureDownload.isCancelled() || textureDownload.isDone())
        {
            final String fileName = "texture-pack.zip";
            TW2Configuration.TextureDensities density = TW2Utilities.getOptimalVillageDensity();

            // For density HDPI this gives "/android/textures/android-texture-pack-HDPI-6.zip",
            // saved as texture-pack.zip.
            String theUrl = "/android/textures/android-texture-pack-" + density.name() + "-" + 6 + ".zip";

            String url = MarketUtil.getMarketURL(PreferencesLogin.getMarketIdentifier()) + theUrl;
            TW2Log.i(TAG, "Downloading texture pack: " + density.name() + "[START]");
            textureDownload = (SimpleFuture<File>) packDownloaderClient.executeFile(new AsyncHttpGet(url),
                    new File(TW2Utilities.getExternalCacheDir(), fileName).getAbsolutePath(), createCallback(pCallback, density.name()));
        }
    }


    public static void downloadMusicPack(final DownloadWatcher pCallback)
    {

        // Same guard as the texture pack: a running download makes this call a no-op.
        if (musicDownload == null || musicDownload.isCancelled() || musicDownload.isDone())
        {
            final String fileName = "music-pack.zip";
            final String file = "/android/music-pack-2.zip";

            String url = MarketUtil.getMarketURL(PreferencesLogin.getMarketIdentifier()) + file;
            TW2Log.i(TAG, "Downloading music pack: " + file + "[START]");
            musicDownload = (SimpleFuture<File>) packDownloaderClient.executeFile(new AsyncHttpGet(url),
                    new File(TW2Utilities.getExternalCacheDir(), fileName).getAbsolutePath(), createCallback(pCallback, file));
        }
    }

    private static AsyncHttpClient.FileCallback createCallback(final DownloadWatcher pCallback, final String pFileName)
    {
        return new AsyncHttpClient.FileCallback()
        {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse pSource, File pResult)
            {
                //handle 404 as download fail
                if (pSource != null && pSource.getHeaders().getHeaders().getResponseCode() == 404)
                {
                    pResult = null;
                }

                // A failure only logs, so the watcher is not called and any chain waiting on it
                // stops. On success the bus event is posted even when makeCallback is false.
                if (pResult != null)
                {
                    TW2Log.i(TAG, "Downloading: " + pFileName + "[FINISHED]");
                    if (makeCallback)
                    {
                        pCallback.onDownloadFinished(pResult);
                    }

                    Otto.getBus().post(new EventFileDownloaded(pFileName));
                }
                else
                {
                    TW2Log.e(TAG, "Not downloading " + pFileName + ": exception during download", e);
                }
            }
        };
    }

    /**
     * cancels all downloads that are currently running.
     */
    public static void cancelDownloads()
    {
        cancelDownload(textureDownload, "texture");
        cancelDownload(musicDownload, "music");
    }

    public static void cancelDownload(SimpleFuture<File> pFuture, String pLogFileName)
    {
        // Only running futures are cancelled; finished or already cancelled ones are left alone.
        if (pFuture != null && !pFuture.isCancelled() && !pFuture.isDone())
        {
            TW2Log.e(TAG, "Not downloading " + pLogFileName + "pack: canceled because WiFi was lost");
            pFuture.cancel();
        }
    }

    public static void activateCallbacks(boolean pMakeCallack)
    {
        makeCallback = pMakeCallack;
    }

    public interface BatchImageDownloadFinishedCallback
    {
        void onBatchImagesDownloadFinished(Drawable[] pDownloadedFiles);
    }

    public interface BatchDownloadFinishedCallback
    {
        void onBatchDownloadFinished(File[] pDownloadedFiles);
    }
}
