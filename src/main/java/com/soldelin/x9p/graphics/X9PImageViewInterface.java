package com.soldelin.x9p.graphics;

import android.graphics.drawable.Drawable;

/**
 * Interface that is used to identify views in the view container, that
 * implements basic method to set source drawables.
 */
public interface X9PImageViewInterface {

	/**
	 * Sets a drawable into the view. Mostly does the same thing like src="@drawable/"
	 * @param drawable - the drawable.
	 */
	public void setX9PImageSrcDrawable(Drawable drawable);

}
