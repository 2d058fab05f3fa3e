package com.soldelin.x9p.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Util class that provides static methods to inflate 9Patch drawables (as
 * XML representation) and set them to a view.
 */
public final class X9PDrawableUtil {

	/**
	 * Tag for logging.
	 */
	private static final String TAG = X9PDrawableUtil.class.getSimpleName();

	private X9PDrawableUtil() {
		// empty private constructor
	}

	/**
	 * Sets a drawable resource as a view's background. The drawable could be any
	 * drawable except inline resources like selectors, layer-lists and other
	 * wrappings.
	 *
	 * @param view
	 *            - the view.
	 * @param resid
	 *            - the resource id of the drawable to set.
	 */
	public static void setAsBackgroundResource(Resources resources, View view, int resid) {

		// The tag holds the id last applied through this method. It reads 0 when the view was
		// never set this way or was set through setAttrs.
		Object tmp = view.getTag(R.id.x9p_background_resource_id);
		final int current_resid = tmp == null ? 0 : ((Integer) tmp).intValue();
		// Inflation is skipped only when the same non-zero id is already applied. A stored 0
		// always forces a reload.
		if (current_resid == 0 || current_resid != resid) {
			// The result may be null after an IOException. The background is then cleared, but
			// resid is still recorded as current.
			setBackgroundDrawable(view, X9PDrawableUtil.createFromResource(resources, resid), resid);
		}
	}

	/**
	 * Method creates a x9p drawable from a R.drawable.* id. It could be used
	 * at runtime to create x9p drawables and to set them to e.g. an imageview.
	 *
	 * @param r_drawable_id
	 *            - id of the drawable.
	 *
	 * @return the drawable or null (if the resource could not be read)
	 */
	public static Drawable createFromResource(Resources resources, int r_drawable_id){
		Drawable ninePatch = null;

		try {
			XmlResourceParser parser = resources.getXml(r_drawable_id);
			try {
				ninePatch = X9PDrawableUtil.createFromXml(resources, parser);
			} finally {
				parser.close();
			}
		} catch (XmlPullParserException e) {
			// A resource that fails to parse as XML falls back to the platform loader, so the
			// result is then not an X9P drawable.
			TW2Log.e(TAG, "Unable to load xml resource!:" + r_drawable_id);
			ninePatch = resources.getDrawable(r_drawable_id);
		} catch (IOException err) {
			// An IOException logs and returns null.
			TW2Log.e(TAG, "Unable to load xml ressource!:" + r_drawable_id, err);
		}

		return ninePatch;
	}

	/**
	 * Set the drawable as the view's background and stores 0 as the resource id
	 * tag of the view - key R.id.x9p_background_resource_id
	 *
	 * @param view
	 *            - the view.
	 * @param ninePatch
	 *            - the nine patch drawable to set.
	 */
	private static void setBackgroundDrawable(View view, Drawable ninePatch) {
		// Storing 0 makes the next setAsBackgroundResource call re-inflate, whatever id it passes.
		setBackgroundDrawable(view, ninePatch, 0);
	}

	/**
	 * Set the drawable as the view's background via BackwardCompatibilityUtil and stores
	 * the resource id of the drawable as tag of the view - key R.id.x9p_background_resource_id
	 *
	 * @param view
	 *            - the view.
	 * @param ninePatch
	 *            - the nine patch drawable to set.
	 */
	private static void setBackgroundDrawable(View view, Drawable ninePatch, int resid) {
		BackwardCompatibilityUtil.setBackgroundDrawable(view, ninePatch);

		// This tag is the value setAsBackgroundResource compares against to skip reloading.
		view.setTag(R.id.x9p_background_resource_id, Integer.valueOf(resid));
	}

	/**
	 * Creates the 9-Patch from a given parser.
	 *
	 * @param parser
	 *            - the xml parser.
	 * @return the 9-Patch created.
	 * @throws XmlPullParserException
	 *             Error if the Parser is not correct.
	 * @throws IOException
	 *             Error if the Parser could not read the xml resource file.
	 */
	private static Drawable createFromXml(Resources resources, XmlPullParser parser) throws XmlPullParserException, IOException {
		final AttributeSet attrs = Xml.asAttributeSet(parser);

		int type;
		// Skips the prolog, comments and whitespace up to the root element.
		while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			// Empty loop
		}

		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		Drawable drawable = createFromXmlInner(resources, parser, attrs);

