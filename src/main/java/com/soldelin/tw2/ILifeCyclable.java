package com.soldelin.tw2;

import android.app.Activity;

/**
 * A part of the game that follows the activity's life cycle; the activity calls each method from
 * its own.
 */
public interface ILifeCyclable {

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);
}
