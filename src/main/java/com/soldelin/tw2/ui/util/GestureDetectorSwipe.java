/*
 * Turns touch events on a view into left and right swipe and tap callbacks. The constructor gives
 * GestureDetector an anonymous listener that forwards taps and horizontal flings to the
 * OnSwipeListener. When a view is supplied, that listener also sets and clears the view's pressed
 * state. getTouchListener returns an OnTouchListener that feeds every event into onTouchEvent.
 * While State reports tutorial mode, taps, flings and the pressed highlight are suppressed, but
 * scrolls and long presses still clear the pressed state.
 */
package com.soldelin.tw2.ui.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soldelin.tw2.data.State;

/**
 * Listener for the horizontal swipe gesture
 */
public class GestureDetectorSwipe extends GestureDetector {

    /**
     * Raw pixel distance and pixels-per-second velocity, not density-scaled; a fling must exceed
     * both.
     */
    private static final int SWIPE_MIN_DISTANCE = 80;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    /**
     * Gets notified about a swipe.
     */
    public interface OnSwipeListener {
        void onSwipeLeft();
        void onSwipeRight();
        void onClick();
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchEvent(event);
        }
    };

    public GestureDetectorSwipe (Context context, final OnSwipeListener pSwipeListener) {
    	this(context, pSwipeListener, null);
	}
    
    public GestureDetectorSwipe (Context context, final OnSwipeListener pSwipeListener, final View view) {
    	
        super(context, new OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent report the down event as handled, so the
                // view keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (!State.get().isInTutorialMode() && view != null) {
                	view.setPressed(true);
				}
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!State.get().isInTutorialMode()) {
                    pSwipeListener.onClick();
                    
                    if (view != null) {
                    	view.setPressed(false);
					}
                    
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (view != null) {
                    view.setPressed(false);
                }
                // Returning false leaves scroll events unconsumed.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (view != null) {
                    view.setPressed(false);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!State.get().isInTutorialMode()) {
					// Only horizontal movement counts. A start x of 300, an end x of 200 and a
					// velocity of -500 give a difference of 100, above 80, with a speed above 100,
					// so this is a left swipe. The mirrored case is a right swipe, and anything
					// else returns false.
					if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						pSwipeListener.onSwipeLeft();						
						return true;
					} else if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						pSwipeListener.onSwipeRight();						
						return true;
					}
				}
                return false;
            }
        });


    }

    /**
     * Returns the listener taking care of the swipe gestures.
     * 
     * @return Listener
     */
    public View.OnTouchListener getTouchListener() {
        return onTouchListener;
    }
}