		// Null comes only from the selector and layer-list branches. This RuntimeException is not
		// caught by createFromResource or setAttrs.
		if (drawable == null) {
			throw new RuntimeException("Unknown initial tag: "
					+ parser.getName());
		}

		return drawable;
	}

	/**
	 * Create a drawable from an inner XML element.
	 *
	 * @param parser
	 *            - the XML parser.
	 * @param attrs
	 *            - the XML attribute set.
	 * @throws XmlPullParserException
	 *             Thrown if a given XML is not well formed.
	 * @throws IOException
	 *             Thrown if a file could not be read.
	 * @return the inflated drawable, or null for selector and layer-list tags.
	 */
	private static Drawable createFromXmlInner(Resources resources, XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {

		Drawable drawable = null;

		final String name = parser.getName();

		// Selector and layer-list roots are logged and yield null.
		if (name.equals("selector")) {
			TW2Log.e(TAG, "X9P resource usage in 'selector' tag is not possible");
		} else if (name.equals("layer-list")) {
			TW2Log.e(TAG, "X9P resource usage in 'layer-list' tag is not possible");
		} else if (name.equals("x9p") || name.equals("nine-patch")) {
			// inflate continues from the root tag where the parser currently stands.
			drawable = new X9PDrawable();
			drawable.inflate(resources, parser, attrs);
		} else {

			// Any other root tag is inflated by the platform.
			drawable = Drawable.createFromXmlInner(resources, parser, attrs);
		}

		return drawable;
	}

	/**
	 * Set resource id. The background drawable is found by looking in
	 * R.styleable.TW2Background at position 0. If a valid resource id is set
	 * the method sets a new created drawable as the background drawable of the
	 * view.
	 *
	 * @param view
	 *            - the view that gets the background drawable.
	 * @param attrs
	 *            - the attribute set.
	 * @param defStyles
	 *            - the def style from the setAttrs method.
	 */
	public static void setAttrs(View view, AttributeSet attrs, int defStyles) {

		final Context context = view.getContext();

		// Views built in code pass null attrs, so there is nothing to read.
		if(attrs == null){
			return;
		}

		// Index 0 is the background and index 1 is the source drawable. The array is recycled at
		// the end.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TW2Background, defStyles, 0);

		try {
			Resources resources = context.getResources();
			context.getAssets();

			// background
			int id = a.getResourceId(0, 0);
			// 0 means the attribute was not set. The background from the super constructor is then
			// kept.
			if (id != 0) {
				final XmlResourceParser xmlResourceParser = resources.getXml(id);
				Drawable ndrawable;
				try {
					ndrawable = X9PDrawableUtil.createFromXml(resources, xmlResourceParser);
				} finally {
					xmlResourceParser.close();
				}

				// This stores 0 as the resource id tag, so a later setAsBackgroundResource always
				// re-inflates.
				setBackgroundDrawable(view, ndrawable);
			}

			// source drawable
			int idSrc = a.getResourceId(1, 0);
			// The source attribute only takes effect on views implementing X9PImageViewInterface.
			// Other views ignore it.
			if (idSrc != 0 && view instanceof X9PImageViewInterface) {
				final XmlResourceParser xmlResourceParser = resources.getXml(idSrc);
				Drawable ndrawable;
				try {
					ndrawable = X9PDrawableUtil.createFromXml(resources, xmlResourceParser);
				} finally {
					xmlResourceParser.close();
				}
				((X9PImageViewInterface) view).setX9PImageSrcDrawable(ndrawable);
			}

		} catch (XmlPullParserException e) {
			// Parse errors are only logged, and the view keeps what its super constructor set.
			TW2Log.e(TAG, "", e);
		} catch (IOException e) {
			TW2Log.e(TAG, "", e);
		}

		a.recycle();
	}
}
