/*
 * Extends X9PDrawable by stacking columns of list-background tiles, chosen through a randomizer,
 * down the left and right edges after the base drawable is painted. Instances come only from
 * createFromXmlInner when the root tag is x9p or nine-patch. The first construction loads both
 * eight-slot tile tables into static fields shared by all instances. createFromResource sets the
 * static horizontal offset before parsing, so draws use whichever value was read last.
 */
package com.soldelin.tw2.ui.util;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.x9p.graphics.X9PDrawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class X9PDrawableSpecial extends X9PDrawable {

	private static final String TAG = X9PDrawableSpecial.class.getSimpleName();

	/**
	 * Horizontal offset of the side columns in pixels, read from a dimension in createFromResource
	 * and shared by every instance. It stays 0 until that method has run.
	 */
	private static int overflow;
	/**
	 * Slots 2, 5, 6 and 7 all hold the third left tile, so the eight-way index picks among five
	 * distinct images.
	 */
	private static Bitmap[] alternatingBackgroundsLeft;
	/**
	 * Here slots 0, 5, 6 and 7 hold the first right tile.
	 */
	private static Bitmap[] alternatingBackgroundsRight;

	/**
	 * Passed together with each tile index to the randomizer; nothing in this class changes it.
	 */
	private static int seed = 1;
	
	private X9PDrawableSpecial(Resources r){
		super();

		// Each table is filled only once, and later instances reuse those bitmaps even when they
		// are built from other Resources.
		if(alternatingBackgroundsLeft == null){
			alternatingBackgroundsLeft = new Bitmap[8];
			alternatingBackgroundsLeft[0] = loadBitmap(r, R.drawable.window_background_listview_left_1);
			alternatingBackgroundsLeft[1] = loadBitmap(r, R.drawable.window_background_listview_left_2);
			alternatingBackgroundsLeft[2] = loadBitmap(r, R.drawable.window_background_listview_left_3);
			alternatingBackgroundsLeft[3] = loadBitmap(r, R.drawable.window_background_listview_left_4);
			alternatingBackgroundsLeft[4] = loadBitmap(r, R.drawable.window_background_listview_left_5);
			alternatingBackgroundsLeft[5] = loadBitmap(r, R.drawable.window_background_listview_left_3);
			alternatingBackgroundsLeft[6] = loadBitmap(r, R.drawable.window_background_listview_left_3);
			alternatingBackgroundsLeft[7] = loadBitmap(r, R.drawable.window_background_listview_left_3);
		}
		if(alternatingBackgroundsRight == null){
			alternatingBackgroundsRight = new Bitmap[8];
			alternatingBackgroundsRight[0] = loadBitmap(r, R.drawable.window_background_listview_right_1);
			alternatingBackgroundsRight[1] = loadBitmap(r, R.drawable.window_background_listview_right_2);
			alternatingBackgroundsRight[2] = loadBitmap(r, R.drawable.window_background_listview_right_3);
			alternatingBackgroundsRight[3] = loadBitmap(r, R.drawable.window_background_listview_right_4);
			alternatingBackgroundsRight[4] = loadBitmap(r, R.drawable.window_background_listview_right_5);
			alternatingBackgroundsRight[5] = loadBitmap(r, R.drawable.window_background_listview_right_1);
			alternatingBackgroundsRight[6] = loadBitmap(r, R.drawable.window_background_listview_right_1);
			alternatingBackgroundsRight[7] = loadBitmap(r, R.drawable.window_background_listview_right_1);
		}
	}

	/**
	 * A malformed document falls back to loading the id as an ordinary drawable, while an
	 * IOException returns null. The parser is closed in both cases.
	 */
	public static Drawable createFromResource(Resources r, int resid) {
		Drawable d;
		XmlResourceParser xml = null;
		try {
			xml = r.getXml(resid);
			overflow = r.getDimensionPixelSize(R.dimen.screen_container_content_padding_tablet_overflow);
			d = createFromXml(r, xml);
		} catch (IOException e) {
			TW2Log.e(TAG, "Unable to load xml resource!:" + resid, e);
			d = null;
		} catch (XmlPullParserException e) {
			TW2Log.e(TAG, "Unable to load xml resource!:" + resid, e);
			d = r.getDrawable(resid);
		} finally {
			if (xml != null) {
				xml.close();
			}
		}

		return d;
	}

	public static Drawable createFromXml(Resources r, XmlPullParser parser) throws XmlPullParserException, IOException {
		AttributeSet attrs = Xml.asAttributeSet(parser);

		int type;
		// Skips declarations, text and comments until the root element or the end of the document.
		while ((type = parser.next()) != XmlPullParser.START_TAG &&
			type != XmlPullParser.END_DOCUMENT) {
			// Empty loop
		}

		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		Drawable drawable = createFromXmlInner(r, parser, attrs);

		if (drawable == null) {
			throw new RuntimeException("Unknown initial tag: " +
				parser.getName());
		}

		return drawable;
	}

	public static Drawable createFromXmlInner(Resources r, XmlPullParser parser,
											  AttributeSet attrs) throws XmlPullParserException, IOException {
		Drawable drawable;

		String name = parser.getName();

		// Both tag names inflate this subclass; any other root tag is handed to the platform
		// inflater.
		if (name.equals("x9p") || name.equals("nine-patch")) {
			drawable = new X9PDrawableSpecial(r);
			drawable.inflate(r, parser, attrs);
		} else {
			drawable = Drawable.createFromXmlInner(r, parser, attrs);
		}

		return drawable;
	}

	private Bitmap loadBitmap(Resources r, int resid) {
		return ((BitmapDrawable) r.getDrawable(resid)).getBitmap();
	}
	
	private int random(int index){
		return TW2Utilities.treeRandomizer(seed, index);
	}

	/**
	 * The base drawable is painted first so the tiles overlay it. Each column walks down from y =
	 * 0 and uses slot random(i) % 8 for its i-th step. A tile is drawn only if it ends strictly
	 * above the bottom, but h always advances. Example with height 100 and 40-pixel tiles: tiles
	 * at 0 and 40 are drawn, and the one at 80 would end at 120, so it is skipped.
	 */
	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		
 
		int ch = getBounds().height();
 
		int h = 0;
		int i = 0;
		while(h < ch)
		{
			Bitmap b = alternatingBackgroundsLeft[random(i) % alternatingBackgroundsLeft.length];
			if(b.getHeight() + h < ch)
			{
				// The x position is the fixed overflow offset, measured from the canvas origin,
				// not from getBounds().left.
				canvas.drawBitmap(b, overflow, h, null);
			}
			h += b.getHeight();
			i++;
		}
		
		h = 0; 
		i = 0;
		int w = getBounds().width();
		
		while(h < ch)
		{
			Bitmap b = alternatingBackgroundsRight[random(i) % alternatingBackgroundsRight.length];
			if(b.getHeight() + h < ch)
			{
				// Each right tile is right-aligned so its right edge sits overflow pixels in from
				// the bounds width.
				canvas.drawBitmap(b, w - overflow - b.getWidth(), h, null);
			}
			h += b.getHeight();
			i++;
		}
	}
}
