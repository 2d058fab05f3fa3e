/*
 * Checks where SpeechBubble.moveToPosition puts a 300×200 bubble inside a 1000×800 parent for
 * left, bottom and right arrows. It also checks that a relayout alone moves the bubble again.
 */
package com.soldelin.tw2.ui.tutorial;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechBubbleTest {

	// The tip of the arrow lands on the point, also after the content changed the bubble's size,
	// as far as the window, its parent, lets it.
	@Test
	public void theArrowTipStaysOnThePointWithinTheWindow() {
		SpeechBubble bubble = new SpeechBubble(RuntimeEnvironment.getApplication());
		FrameLayout window = new FrameLayout(RuntimeEnvironment.getApplication());
		window.addView(bubble);
		// The parent is laid out first, so its bounds exist when the bubble is limited to them.
		window.layout(0, 0, 1000, 800);
		bubble.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		bubble.layout(0, 0, 300, 200);

		bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT, 500, 400));
		// For a left arrow the tip is at the bubble's left edge: x = 500, and y = 400 − 200/2 =
		// 300.
		assertEquals(500, bubble.getX(), 0);
		assertEquals(300, bubble.getY(), 0);

		bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM, 500, 400));
		// For a bottom arrow, x = 500 − 300/2 = 350 and y = 400 − 200 = 200.
		assertEquals(350, bubble.getX(), 0);
		assertEquals(200, bubble.getY(), 0);

		bubble.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
		bubble.layout(0, 0, 300, 260);
		// No move is called here; the relayout to height 260 gives y = 400 − 260 = 140.
		assertEquals(140, bubble.getY(), 0);

		bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT, 100, 780));
		// The free place, x = 100 − 300 and y = 780 − 130, lies outside the parent, so it is
		// clamped to x = 0 and y = 800 − 260 = 540.
		assertEquals(0, bubble.getX(), 0);
		assertEquals(540, bubble.getY(), 0);
	}
}
