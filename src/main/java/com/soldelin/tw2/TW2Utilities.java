/*
 * Central static helper for the Android client. init stores the application context, classifies
 * the screen into a DeviceSizes bucket and records the signing-certificate digest. Most other
 * methods read from that stored context, so they depend on init having run first. Texture lookups
 * choose a density folder and read the atlas either from the downloaded texture zip in the
 * external cache or from the packaged assets. Localised strings are resolved against two parsed
 * JSON language files, which are set separately, through I18NUtil. The class also holds lazily
 * created preferences and the reports database, plus deterministic per-coordinate pseudo-random
 * helpers for map rendering.
 */
package com.soldelin.tw2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.assets.ArchiveFileHandle;
import com.soldelin.tw2.string.I18NUtil;
import com.soldelin.tw2.ui.screen.menu.reports.ReportsSQLDataBase;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.tw2.ui.util.IconGenerator;
import com.soldelin.tw2.ui.util.X9PDrawableSpecial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper methods for general usage
 */
public final class TW2Utilities {
    private static final String TAG = TW2Utilities.class.getSimpleName();

    /**
     * Set once by init and shared by nearly every method; the methods that dereference it directly
     * throw if init has not been called.
     */
    private static Context applicationContext;
    /**
     * Keyed by exact densityDpi; getUITextureDensity does a plain get, so a dpi between two keys
     * gets no match rather than the nearest entry.
     */
    private static final Map<Integer, TW2Configuration.TextureDensities> TEXTURE_DENSITIES_MAP = new HashMap<Integer, TW2Configuration.TextureDensities>();

    /**
     * Fallback used by getUiDensity while no context is set; once a context exists, the real
     * densityDpi overwrites it on each call.
     */
    public static int defaultScreenDensity = 213;
    /**
     * Fallback pixel width for getOptimalVillageDensity before init; overwritten with the real
     * width once a context exists.
     */
    public static int defaultScreenWidth = 1280;
    private static DeviceSizes deviceSize;
    private static String settingsFileName = "tw2settings";
    private static SharedPreferences settings;
    private static ReportsSQLDataBase dataBase;
    private static JSONObject languageFileFromServer;
    private static JSONObject languageFilePackaged;
    /**
     * Weak so the opened texture archive can be collected between uses; getAtlasPackFileHandle
     * reopens it when the reference has been cleared.
     */
    private static WeakReference<ZipFile> zipFile;
    /**
     * Cached result of isHDTexturePackDownloaded; it changes only when
     * updateHDTexturePackAvailability is called.
     */
    private static boolean hdTexturePackAvailable = false;
    private static String sha1;

    static {
        // uiScale is based on screen dpi
        TEXTURE_DENSITIES_MAP.put(480, TW2Configuration.TextureDensities.XXHDPI);
        TEXTURE_DENSITIES_MAP.put(400, TW2Configuration.TextureDensities.D400);
        TEXTURE_DENSITIES_MAP.put(320, TW2Configuration.TextureDensities.XHDPI);
        TEXTURE_DENSITIES_MAP.put(240, TW2Configuration.TextureDensities.HDPI);
        TEXTURE_DENSITIES_MAP.put(213, TW2Configuration.TextureDensities.TVDPI);
        TEXTURE_DENSITIES_MAP.put(160, TW2Configuration.TextureDensities.MDPI);
        TEXTURE_DENSITIES_MAP.put(160, TW2Configuration.TextureDensities.MDPI);
        TEXTURE_DENSITIES_MAP.put(120, TW2Configuration.TextureDensities.MDPI);
        TEXTURE_DENSITIES_MAP.put(640, TW2Configuration.TextureDensities.XXHDPI);
    }

    /**
     * Not instantiable; every member is static.
     */
    private TW2Utilities() {
    }

    public static boolean isEllipsized(TextView pTextView) {
        boolean isEllipsized = false;

        // getLayout is null until the view has been laid out, in which case the method reports
        // false.
        Layout lLayout = pTextView.getLayout();
        if (lLayout != null) {
            int lLineCount = lLayout.getLineCount();
            if (lLineCount > 0) {
                // Only the last line is checked, because ellipsis with a line limit is applied to
                // the final visible line.
                if (lLayout.getEllipsisCount(lLineCount - 1) > 0) {
                    isEllipsized = true;
                }
            }
        }

        return isEllipsized;
    }

