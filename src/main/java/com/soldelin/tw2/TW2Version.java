/*
 * Holds the content versions the client requires and classifies the build by its version name from
 * TW2Utilities. A name containing "beta" still counts as live unless it also matches one of the
 * excluded patterns.
 */
package com.soldelin.tw2;

public final class TW2Version {

    public static final String REQUIRED_BACKEND_API_VERSION = "2.0.0";
    /**
     * Compared for string equality with the stored pack version, so only exactly "6" counts as
     * downloaded.
     */
    public static final String REQUIRED_TEXTURE_PACK_VERSION = "6";
    public static final String REQUIRED_MUSIC_PACK_VERSION = "2";
    public static final String CERTIFICATE_SHA1 = "EF14C3C06A285BA229DEC4214D3CE3FFE885F1CA";

    private TW2Version() {

    }

    public static String getAppVersionName() {
        return TW2Utilities.getAppVersionName();
    }

    public static boolean isReleaseCandidateVersion() {
        return getAppVersionName().contains("_rc");
    }

    public static boolean isSnapshotVersion() {
        return getAppVersionName().contains("snapshot");
    }

    public static boolean isBetaVersion() {
        return getAppVersionName().contains("beta");
    }

    public static boolean isDevelopVersion() {
        // Before init the name is "develop", so this returns true then.
        return getAppVersionName().startsWith("develop");
    }

    public static boolean isLiveVersion() {
        return !isDevelopVersion() && !isSnapshotVersion() && !isReleaseCandidateVersion();
    }

    public static String getDefaultMarketSuffix() {
        final String appVersionName = getAppVersionName();
        // Example: "1.2.3_google" gives "google"; no underscore, or one only at index 0, gives "".
        final int i = appVersionName.lastIndexOf("_");
        return i > 0 ? appVersionName.substring(i + 1) : "";
    }
}
