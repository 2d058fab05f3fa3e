/*
 * Embeds the libGDX map inside an Android fragment and forwards libGDX lifecycle calls to a
 * RendererMap. activate() registers the fragment on the bus and adds it to the bottom content
 * container. libGDX then calls create(), which builds the renderer later on the render thread. Map
 * data or an activation that arrives before the renderer exists is stored and replayed once the
 * renderer is built.
 */
package com.soldelin.tw2.libgdx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.files.FileHandle;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;

import java.io.File;

@Otto.UIThread
@SuppressLint("ValidFragment")
public class FragmentGdxMap extends AndroidFragmentApplication implements ApplicationListener {

	/**
	 * create reports progress 15, then 5, then calls onReady, all from the render-thread runnable.
	 */
	public interface MapAndVillageGraphicsReadyListener {

		public void onNewProgress(int percent);

		public void onReady();
	}

	private static final String TAG = FragmentGdxMap.class.getSimpleName();

	private View view;
	private RendererMap rendererMap;
	private MapAndVillageGraphicsReadyListener texturesReadyListener;

	/**
	 * Holds a map file that arrived before the renderer existed; it is handed over and cleared in
	 * create's runnable.
	 */
	private FileHandle binaryMapDataFile = null;

	/**
	 * Set when activateGdx is called before the renderer exists, so that create can activate it
	 * later.
	 */
	private boolean doActivateRendererMap = false;

	public FragmentGdxMap(MapAndVillageGraphicsReadyListener texturesReadyListener) {
		this.texturesReadyListener = texturesReadyListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// prepare the view
		Context context = container.getContext();
		FrameLayout mapContainer = new FrameLayout(context);

		int topPadding;
		int bottomPadding;
		// Large tablets get 50 dp at the top and 90 dp at the bottom; other devices get 26 dp at
		// the top and none at the bottom.
		if (TW2Utilities.isTabletLarge()) {
			topPadding = (int) TW2Utilities.convertDpToPixel(50, context);
			bottomPadding = (int) TW2Utilities.convertDpToPixel(90, context);
		} else {
			topPadding = (int) TW2Utilities.convertDpToPixel(26, context);
			bottomPadding = 0;
		}

		// prepare LibGDX
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.resolutionStrategy = new FillResolutionStrategy();
		// Passing this as the listener routes libGDX's create, render, resize and dispose calls to
		// this fragment.
		view = this.initializeForView(this, cfg);
		// The GL view is kept from taking focus, in touch mode or otherwise.
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);

		// The top padding set here is read back at renderer creation through view.getParent().
		mapContainer.setPadding(0, topPadding, 0, bottomPadding);
		mapContainer.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
		));
		return mapContainer;
	}

	@Override
	public void create() {
		Gdx.app.setLogLevel(android.util.Log.DEBUG);

		// postRunnable runs the block on the libGDX render thread before a later frame, where the
		// view's size is read.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				// The renderer receives the GL view size and the container's top padding in
				// pixels.
				rendererMap = new RendererMap(view.getWidth(), view.getHeight(), ((ViewGroup) view.getParent()).getPaddingTop());
				texturesReadyListener.onNewProgress(15);

				if (binaryMapDataFile != null) {
					rendererMap.setBinaryMapData(binaryMapDataFile);
					binaryMapDataFile = null;
				}

				if (doActivateRendererMap) {
					activateGdx();
				}

				texturesReadyListener.onNewProgress(5);

				texturesReadyListener.onReady();
			}
		});
	}

	@Override
	public void render() {
		// Frames drawn before the deferred runnable has run draw nothing.
		if (rendererMap != null) {
			rendererMap.render();
		}
	}

	@Override
	public void dispose() {
		if (rendererMap != null) {
			rendererMap.dispose();
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
		if (rendererMap != null) {
			// The renderer gets the current Gdx.graphics size rather than the width and height
			// passed in.
			rendererMap.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}

	public void setBinaryMapData(File downloadedFile) {
		setBinaryMapData(new FileHandle(downloadedFile));
	}

	/**
	 * Until the renderer exists, only the most recent file is kept; an earlier pending file is
	 * replaced.
	 */
	public void setBinaryMapData(FileHandle file) {
		if (rendererMap != null) {
			rendererMap.setBinaryMapData(file);
		} else {
			binaryMapDataFile = file;
		}
	}

	/**
	 * Activation also pushes a selected-village refresh event straight to the renderer, so it
	 * shows the current selection at once.
	 */
	public void activateGdx() {
		if (rendererMap != null) {
			rendererMap.activate();

			// refresh the selected village
			rendererMap.apply(new EventSelectedVillageDataChangedFromBackend());

			doActivateRendererMap = false;
		} else {
			doActivateRendererMap = true;
		}
	}

	/**
	 * Deactivation only unregisters the renderer from the bus; a pending activation flag stays
	 * set.
	 */
	public void deactivateGdx() {
		unregisterOtto();
	}

	public void registerOtto() {
		if (rendererMap != null) {
			rendererMap.registerOtto();
		}
	}

	public void unregisterOtto() {
		if (rendererMap != null) {
			rendererMap.unregisterOtto();
		}
	}

	/**
	 * Registers the fragment on the bus and adds it to R.id.content_fragment_bottom; destroy
	 * undoes both.
	 */
	public void activate(TW2Activity activity) {
		Otto.getBus().register(this);

		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content_fragment_bottom, this);
		transaction.commit();
	}

	public void destroy() {
		Otto.getBus().unregister(this);

		// getActivity must still return the host, so destroy has to be called while the fragment
		// is attached.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.commit();
	}

	public RendererMap getRendererMap() {
		return rendererMap;
	}

	public void deactivateVillagesBuffering() {
		// The renderer must already exist, because this method does not check for null.
		rendererMap.deactivateVillagesBuffering();
	}

}