    /**
     * Order matters: the context must be stored before determineSize and checkCertificateSHA1 read
     * it.
     */
    public static void init(Context context) {
        applicationContext = context;
        determineSize();
        checkCertificateSHA1();
    }

    public static void setLanguageFilePackagedContent(String languageFileContent) {
        try {
            // On malformed JSON the previous object is kept and only the error is logged.
            languageFilePackaged = new JSONObject(languageFileContent);
        } catch (JSONException exception) {
            TW2Log.e(TAG, "Error parsing language file.", exception);
        }
    }

    public static void setLanguageFileFromServerContent(String languageFileContent) {
        try {
            // As with the packaged file, a parse failure leaves the earlier server content in
            // place.
            languageFileFromServer = new JSONObject(languageFileContent);
        } catch (JSONException exception) {
            TW2Log.e(TAG, "Error parsing language file.", exception);
        }
    }

    private static void determineSize() {
        final int lDisplayWidthInPixel = applicationContext.getResources().getDisplayMetrics().widthPixels;
        final int lDisplayHeightInPixel = applicationContext.getResources().getDisplayMetrics().heightPixels;
        final float lDisplayDensity = applicationContext.getResources().getDisplayMetrics().density;
        // Pixel dimensions divided by the density factor give dp; intValue truncates. Example:
        // 1280x800 px at density 2.0 gives 640x400 dp.
        int lDisplayWidthInDP = Float.valueOf(lDisplayWidthInPixel / lDisplayDensity).intValue();
        int lDisplayHeightInDP = Float.valueOf(lDisplayHeightInPixel / lDisplayDensity).intValue();
        deviceSize = determineDeviceSize(lDisplayWidthInDP, lDisplayHeightInDP);
    }

    public static TW2Configuration.TextureDensities getUiDensity() {
        if (applicationContext != null) {
            defaultScreenDensity = applicationContext.getResources().getDisplayMetrics().densityDpi;
        }
        // Example: with no context the default 213 maps to TVDPI; a device reporting 480 maps to
        // XXHDPI.
        return getUITextureDensity(defaultScreenDensity);
    }

    public static TW2Configuration.TextureDensities getVillageDensity() {
        // Without the downloaded pack, only the MDPI village textures are used, whatever the
        // screen size.
        return TW2Utilities.isHDTexturePackAvailable() ? getOptimalVillageDensity() : TW2Configuration.TextureDensities.MDPI; // use optimal density based on screen resolution if HD textures available
    }

    public static TW2Configuration.TextureDensities getOptimalVillageDensity() {
        if (applicationContext != null) {
            defaultScreenWidth = applicationContext.getResources().getDisplayMetrics().widthPixels;
        }
        return getVillageTextureDensity(defaultScreenWidth);
    }

    public static File getExternalCacheDir() {
        return applicationContext.getExternalCacheDir();
    }

    public static void updateHDTexturePackAvailability() {
        hdTexturePackAvailable = isHDTexturePackDownloaded();
    }

    public static boolean isHDTexturePackAvailable() {
        return hdTexturePackAvailable;
    }

    public static boolean isHDTexturePackDownloaded() {
        return PreferencesLogin.getTexturePackVersion().equals(TW2Version.REQUIRED_TEXTURE_PACK_VERSION);
    }

    public static boolean isMusicPackDownloaded() {
        return PreferencesLogin.getMusicPackVersion().equals(TW2Version.REQUIRED_MUSIC_PACK_VERSION);
    }

    public static FileHandle getAtlasPackFileHandle(TW2Configuration.TextureAtlasTypes textureAtlasTypes) {
        return getAtlasPackFileHandle(textureAtlasTypes, null);
    }

