/*
 * Packs three byte-sized icon parts into one int and turns such ints back into drawable resource
 * names, then layers the looked-up bitmaps into preset, group and tribe icons. Preset and group
 * icons read each byte as two-digit lowercase hex, while tribe icons read it as decimal with at
 * least two digits. In the first three icon builders, a lookup that returns 0 falls back to the
 * matching _01 resource.
 */
package com.soldelin.tw2.ui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

public final class IconGenerator {

	private IconGenerator() {}
	
	/**
	 * Splits the low three bytes, lowest first, into two-digit lowercase hex strings. OR-ing with
	 * 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. Example: 0x0A0201
	 * gives 0x101 -> "101" -> "01", then "02", then "0a". Bits above the third byte are dropped.
	 */
	public static String[] convertIconIntToDrawable(int icon){	
		String[] icons = new String[3];
		
		int back1 = icon & 0xff;
		int back2 = (icon >> 8) & 0xff;
		int back3 = (icon >> 16) & 0xff;
			
		icons[0] = Integer.toHexString(0x100 | back1).substring(1);
		icons[1] = Integer.toHexString(0x100 | back2).substring(1);
		icons[2] = Integer.toHexString(0x100 | back3).substring(1);
	
		return icons;
	}
	
	/**
	 * Reverses the split above as long as each part is 0..255, for example (3, 2, 1) gives (3<<16)
	 * + (2<<8) + 1 = 0x030201 = 197121. The terms are added, not masked, so a larger part spills
	 * into the next byte.
	 */
	public static int convertIconHexToInt(int tribe_sign, int tribe_back, int icon){		
		return (tribe_sign << 16) + (tribe_back << 8) + icon;
	}

	/**
	 * Two-part form with the top byte left at 0.
	 */
	public static int convertIconHexToInt(int tribe_back, int icon){		
		return convertIconHexToInt(0, tribe_back, icon);
	}

	/**
	 * Byte 2 picks the background, byte 1 the form and byte 0 the icon. The array order puts the
	 * background at the bottom and the icon on top.
	 */
	public static LayerDrawable getCompletePresetsIcon(int presetsIconId, Resources resources){
		String[] currentIcon = IconGenerator.convertIconIntToDrawable(presetsIconId);
		int id = TW2Utilities.toDrawableId("preset_background_" + currentIcon[2]);
		if (id == 0){
			id = R.drawable.preset_background_01;
		}
		BitmapDrawable preset_background = (BitmapDrawable)resources.getDrawable(id);
		
		id = TW2Utilities.toDrawableId("preset_form_" + currentIcon[1]);
		if (id == 0){
			id = R.drawable.preset_form_01;
		}
		BitmapDrawable preset_form = (BitmapDrawable)resources.getDrawable(id);
		
		id = TW2Utilities.toDrawableId("preset_icon_" + currentIcon[0]);
		if (id == 0){
			id = R.drawable.preset_icon_01;
		}
		BitmapDrawable preset_icon = (BitmapDrawable)resources.getDrawable(id);
		
		LayerDrawable array = new LayerDrawable(new Drawable[] { preset_background, preset_form, preset_icon });
		
		return array;
	}
	
	/**
	 * Uses only byte 0 (icon) and byte 1 (background) and ignores byte 2. The background is listed
	 * first so the icon draws over it.
	 */
	public static LayerDrawable getGroupIcon(int groupIconId, Resources resources){
		String[] currentIcon = IconGenerator.convertIconIntToDrawable(groupIconId);		
		int id = TW2Utilities.toDrawableId("group_icon_" + currentIcon[0]);
		if (id == 0){
			id = R.drawable.group_icon_01;
		}
		BitmapDrawable group_icon = (BitmapDrawable)resources.getDrawable(id);
		
		id = TW2Utilities.toDrawableId("group_background_" + currentIcon[1]);
		if (id == 0){
			id = R.drawable.group_background_01;
		}
		BitmapDrawable group_background = (BitmapDrawable)resources.getDrawable(id);
		
		LayerDrawable array = new LayerDrawable(new Drawable[] { group_background, group_icon });
		
		return array;
	}
	
