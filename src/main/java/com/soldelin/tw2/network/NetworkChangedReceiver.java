/*
 * Downloads the music and texture packs only over WiFi, the music pack first, and cancels pack
 * downloads on any other network or when connectivity is lost. register subscribes to connectivity
 * broadcasts and runs the check once at once; the receiver unregisters itself after the texture
 * pack finishes or when the device can't use HD textures.
 */
package com.soldelin.tw2.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Utilities;

import java.io.File;

public final class NetworkChangedReceiver extends BroadcastReceiver
{
    /**
     * Used for registering, unregistering and the first check in register.
     */
    private Context context;
    /**
     * Keeps register and unregister from acting twice.
     */
    private boolean registered;

    public NetworkChangedReceiver(Context pContext)
    {
        context = pContext;

    }

    @Override
    public final void onReceive(Context pContext, Intent pIntent)
    {
        // The intent is never read, which lets register pass null.
        ConnectivityManager cm        = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo         info      = cm.getActiveNetworkInfo();
        boolean             connected = info != null && info.isConnected();

        if (connected)
        {
            // Only TYPE_WIFI counts; mobile and other types cancel downloads.
            boolean fastNetwork = info.getType() == ConnectivityManager.TYPE_WIFI;

            if (fastNetwork)
            {
                //packs are only downloaded over wifi, the music pack first
                if (TW2Utilities.isMusicPackDownloaded())
                {
                    downloadTextures();
                }
                else
                {
                    // Downloader only calls this watcher on success, so after a failure the
                    // textures wait for the next connectivity broadcast.
                    Downloader.downloadMusicPack(new Downloader.DownloadWatcher()
                    {
                        @Override
                        public void onDownloadProgress(float pProgress)
                        {

                        }

                        @Override
                        public void onDownloadFinished(File pDownloadedFile)
                        {
                            PreferencesLogin.setMusicPackVersion("2");
                            downloadTextures();
                        }
                    });
                }
            }
            else
            {
                Downloader.cancelDownloads();
            }
        }
        else
        {
            Downloader.cancelDownloads();
        }
    }

    private void downloadTextures()
    {
        if (Downloader.canDeviceHandleHDTextures())
        {
            Downloader.downloadTexturePack(new Downloader.DownloadWatcher()
            {
                @Override
                public void onDownloadProgress(float pProgress)
                {

                }

                @Override
                public void onDownloadFinished(File pDownloadedFile)
                {
                    PreferencesLogin.setTexturePackVersion("6");
                    // Once the texture pack is in, the receiver stops listening.
                    unregister();
                }
            });
        }
        else
        {
            //no texture pack will be downloaded, so network changes no longer matter
            unregister();
        }
    }

    public final void register()
    {
        if (!registered)
        {
            registered = true;
            // Connectivity broadcasts then call onReceive on each network change.
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            // Checks the current network right away instead of waiting for the first broadcast.
            onReceive(context, null);
        }
    }

    public final void unregister()
    {
        if (registered)
        {
            // Cleared before unregistering so a repeat call returns early.
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