    public static FileHandle getAtlasPackFileHandle(TW2Configuration.TextureAtlasTypes textureAtlasTypes, String pAtlasName) {
        if (isHDTexturePackAvailable()) { // this reads from the downloaded texture zip pack
            try {
                // The weak reference may be null on the first call or cleared by the collector, so
                // both cases fall through to opening the file again.
                ZipFile archive = zipFile == null ? null : zipFile.get();
                if (archive == null) {
                    archive = new ZipFile(new File(applicationContext.getExternalCacheDir(), "texture-pack.zip"));
                    zipFile = new WeakReference<ZipFile>(archive);
                }
                return new ArchiveFileHandle(archive, getAtlasPackFilePath(textureAtlasTypes, getVillageDensity(), pAtlasName));
            } catch (IOException e) { // something went wrong with zip file
                TW2Log.e(TAG, "Error reading zip file (somebody messed with it?) - using packaged textures", e);
                // Clearing the stored version makes isHDTexturePackDownloaded false, so the
                // availability refresh below turns the HD path off and the next calls skip the
                // zip.
                PreferencesLogin.setTexturePackVersion(""); // ensure the archive file is loaded from assets instead
                updateHDTexturePackAvailability();
                // Map constants depend on the village density, which switches to MDPI once HD is
                // off, so they are rebuilt here.
                MapData.resetConstants(); // reloads static map data
            }
        }

        // Reached when HD is off or the zip failed; at that point getVillageDensity returns MDPI,
        // so the MDPI folder under textures in the assets is used.
        return Gdx.files.internal("textures/" + getAtlasPackFilePath(textureAtlasTypes, getVillageDensity(), pAtlasName));
    }

    /**
     * @return path of the atlas file. Format: <textureDensity>/<atlasType>/<atlasName>.atlas
     */
    public static String getAtlasPackFilePath(TW2Configuration.TextureAtlasTypes atlasType, TW2Configuration.TextureDensities textureDensity, String pAtlasName) {
        // A named atlas lives in its own subfolder of the same name. Example: MDPI, type T, name
        // "icons" gives MDPI/T/icons/icons.atlas; with a null name it gives MDPI/T/T.atlas.
        if (pAtlasName != null) {
            pAtlasName = pAtlasName + File.separator + pAtlasName;
        } else {
            pAtlasName = atlasType.name();
        }

        return textureDensity.name() + File.separator + atlasType.name() + File.separator + pAtlasName + ".atlas";
    }

    /**
     * @return path of the atlas file. Format: <textureDensity>/<atlasType>/<atlasType>.atlas
     */
    public static String getAtlasPackFilePath(TW2Configuration.TextureAtlasTypes atlasType, TW2Configuration.TextureDensities textureDensity) {
        return getAtlasPackFilePath(atlasType, textureDensity, null);
    }

    /**
     * @return the music pack file, or null if it can not be read
     */
    public static ZipResourceFile getMusicZipFile() {
        ZipResourceFile musicZipFile;
        final String assetsPath = applicationContext.getExternalCacheDir() + File.separator + "music-pack.zip";
        try {
            // ZipResourceFile is given the pack path in the external cache; any failure to open it
            // ends in a null return.
            musicZipFile = new ZipResourceFile(assetsPath);
        } catch (FileNotFoundException e) {
            TW2Log.i("Audio: Music pack file not found '" + assetsPath + "(" + e.getMessage() + ")");
            musicZipFile = null;
        } catch (Exception e) { // is the music pack file not uncompressed?
            TW2Log.e("Audio: Exception reading '" + assetsPath + "' This file needs to be uncompressed. Are you sure it is?");
            musicZipFile = null;
        }

        return musicZipFile;
    }

    private static DeviceSizes determineDeviceSize(int width, int height) {
        // width is always the longer side
        if (width < height) {
            // Swap so width always holds the longer side and the thresholds below work in both
            // orientations.
            int newWidth = width;
            width = height;
            height = newWidth;
        }

        TW2Log.i(TAG, "Determine screen size: (dp)" + width + "x" + height);

        // Buckets in dp: both sides small means PHONE_SMALL; a long side under 960 with a short
        // side under 600 means PHONE_LARGE; a short side under 720 means TABLET_SMALL. Example:
        // 640x400 dp fails the first test and passes the second, giving PHONE_LARGE; 1280x800 dp
        // gives TABLET_LARGE.
        if (width < 598 && height < 600) {
            return DeviceSizes.PHONE_SMALL;
        } else if (width < 960 && height < 600) {
            return DeviceSizes.PHONE_LARGE;
        } else if (height < 720) {
            return DeviceSizes.TABLET_SMALL;
        }

        return DeviceSizes.TABLET_LARGE;
    }

