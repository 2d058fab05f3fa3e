package com.soldelin.tw2.ui.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;

/**
 * The instructor's speech bubble: a light box with an arrow on one of its sides, showing the
 * elements of the current tutorial step. It is placed so that the tip of its arrow is on the point
 * of the last position it was moved to, as far as the window lets it: it never leaves the window,
 * and it leaves the highlighted control free, its arrow pointing at that control.
 */
public class SpeechBubble extends FrameLayout
{
	/**
	 * Where the arrow sits on the bubble. LEFT puts the bubble to the right of the point, TOP_LEFT
	 * below it and to the right, RIGHT_BOTTOM to the left of it and above, and so on.
	 * BOTTOM_SPECIAL points down from the right half of the bubble, at the instructor.
	 */
	public enum ArrowPosition
	{
		LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, RIGHT_BOTTOM, BOTTOM_SPECIAL
	}

	public static class BubblePosition
	{
		private final ArrowPosition arrowPosition;
		private final PointF point;

		public BubblePosition(ArrowPosition arrowPosition, PointF point)
		{
			this.arrowPosition = arrowPosition;
			this.point = point;
		}

		public BubblePosition(ArrowPosition arrowPosition, float x, float y)
		{
			this(arrowPosition, new PointF(x, y));
		}
	}

	private final UIContainerListView contentView;
	private final int arrowSize;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private BubblePosition position;
	/** The tip of the arrow, relative to the bubble's top left corner, as place() last put it. */
	private PointF tip;

	public SpeechBubble(Context context)
	{
		super(context);
		setWillNotDraw(false);
		arrowSize = TW2Utilities.convertDpToPixel(14, context);
		// The arrow may be on any side, so each side keeps room for it.
		int padding = arrowSize + TW2Utilities.convertDpToPixel(10, context);
		setPadding(padding, padding, padding, padding);
		setLayoutParams(new ViewGroup.LayoutParams(
				TW2Utilities.convertDpToPixel(TW2Utilities.isTablet() ? 360 : 300, context), ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView = new UIContainerListView(context);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		fillPaint.setColor(0xFFFFF8E7);
		borderPaint.setColor(0xFF5A3A1A);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(TW2Utilities.convertDpToPixel(4, context));
	}

	/**
	 * Replaces the content with the elements of the step.
	 */
	public void showStep(TutorialStep step)
	{
		new GroupListManagerView(getContext(), contentView, step.getContent());
	}

	public void moveToPosition(BubblePosition position)
	{
		this.position = position;
		place();
		invalidate();
		// The highlight may move with the bubble; the layout that follows places the bubble again.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// The size changes with the content, so the bubble is placed again after each layout.
		place();
	}

	private void place()
	{
		if (position != null) {
			tip = getArrowTip();
			// The bubble stays within its parent, the window, where the point lies near an edge.
			View parent = (View) getParent();
			int a = arrowSize;
			float x = clamp(position.point.x - tip.x, 0, parent.getWidth() - getWidth());
			float y = clamp(position.point.y - tip.y, 0, parent.getHeight() - getHeight());
			View highlight = parent.findViewWithTag(FragmentTutorial.HIGHLIGHT_VIEW_TAG);
			Rect control = new Rect();
			if (highlight != null && highlight.isShown() && highlight.getGlobalVisibleRect(control)) {
				int inset = Math.min(a / 4, Math.min(control.width(), control.height()) / 2);
				Rect inside = new Rect(control);
				inside.inset(inset, inset);
				boolean covers = control.intersects((int) x + a, (int) y + a, (int) x + getWidth() - a, (int) y + getHeight() - a);
				// Where the body covers the highlighted control, it goes below that, or above, or else
				// beside it, where there is room; where the tip is off the control, the arrow points at
				// it from the side the bubble is on, its tip a little inside the middle of the
				// control's edge and sliding along the bubble's side.
				if (covers || !inside.contains((int) (x + tip.x), (int) (y + tip.y))) {
					boolean below = covers ? inside.bottom + getHeight() <= parent.getHeight() : y + a >= control.bottom;
					boolean above = covers ? !below && inside.top >= getHeight() : y + getHeight() - a <= control.top;
					if (below || above) {
						y = below ? inside.bottom : inside.top - getHeight();
						x = clamp(x, control.centerX() - getWidth() + 2 * a, control.centerX() - 2 * a);
					} else {
						x = x + a >= control.right ? inside.right : inside.left - getWidth();
						y = clamp(y, control.centerY() - getHeight() + 2 * a, control.centerY() - 2 * a);
					}
					x = clamp(x, 0, parent.getWidth() - getWidth());
					y = clamp(y, 0, parent.getHeight() - getHeight());
					tip = below || above ? new PointF(clamp(control.centerX() - x, 2 * a, getWidth() - 2 * a), above ? getHeight() : 0)
							: new PointF(x < control.left ? getWidth() : 0, clamp(control.centerY() - y, 2 * a, getHeight() - 2 * a));
				}
			}
			setX(x);
			setY(y);
		}
	}

	private static float clamp(float value, float min, float max)
	{
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * @return the tip of the arrow, relative to the bubble's top left corner
	 */
	private PointF getArrowTip()
	{
		float w = getWidth();
		float h = getHeight();
		float corner = 3 * arrowSize;
		switch (position.arrowPosition) {
			case LEFT:
				return new PointF(0, h / 2);
			case RIGHT:
				return new PointF(w, h / 2);
			case TOP:
				return new PointF(w / 2, 0);
			case BOTTOM:
				return new PointF(w / 2, h);
			case TOP_LEFT:
				return new PointF(corner, 0);
			case TOP_RIGHT:
				return new PointF(w - corner, 0);
			case BOTTOM_LEFT:
				return new PointF(corner, h);
			case BOTTOM_RIGHT:
				return new PointF(w - corner, h);
			case RIGHT_BOTTOM:
				return new PointF(w, h - corner);
			default:
				return new PointF(w * 3 / 4, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float a = arrowSize;
		RectF body = new RectF(a, a, getWidth() - a, getHeight() - a);
		path.reset();
		path.addRoundRect(body, a / 2, a / 2, Path.Direction.CW);
		if (tip != null) {
			// The arrow's base lies on the side of the body that the tip is next to.
			path.moveTo(tip.x, tip.y);
			if (tip.x == 0 || tip.x == getWidth()) {
				float baseX = tip.x == 0 ? body.left : body.right;
				path.lineTo(baseX, tip.y - a);
				path.lineTo(baseX, tip.y + a);
			} else {
				float baseY = tip.y == 0 ? body.top : body.bottom;
				path.lineTo(tip.x - a, baseY);
				path.lineTo(tip.x + a, baseY);
			}
			path.close();
		}
		// The fill goes over the inner half of the border, which hides the line between the
		// body and the arrow.
		canvas.drawPath(path, borderPaint);
		canvas.drawPath(path, fillPaint);
		super.onDraw(canvas);
	}
}
