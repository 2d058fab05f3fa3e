package com.soldelin.x9p.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.soldelin.tw2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class X9PDrawableUtilTest {

	// progressbar_border_patch: a 16 px image with a 4 px dark frame round a clear centre (it lies over
	// the progress bar), inset 4px, padding 6/3/6/3 px.
	private static final int FRAME = 0xFF462D14;
	private static final int CENTER = 0x00000000;

	@Test
	public void x9pBackgroundGivesPaddingAndDrawsItsInsetsAtAnySize() {
		Application context = RuntimeEnvironment.getApplication();
		View view = new View(context);

		X9PDrawableUtil.setAsBackgroundResource(context.getResources(), view, R.drawable.progressbar_border_patch);

		assertTrue(view.getBackground() instanceof X9PDrawable);
		assertEquals(6, view.getPaddingLeft());
		assertEquals(3, view.getPaddingTop());
		assertEquals(6, view.getPaddingRight());
		assertEquals(3, view.getPaddingBottom());

		view.layout(0, 0, 40, 30);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		// The frame keeps its 4 px on every side however far the view stretches the image.
		assertEquals(FRAME, bitmap.getPixel(3, 15));
		assertEquals(CENTER, bitmap.getPixel(4, 15));
		assertEquals(CENTER, bitmap.getPixel(35, 15));
		assertEquals(FRAME, bitmap.getPixel(36, 15));
		assertEquals(FRAME, bitmap.getPixel(20, 3));
		assertEquals(CENTER, bitmap.getPixel(20, 4));
		assertEquals(CENTER, bitmap.getPixel(20, 25));
		assertEquals(FRAME, bitmap.getPixel(20, 26));
		assertEquals(FRAME, bitmap.getPixel(39, 29));
	}
}