    private static void checkCertificateSHA1() {
        try {
            PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is digested.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            String s = "";
            md.update(cert);
            byte[] digest = md.digest();
            for (byte signatureByte : digest) {
                // Each digest byte is masked to 0 to 255 and written in base 16, then the whole
                // string is upper-cased below.
                s += Integer.toString((signatureByte) & 0xFF, 16);
            }

            sha1 = s.toUpperCase();
            TW2Log.i("SHA1: " + sha1);
        } catch (PackageManager.NameNotFoundException e) {
            // On either failure sha1 stays null, which is what getSha1 then returns.
            TW2Log.e("", e);
        } catch (NoSuchAlgorithmException e) {
            TW2Log.e("", e);
        }
    }

    public static boolean isPhone() {
        // Both pairs of checks are false while deviceSize is null, meaning before init.
        return isPhoneLarge() || isPhoneSmall();
    }

    public static boolean isPhoneSmall() {
        return DeviceSizes.PHONE_SMALL == deviceSize;
    }

    public static boolean isPhoneLarge() {
        return DeviceSizes.PHONE_LARGE == deviceSize;
    }

    public static boolean isTablet() {
        return isTabletLarge() || isTabletSmall();
    }

    public static boolean isTabletSmall() {
        return DeviceSizes.TABLET_SMALL == deviceSize;
    }

    public static boolean isTabletLarge() {
        return DeviceSizes.TABLET_LARGE == deviceSize;
    }

    public static DeviceSizes getDeviceSize() {
        return deviceSize;
    }