	/**
	 * An id of 0 yields the default crest. Otherwise getTribeIconIDs names the symbol, crest and
	 * background, which are layered with the background first and the symbol on top.
	 */
	public static Drawable getTribeIcon(int tribeIconId, Resources resources){
		Drawable crest = null;
		
		if(tribeIconId != 0){
			String[] currentIcon = IconGenerator.getTribeIconIDs(tribeIconId);
			int id = TW2Utilities.toDrawableId("symbol_" + currentIcon[0]);
			if (id == 0){
				id = R.drawable.symbol_01;
			}
			BitmapDrawable symbol = (BitmapDrawable)resources.getDrawable(id);
			
			id = TW2Utilities.toDrawableId("crest_" + currentIcon[1]);
			if (id == 0){
				id = R.drawable.crest_01;
			}
			BitmapDrawable tribe_crest = (BitmapDrawable)resources.getDrawable(id);
			
			id = TW2Utilities.toDrawableId("background_" + currentIcon[2]);
			if (id == 0){
				id = R.drawable.background_01;
			}
			BitmapDrawable tribe_background = (BitmapDrawable)resources.getDrawable(id);
			
			crest = new LayerDrawable(new Drawable[] { tribe_background, tribe_crest, symbol });
		}
		else {
			crest = resources.getDrawable(R.drawable.tribe_crest_default);
		}
		return crest;
	}
	
	/**
	 * Uses the same layering as getTribeIcon but decodes straight to bitmaps with inSampleSize 4,
	 * so each is requested at a quarter of the resource's width and height.
	 */
	public static Drawable getSmallTribeIcon(int tribeIconId, Resources resources){
		Drawable crest = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		
		if(tribeIconId != 0){
			String[] currentIcon = IconGenerator.getTribeIconIDs(tribeIconId);
			int symbolId = TW2Utilities.toDrawableId("symbol_" + currentIcon[0], R.drawable.symbol_01);
			int crestId = TW2Utilities.toDrawableId("crest_" + currentIcon[1], R.drawable.crest_01);
			int backgroundId = TW2Utilities.toDrawableId("background_" + currentIcon[2], R.drawable.background_01);
			
			Bitmap symbolBitmap = BitmapFactory.decodeResource(resources, symbolId, options);
			Bitmap crestBitmap = BitmapFactory.decodeResource(resources, crestId, options);
			
			// The shared options object switches to RGB_565, a format without an alpha channel,
			// only after the symbol and crest are decoded. As a result only the background is
			// asked for that format, and moving this line earlier would request it for all three.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap backgroundBitmap = BitmapFactory.decodeResource(resources, backgroundId, options);
			
			BitmapDrawable symbol = new BitmapDrawable(resources, symbolBitmap);
			BitmapDrawable tribe_crest = new BitmapDrawable(resources, crestBitmap);			
			BitmapDrawable tribe_background = new BitmapDrawable(resources, backgroundBitmap);			
			
			crest = new LayerDrawable(new Drawable[] { tribe_background, tribe_crest, symbol });

		}
		else {
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.tribe_crest_default, options);

			crest = new BitmapDrawable(resources, backgroundBitmap);
		}
		
		return crest;
	}
	
	/**
	 * Unlike convertIconIntToDrawable, parts are formatted in decimal with at least two digits.
	 * For example, 0x0C0B0A gives "10", "11", "12", and a byte of 255 gives "255".
	 */
	public static String[] getTribeIconIDs(int icon){
		String[] iconArray = new String[3];
		
		int symbol = icon & 0xff;
		int crest = (icon >> 8) & 0xff;
		int background = (icon >> 16) & 0xff;
			
		iconArray[0] = String.format("%02d", symbol);
		iconArray[1] = String.format("%02d", crest);
		iconArray[2] = String.format("%02d", background);
		
		return iconArray;
	}
}
