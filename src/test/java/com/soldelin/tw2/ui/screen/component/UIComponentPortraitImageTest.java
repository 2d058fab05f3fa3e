/*
 * Constructs two UIComponentPortraitImage views from attribute sets and checks how each mode shows
 * its image. With an image and a scale, the image goes into a child ImageView with a CENTER_INSIDE
 * scale type. With portraitInLayout set, the same image becomes the view's background and an
 * X9PDrawable becomes the foreground.
 */
package com.soldelin.tw2.ui.screen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldelin.tw2.R;
import com.soldelin.x9p.graphics.X9PDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIComponentPortraitImageTest {

	// The view reads its styleable by index: portraitInTable 0, portraitInLayout 1, image 2, scale 3.
	@Test
	public void styleableAttributesSetTheImageTheScaleAndTheMode() {
		Application context = RuntimeEnvironment.getApplication();

		// Only image and scale are set, so neither portrait mode applies.
		AttributeSet iconAttrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.image, "@drawable/icon_info")
				.addAttribute(R.attr.scale, "1")
				.build();
		UIComponentPortraitImage icon = new UIComponentPortraitImage(context, iconAttrs);
		// In this mode the image is held by the view's first child, an ImageView.
		ImageView imageView = (ImageView) icon.getChildAt(0);
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, imageView.getScaleType());
		assertEquals(R.drawable.icon_info, shadowOf(imageView.getDrawable()).getCreatedFromResId());

		AttributeSet portraitAttrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.portraitInLayout, "true")
				.addAttribute(R.attr.image, "@drawable/icon_info")
				.build();
		// No scale is given here; the portraitInLayout flag alone changes where the image goes.
		UIComponentPortraitImage portrait = new UIComponentPortraitImage(context, portraitAttrs);
		// The drawable is checked by the resource it was created from, the same icon given in the
		// attributes.
		assertEquals(R.drawable.icon_info, shadowOf(portrait.getBackground()).getCreatedFromResId());
		// The foreground is checked only by its type.
		assertTrue(portrait.getForeground() instanceof X9PDrawable);
	}
}