    public static int getScreenHeightPixels() {
        return applicationContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthPixels() {
        return applicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppVersionName() {
        // With no context the name is "develop"; TW2Version.isDevelopVersion relies on that
        // prefix, so versions read before init count as develop builds.
        String name = "develop";

        if (applicationContext == null) {
            return name;
        }
        // Replaced by the real versionName when the package lookup succeeds, so "unknown" remains
        // only if it fails.
        name = "unknown";
        try {
            final PackageInfo pinfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            name = pinfo.versionName;
        } catch (final PackageManager.NameNotFoundException ignored) {
        }

        return name;
    }

    public static TW2Configuration.TextureDensities getUITextureDensity(final int screenDensity) {
        TW2Configuration.TextureDensities lReturnValue = TEXTURE_DENSITIES_MAP.get(screenDensity);

        if (lReturnValue == null) {
            // Unmapped densities such as 280 dpi fall back to MDPI, with an error logged.
            lReturnValue = TW2Configuration.TextureDensities.MDPI;
            TW2Log.e(TAG, "Can not classify textureScale " + screenDensity);
        }
        return lReturnValue;
    }

    public static Drawable loadImageDrawableWithoutAlpha(final int pResourceID) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel and uses two bytes per pixel instead of four, which suits
        // opaque images.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        final Resources resources = applicationContext.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, pResourceID, options);
        // retry without scaling if the decoded bitmap is empty
        if (bitmap.getWidth() == 0) {
            // The second decode skips density scaling; only its result is used if the scaled one
            // came back with zero width.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(resources, pResourceID, options);
        }

        return new BitmapDrawable(resources, bitmap);
    }

    private static TW2Configuration.TextureDensities getVillageTextureDensity(int screenWidth) {
        // Upper bound for HDPI: 1024 scaled by HDPI's textureScale. Widths up to 1024 px get MDPI,
        // wider ones up to this bound get HDPI, and anything beyond gets XHDPI. Example: 800 px
        // gives MDPI.
        final float villageMaxVisibleWidthWithTexturePackHDPI = 1024f * TW2Configuration.TextureDensities.HDPI.textureScale;

        if (screenWidth <= 1024f) {
            return TW2Configuration.TextureDensities.MDPI;
        } else if (screenWidth <= villageMaxVisibleWidthWithTexturePackHDPI) {
            return TW2Configuration.TextureDensities.HDPI;
        }
        return TW2Configuration.TextureDensities.XHDPI;
    }

    public static boolean isInteger(String s) {
        boolean result = false;
        try {
            // The parsed value is discarded; only whether parsing succeeds matters. null or ""
            // also end in false.
            Integer.parseInt(s);
            result = true;
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static int treeRandomizer(int x, int y) {
        // Deterministic per map cell, so the same coordinates always give the same value. Example:
        // x=1, y=0 gives hash 1, then 2049 after the left shift, then 2057 after the right shift,
        // before the final XOR.
        int hash = (y * 99) + x;

        hash = hash ^ (hash << 11);
        hash = hash ^ (hash >> 8);

        return hash ^ 0xc1682b;
    }

    public static int xorShiftOld(int x, int y) {
        int hash = (y * 99) + x;

        hash = hash ^ (hash << 11);
        hash = hash ^ (hash >> 8);

        hash = hash ^ 0x549139a;

        // Java's % keeps the sign of the left operand, so the result ranges from -5 to 5, not 0 to
        // 5.
        return hash % 6;
    }

    public static int xorShift(int x, int y, int mod) {
        int valueX = (y * 99) + x;
        int valueY = ((x - 1) * 99) + y;

        // Mixes both coordinates with shifts and XORs, so swapping x and y gives a different
        // value.
        valueX = (valueX << 19) ^ valueX ^ valueY ^ (valueY << 8);
        int randomNumber;

        if (mod > 0) {
            // Java uses only the low five bits of a shift count, so the shift amount (x - y%3) + 7
            // wraps for large or negative x instead of failing. With mod > 0 the result is reduced
            // into 0 to mod-1.
            randomNumber = (Math.abs(valueX) >> ((x - (y % 3)) + 7)) % mod;
        } else {
            randomNumber = valueX >> ((x - (y % 3)) + 7);
        }

        return randomNumber;
    }

    public static int convertDpToPixel(float pValue, Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. Example: 3 dp
        // at density 1.33125 gives 3.99 + 0.5, which truncates to 4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pValue, metrics) + 0.5f);
    }

    public static int convertDpToPixel(float pValue) {
        return convertDpToPixel(pValue, applicationContext);
    }

    public static int toViewId(final String fileName) {
        return applicationContext.getResources().getIdentifier(fileName, "id", applicationContext.getPackageName());
    }

    public static int toDrawableId(final String fileName) {
        return toDrawableId(fileName, 0);
    }

    public static int toDrawableId(final String fileName, final int fallBackId) {
        int drawableId = applicationContext.getResources().getIdentifier(fileName, "drawable", applicationContext.getPackageName());
        // getIdentifier returns 0 when no resource is found; the error is logged only when the
        // caller supplied no fallback of its own.
        if (drawableId == 0) {
            if (fallBackId == 0) {
                TW2Log.e(TAG, "Image does not exist: " + fileName + ".png");
            }
            return fallBackId;
        }
        return drawableId;
    }

    public static int toLayoutId(String fileName) {
        int id = applicationContext.getResources().getIdentifier(fileName, "layout", applicationContext.getPackageName());
        // A missing layout yields 0, which is returned after logging.
        if (id == 0) {
            TW2Log.e(TAG, "Image does not exist: " + fileName + ".png");
        }

        return id;
    }

    public static boolean checkStringId(final String fileName) {
        return applicationContext.getResources().getIdentifier(fileName, "string", applicationContext.getPackageName()) > 0;
    }

    public static String toStringValue(final String pName, final Object... pValues) {
        // Keys in the language JSON carry a "$string/" prefix. Example: name "ok" is looked up as
        // "$string/ok".
        final String pKey = "$string/" + pName;
        return getString(pKey, pValues);
    }

    public static String getString(int stringResId, Object... pValues) {
        // The text of the Android string resource is used as the lookup key, not shown directly.
        final String key = applicationContext.getString(stringResId);
        return getString(key, pValues);
    }

    public static String getString(final String pKey, Object... pValues) {
        // Looked up with quantity 1 in the server file and the packaged file. If neither has the
        // key, the key itself is returned, so missing translations appear as "$string/..." text.
        final String lString = I18NUtil.getRawString(languageFileFromServer, languageFilePackaged, pKey, 1);
        if (lString != null) {
            return I18NUtil.formatString(lString, pValues);
        } else {
            return pKey;
        }
    }

    public static int getColor(int colorResourceId) {
        return applicationContext.getResources().getColor(colorResourceId);
    }

    public static String toPluralStringValue(final String pName, final int pNumber, final Object... pValues) {
        final String pKey = "$string/" + pName;
        return getPluralString(pKey, pNumber, pValues);
    }

    public static Drawable createGroupIconDrawable(int pMaxRows) {
        return IconGenerator.getGroupIcon(pMaxRows, applicationContext.getResources());
    }

    public static String getPluralString(int pQuantityId, int pNumeric, Object... pValues) {
        final Resources resources = applicationContext.getResources();
        // The Android quantity string for the count is used as the key, which is then resolved
        // against the JSON files with the same count.
        final String value = resources.getQuantityString(pQuantityId, pNumeric);
        return getPluralString(value, pNumeric, pValues);
    }

    private static String getPluralString(final String pKey, int pNumeric, Object... pValues) {
        final String lString = I18NUtil.getRawString(languageFileFromServer, languageFilePackaged, pKey, pNumeric);
        if (lString != null) {
            return I18NUtil.formatString(lString, pValues);
        } else {
            return pKey;
        }
    }

    public static double calculateDistance(Point pStartField, Point pTargetField) {
        final double dy = pStartField.y - pTargetField.y;
        double dx = pStartField.x - pTargetField.x;
        // odd rows are shifted by half a field
        dx += (dy % 2 == 0) ? 0 : ((pStartField.y % 2 != 0) ? 0.5 : -0.5);
        // The factor 0.75 makes rows sqrt(0.75) apart, so neighbours in adjacent rows are exactly
        // 1 away.
        return Math.sqrt((dx * dx) + (dy * dy * 0.75));
    }

    public static Locale getLocale() {
        return applicationContext.getResources().getConfiguration().locale;
    }


    /**
     * @return formatted number with K to reduce the length of the number, does NOT consider locale
     */
    public static String formatNumber(String number) {
        if (number.length() > 3) {
            // Drops the last three digits without rounding. Examples: "12345" gives "12K", "1999"
            // gives "1K", and "999" is returned unchanged.
            number = number.substring(0, number.length() - 3) + "K";
        }
        return number;
    }

    public static Drawable setGreyScaleImage(Drawable image, boolean isColored) {
        if (isColored) {
            image.clearColorFilter();
            return image;
        }
        // Saturation 0 with scale 1.0 gives a grey image of unchanged brightness.
        return applyColorFilter(image, 0, 1.0f);
    }

    public static Drawable applyColorFilter(Drawable pDrawable, float pSaturation, float pColorScaleFactor) {
        // mutate so the filter is not shared with other drawables loaded from the same resource.
        pDrawable.mutate();
        pDrawable.setColorFilter(constructColorFilter(pSaturation, pColorScaleFactor));
        return pDrawable;
    }

    public static ColorMatrixColorFilter constructColorFilter(float pSaturation, float pColorScaleFactor) {
        ColorMatrixColorFilter colorFilter = null;
        ColorMatrix colorMatrix = new ColorMatrix();
        // The filter is returned null only if the matrix array is null.
        if (colorMatrix.getArray() != null) {
            // Set saturation.
            colorMatrix.setSaturation(pSaturation);

            // Set Brightness (scale)
            if (pColorScaleFactor < 1.0f) {
                ColorMatrix lColorMatrixBrightness = new ColorMatrix();
                lColorMatrixBrightness.setScale(pColorScaleFactor, pColorScaleFactor, pColorScaleFactor, 1.0f);
                colorMatrix.postConcat(lColorMatrixBrightness);
            }

            // Create color filter.
            colorFilter = new ColorMatrixColorFilter(colorMatrix);
        }

        return colorFilter;
    }

    public static float getScreenContentFontSize() {
        float fontSize;
        if (TW2Utilities.isTablet()) {
            fontSize = applicationContext.getResources().getDimension(R.dimen.font_size_normal);
        } else {
            fontSize = applicationContext.getResources().getDimension(R.dimen.font_size_small);
        }
        return fontSize;
    }

    public static void addScreenPaperBackground(View view, boolean addHeaderAndFooterSpace) {
        addScreenPaperBackground(view, addHeaderAndFooterSpace, 0);
    }

    public static void addScreenPaperBackground(View view, boolean addHeaderAndFooterSpace, float customPadding) {
        // Tablets get a nine-patch paper background and horizontal padding; phones only get
        // uniform padding. The later setPadding call in each branch overrides the first.
        if (isTablet()) {
            Drawable drawable = X9PDrawableSpecial.createFromResource(applicationContext.getResources(), R.drawable.window_background_listview_mid_tablet_patch);
            BackwardCompatibilityUtil.setBackgroundDrawable(view, drawable);

            int padding;
            if (customPadding > 0) {
                // A positive customPadding is in dp; zero or a negative value selects the tablet
                // dimension resource instead.
                padding = TW2Utilities.convertDpToPixel(customPadding, applicationContext);
            } else {
                padding = applicationContext.getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_left_right_tablet);
            }
            view.setPadding(padding, 0, padding, 0); // clear additional padding

            if (addHeaderAndFooterSpace) {
                int paddingHeaderFooter = applicationContext.getResources().getDimensionPixelSize(R.dimen.table_space_vertical);
                view.setPadding(padding, paddingHeaderFooter, padding, paddingHeaderFooter);
            } else {
                view.setPadding(padding, 0, padding, 0); // clear additional padding
            }
        } else {
            int padding = applicationContext.getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_phone);
            view.setPadding(padding, 0, padding, 0); // clear additional padding

            if (addHeaderAndFooterSpace) {
                view.setPadding(padding, padding, padding, padding);
            } else {
                view.setPadding(padding, 0, padding, 0); // clear additional padding
            }
        }
    }

    public static ReportsSQLDataBase getDataBase() {
        if (dataBase == null) {
            // Created on first use and reused afterwards.
            dataBase = new ReportsSQLDataBase(applicationContext);
        }

        return dataBase;
    }

    public static SharedPreferences getSettings() {
        if (settings == null) {
            // Without a context nothing is created and null is returned; the next call tries
            // again.
            if (applicationContext != null) {
                settings = applicationContext.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
            }
        }
        return settings;
    }

    public static void clearReportsDataBase() {
        // The database is opened writable before clearing.
        SQLiteDatabase db = getDataBase().getWritableDatabase();
        getDataBase().clearDataBase(db);
    }

    /**
     * Hides the softkeyboard if visible.
     */
    public static void hideSoftKeyboard(final Activity tw2Activity) {
        final View currentFocus;
        View currentView = tw2Activity.findViewById(R.id.content_fragment_screens);
        final InputMethodManager imm = (InputMethodManager) tw2Activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the content fragment container's window token; the method expects that view to
        // exist in the activity.
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);

        currentFocus = currentView.findFocus();
        if (currentFocus != null) {
            // Focus is cleared on the UI thread because view state may only be changed there.
            tw2Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentFocus.clearFocus();
                }
            });
        }
    }

    public static JSONObject getMemoryInfo() {
        final JSONObject memoryDetails = new JSONObject();

        try {
            final Runtime runtime = Runtime.getRuntime();
            // Values are stored as strings with units, not numbers. On any exception the object
            // returned holds whatever keys were added before the failure.
            memoryDetails.put("max-heap", runtime.maxMemory() + " byte");
            memoryDetails.put("free-heap", runtime.freeMemory() + " byte");
            memoryDetails.put("memory-class", ((ActivityManager) (applicationContext.getSystemService(Context.ACTIVITY_SERVICE))).getMemoryClass() + " Mb");
        } catch (Exception e) {
            // Ignored...
            TW2Log.d("JSONException in memory info collection. Ignored.");
        }

        return memoryDetails;
    }

    public static boolean isPlayNowAvailable() {
        final String token = PreferencesLogin.getToken();

        // An empty stored token means play-now is offered directly.
        if ("".equals(token)) {
            return true;
        }

        // Apart from the empty case, only the literal "invalid_token" in direct-play mode
        // qualifies.
        return "invalid_token".equals(token) && State.get().isDirectPlayMode();
    }

    public static String getSha1() {
        return sha1;
    }

    public enum DeviceSizes {
        PHONE_SMALL, PHONE_LARGE, TABLET_SMALL, TABLET_LARGE
    }
}
