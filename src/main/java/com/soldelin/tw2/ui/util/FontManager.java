package com.soldelin.tw2.ui.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A single instance opening one file only once.
 */
public final class FontManager {

	/**
	 * Created only by init; the getters dereference it directly, so calling them before init
	 * throws NullPointerException.
	 */
	private static FontManager singleton = null;
	private Context context;
	private Typeface fontRegular;
    private Typeface fontBold;

    private FontManager(Context pContext) {
        this.context = pContext;
    }

    /**
     * Must be called before the fonts are requested.
     * The first context passed in is kept for loading the font assets.
     * 
     * @param pContext
     *            Context used to access the assets.
     */

    public static void init(Context pContext) {

        // Later calls are ignored; the first context is the one used for assets.
        if (singleton == null) {
            singleton = new FontManager(pContext);
        }
    }

    /**
     * Drops only the cached typefaces; the singleton and its context stay, and the next getter
     * reloads from assets.
     */
    public static void disposeFont() {

        if (singleton != null && singleton.fontRegular != null) {
            singleton.fontRegular = null;
        }

        if (singleton != null && singleton.fontBold != null) {
            singleton.fontBold = null;
        }

    }

    public static Typeface getTypeFaceRegular() {

        // Loaded from the assets folder on first request, then reused until disposeFont.
        if (singleton.fontRegular == null) {
            singleton.fontRegular = Typeface.createFromAsset(singleton.context.getAssets(), "fonts/Trebuchet.ttf");
        }
        return singleton.fontRegular;
    }

    public static Typeface getTypeFaceBold() {

        if (singleton.fontBold == null) {
            singleton.fontBold = Typeface.createFromAsset(singleton.context.getAssets(), "fonts/TrebuchetBold.ttf");
        }
        return singleton.fontBold;
    }
}
