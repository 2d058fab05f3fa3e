/*
 * Draws a nine-slice image described in XML. inflate reads a source bitmap id, four insets and
 * optional padding, and the first draw cuts the bitmap into four corners, four borders and a
 * center. The slices go into a static cache keyed only by source id, so every instance sharing a
 * source reuses the slices cut with the insets of whichever instance drew first. This lasts until
 * clearBitmapCache recycles and empties the cache. Borders and center are tiled with REPEAT, while
 * corners are drawn into their inset-sized rectangles.
 */
package com.soldelin.x9p.graphics;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class X9PDrawable extends Drawable {

	private static final String TAG = X9PDrawable.class.getSimpleName();
	/**
	 * Static, so one set of slices per source id is shared by all instances.
	 */
	private static SparseArray<X9PBitmapContainer> bitmapCache = new SparseArray<X9PBitmapContainer>();
	/**
	 * Holds the color filter passed to setColorFilter. Corners are drawn with this paint, and draw
	 * lends its filter to the tiled parts.
	 */
	private final Paint paint = new Paint();
	private final Rect tmpBounds = new Rect();
	private Drawable.ConstantState constantState;
	private Resources resources;
	private int srcPngId;
	private Rect inset;

	private Rect paddingRect;

	public X9PDrawable() {
		// newDrawable hands back this same instance, so a drawable obtained through the constant
		// state shares bounds, filter and insets with it.
		constantState = new Drawable.ConstantState() {
			@Override
			public final Drawable newDrawable() {
				return X9PDrawable.this;
			}

			@Override
			public final int getChangingConfigurations() {
				return 0;
			}
		};
	}
	
	/**
	 * Recycles every cached slice bitmap and then empties the map, so a later draw on any instance
	 * decodes and slices its source again.
	 */
	public static void clearBitmapCache() {
		for (int i = 0; i< bitmapCache.size();i++){
			X9PBitmapContainer item = bitmapCache.get(bitmapCache.keyAt(i));

			if (item.borderLeft != null)
				item.borderLeft.getBitmap().recycle();
			
			if (item.edgeTopLeft != null)
				item.edgeTopLeft.recycle();
			
			if (item.borderTop != null)
				item.borderTop.getBitmap().recycle();
			
			if (item.edgeTopRight != null)
				item.edgeTopRight.recycle();
			
			if (item.borderRight != null)
				item.borderRight.getBitmap().recycle();

			if (item.edgeBottomRight != null)
				item.edgeBottomRight.recycle();

			if (item.borderBottom != null)
				item.borderBottom.getBitmap().recycle();
	
			if (item.edgeBottomLeft != null)
				item.edgeBottomLeft.recycle();

			if (item.center != null)
				item.center.getBitmap().recycle();
		}

		bitmapCache.clear();
	}

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		super.inflate(r, parser, attrs);

		// Attributes are read by position: 0 is the source id, 1 an all-sides inset, 2 to 5 the
		// left, right, top and bottom insets, 6 an all-sides padding, and 7 to 10 the left, right,
		// top and bottom paddings.
		TypedArray allAttributes = r.obtainAttributes(attrs, R.styleable.X9PDrawable);

		int src = allAttributes.getResourceId(0, 0);
		// The -1 default passes through roundUp unchanged and marks the attribute as absent; any
		// set value overrides the per-side insets. Fractional dimensions round up, so 2.3 px
		// becomes 3.
		int insetAll = roundUp(allAttributes.getDimension(1, -1));
		if (insetAll != -1) {
			inset = new Rect(insetAll, insetAll, insetAll, insetAll);
		} else {
			int insetLeft = roundUp(allAttributes.getDimension(2, 0));
			int insetRight = roundUp(allAttributes.getDimension(3, 0));
			int insetTop = roundUp(allAttributes.getDimension(4, 0));
			int insetBottom = roundUp(allAttributes.getDimension(5, 0));

			inset = new Rect(insetLeft, insetTop, insetRight, insetBottom);
		}
		
		int paddingAll = allAttributes.getDimensionPixelSize(6, -1);
		if (paddingAll != -1){
			paddingRect = new Rect(paddingAll, paddingAll, paddingAll, paddingAll);
		}
		else{
			int paddingLeft = allAttributes.getDimensionPixelSize(7, 0);
			int paddingRight = allAttributes.getDimensionPixelSize(8, 0);
			int paddingTop = allAttributes.getDimensionPixelSize(9, 0);
			int paddingBottom = allAttributes.getDimensionPixelSize(10, 0);
			
			// paddingRect stays null when no side is positive, and getPadding then reports no
			// padding.
			if (paddingLeft > 0 || paddingTop > 0 || paddingRight > 0 || paddingBottom > 0){
				paddingRect = new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
		}

		if (src == 0) {
			TW2Log.e(TAG, parser.getPositionDescription() + ": <x9p> requires a valid x9p:src attribute");
			allAttributes.recycle();
		} else {
			this.resources = r;
			this.srcPngId = src;
			allAttributes.recycle();
		}
	}

	private int roundUp(float val) {
		return (int) Math.ceil(val);
	}

	/**
	 * Example with a 30x30 image and 10 px insets: corners are 10x10, the top and bottom borders
	 * are 10x10 taken from x = 10, the side borders are 10x10 taken from y = 10, and the center is
	 * 10x10 at (10, 10). A slice is skipped, leaving its field null, when an inset it depends on
	 * is 0 or the center size it uses is not positive.
	 */
	private X9PBitmapContainer findOrCreateContainer() {
		X9PBitmapContainer container = bitmapCache.get(srcPngId);
		if (container == null) {
			container = new X9PBitmapContainer();

			Bitmap image = BitmapFactory.decodeResource(resources, srcPngId);
			int imageHeight = image.getHeight();
			int imageWidth = image.getWidth();

			int centerHeight = imageHeight - inset.top - inset.bottom;
			int centerWidth = imageWidth - inset.left - inset.right;
			
			if (inset.left > 0 && centerHeight > 0){
				container.borderLeft = new BitmapDrawable(resources, createBitmap(image, 0, inset.top, inset.left, centerHeight));
				container.borderLeft.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			
			if (inset.top > 0 && centerWidth > 0){
				container.borderTop = new BitmapDrawable(resources, createBitmap(image, inset.left, 0, centerWidth, inset.top));
				container.borderTop.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			
			if (inset.right > 0 && centerHeight > 0){
				container.borderRight = new BitmapDrawable(resources, createBitmap(image, imageWidth - inset.right, inset.top, inset.right, centerHeight));
				container.borderRight.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			
			if (inset.bottom > 0 && centerWidth > 0){
				container.borderBottom = new BitmapDrawable(resources, createBitmap(image, inset.left, imageHeight - inset.bottom, centerWidth, inset.bottom));
				container.borderBottom.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			
			if (inset.left > 0 && inset.top > 0){
				container.edgeTopLeft = createBitmap(image, 0, 0, inset.left, inset.top);
			}
			
			if (inset.right > 0 && inset.top > 0){
				container.edgeTopRight = createBitmap(image, imageWidth - inset.right, 0, inset.right, inset.top);
			}
			
			if (inset.right > 0 && inset.bottom > 0){
				container.edgeBottomRight = createBitmap(image, imageWidth - inset.right, imageHeight - inset.bottom, inset.right, inset.bottom);
			}
			
			if (inset.left > 0 && inset.bottom > 0){
				container.edgeBottomLeft = createBitmap(image, 0, imageHeight - inset.bottom, inset.left, inset.bottom);
			}
			
			if (centerWidth > 0 && centerHeight > 0){
				container.center = new BitmapDrawable(resources, createBitmap(image, inset.left, inset.top, centerWidth, centerHeight));
				container.center.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}

			bitmapCache.put(srcPngId, container);
		}

		return container;
	}

	/**
	 * Clamps the origin to 0 and trims width and height so the region stays inside the source. For
	 * example, with a 20-pixel-wide image, x = 15 and width 10 give w = 5.
	 */
	private Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
		int imageHeight = source.getHeight();
		int imageWidth = source.getWidth();
		
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		int w = x + width > imageWidth ? imageWidth - x : width;
		int h = y + height > imageHeight ? imageHeight - y : height;
		
		return Bitmap.createBitmap(source, x, y, w, h);
	}
	
	@Override
	public boolean getPadding(Rect padding) {
		boolean haspad = paddingRect != null;

		if (haspad) {
			padding.set(paddingRect);
		}
		
		return haspad;
	}

	/**
	 * Paints the center first, then the top, bottom, left and right borders, then the four corners
	 * over them. Each tiled part is translated to its slot and given bounds starting at 0, 0, so
	 * its repeat pattern starts at that slot's corner. For bounds of 100x60 with 10 px insets, the
	 * center fills 80x40 at offset (10, 10).
	 */
	@Override
	public void draw(Canvas canvas) {
		Rect canvasBounds = getBounds();

		X9PBitmapContainer container = findOrCreateContainer();
		
		if (container.center != null) {
			canvas.save();
			canvas.translate(canvasBounds.left + inset.left, canvasBounds.top + inset.top);
			container.center.setBounds(0, 0, canvasBounds.width() - inset.left - inset.right, canvasBounds.height() - inset.top - inset.bottom);
			// The tiled drawables are shared through the cache, so this instance's filter is set
			// just for this draw and cleared right after. This keeps it from carrying over to
			// other instances with the same source.
			container.center.setColorFilter(paint.getColorFilter());
			container.center.draw(canvas);
			container.center.setColorFilter(null);
			canvas.restore();
		}

		if (container.borderTop != null) {
			canvas.save();
			canvas.translate(canvasBounds.left + inset.left, canvasBounds.top);
			container.borderTop.setBounds(0, 0, canvasBounds.width() - inset.left - inset.right, inset.top);
			container.borderTop.setColorFilter(paint.getColorFilter());
			container.borderTop.draw(canvas);
			container.borderTop.setColorFilter(null);
			canvas.restore();
		}

		if (container.borderBottom != null) {
			canvas.save();
			canvas.translate(canvasBounds.left + inset.left, canvasBounds.bottom - inset.bottom);
			container.borderBottom.setBounds(0, 0, canvasBounds.width() - inset.left - inset.right, inset.bottom);
			container.borderBottom.setColorFilter(paint.getColorFilter());
			container.borderBottom.draw(canvas);
			container.borderBottom.setColorFilter(null);
			canvas.restore();
		}

		if (container.borderLeft != null){
			canvas.save();
			canvas.translate(canvasBounds.left, canvasBounds.top + inset.top);
			container.borderLeft.setBounds(0, 0, inset.left, canvasBounds.height() - inset.top - inset.bottom);
			container.borderLeft.setColorFilter(paint.getColorFilter());
			container.borderLeft.draw(canvas);
			container.borderLeft.setColorFilter(null);
			canvas.restore();
		}

		if (container.borderRight != null){
			canvas.save();
			canvas.translate(canvasBounds.right - inset.right, canvasBounds.top + inset.top);
			container.borderRight.setBounds(0, 0, inset.right, canvasBounds.height() - inset.top - inset.bottom);
			container.borderRight.setColorFilter(paint.getColorFilter());
			container.borderRight.draw(canvas);
			container.borderRight.setColorFilter(null);
			canvas.restore();
		}

		if (container.edgeTopLeft != null){
			// Corners go through drawPart with a destination rect, so each corner slice is drawn
			// exactly into the inset-sized area.
			drawPart(canvas, container.edgeTopLeft, canvasBounds.left, canvasBounds.top, canvasBounds.left + inset.left, canvasBounds.top + inset.top);
		}

		if (container.edgeTopRight != null){
			drawPart(canvas, container.edgeTopRight, canvasBounds.right - inset.right, canvasBounds.top, canvasBounds.right, canvasBounds.top + inset.top);
		}
		
		if (container.edgeBottomRight != null){
			drawPart(canvas, container.edgeBottomRight, canvasBounds.right - inset.right, canvasBounds.bottom - inset.bottom, canvasBounds.right, canvasBounds.bottom);
		}
		
		if (container.edgeBottomLeft != null){
			drawPart(canvas, container.edgeBottomLeft, canvasBounds.left, canvasBounds.bottom - inset.bottom, canvasBounds.left + inset.left, canvasBounds.bottom);
		}
	}

	/**
	 * Reuses the tmpBounds field as the destination rect instead of allocating one per corner.
	 */
	private void drawPart(Canvas canvas, Bitmap part, int left, int top, int right, int bottom){
		tmpBounds.left = left;
		tmpBounds.top = top;
		tmpBounds.right = right;
		tmpBounds.bottom = bottom;
		canvas.drawBitmap(part, null, tmpBounds, paint);
	}

	@Override
	public void setAlpha(int i) { /* Nothing to do */ }

	/**
	 * Only stored on the paint; draw applies it to the corners directly and to the tiled parts
	 * temporarily.
	 */
	@Override
	public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public ConstantState getConstantState() {
		return constantState;
	}

	/**
	 * Holds one cached set of slices per source id. A null field means that slice had no area for
	 * the insets used when the set was cut, and draw skips it.
	 */
	private final class X9PBitmapContainer {
		BitmapDrawable borderLeft;
		Bitmap edgeTopLeft;
		BitmapDrawable borderTop;
		Bitmap edgeTopRight;
		BitmapDrawable borderRight;
		Bitmap edgeBottomRight;
		BitmapDrawable borderBottom;
		Bitmap edgeBottomLeft;
		BitmapDrawable center;
	}

}
