package com.soldelin.tw2.audio;

import android.content.res.AssetFileDescriptor;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.soldelin.tw2.TW2Utilities;

import java.util.EnumMap;
import java.util.Map;

/**
 * The tracks of the music pack, by category. The pack holds each category's tracks as
 * "&lt;category&gt;/1.ogg", "&lt;category&gt;/2.ogg" and so on, e.g. "Night/1.ogg"; a category
 * plays them in turn and starts again at 1 after the last.
 */
public class MusicStore {

    public enum MusicCategories {
        Standard, IncomingAttacks, OutgoingAttacks, Night
    }

    private final Map<MusicCategories, Integer> lastTracks = new EnumMap<MusicCategories, Integer>(MusicCategories.class);

    /**
     * The pack is opened anew each time, so a pack downloaded meanwhile is found.
     *
     * @return the category's next track, or null without a pack or without tracks of the category
     */
    public AssetFileDescriptor getNextTrack(MusicCategories pCategory) {
        ZipResourceFile musicPack = TW2Utilities.getMusicZipFile();
        if (musicPack == null) {
            return null;
        }
        Integer lastTrack = lastTracks.get(pCategory);
        int track = lastTrack == null ? 1 : lastTrack + 1;
        AssetFileDescriptor trackFile = musicPack.getAssetFileDescriptor(pCategory.name() + "/" + track + ".ogg");
        if (trackFile == null && track > 1) {
            track = 1;
            trackFile = musicPack.getAssetFileDescriptor(pCategory.name() + "/1.ogg");
        }
        if (trackFile != null) {
            lastTracks.put(pCategory, track);
        }
        return trackFile;
    }
}
