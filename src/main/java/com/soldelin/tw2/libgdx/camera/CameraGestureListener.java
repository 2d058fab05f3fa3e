/*
 * Turns libGDX gesture callbacks into camera movement and event-bus posts. Touch down and tap are
 * posted as events, while fling, pan and zoom post a touch-down-cancel event. Pan moves the camera
 * position directly. Fling stores a velocity that update decays and applies each time it is
 * called, so update must be called every frame for a fling to coast. Zoom sets the pending zoom
 * relative to the zoom captured at touch down or at enable. No camera movement happens while the
 * listener is disabled or while a camera animation holds the lock.
 */
package com.soldelin.tw2.libgdx.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.events.libgdx.EventGdxInputTap;
import com.soldelin.tw2.events.libgdx.EventGdxInputTouchDown;
import com.soldelin.tw2.events.libgdx.EventGdxInputTouchDownCancel;
import com.soldelin.tw2.libgdx.MapData;

public class CameraGestureListener implements GestureDetector.GestureListener {
    private double velX;
    private double velY;
    private boolean flinging = false;
    /**
     * This is the zoom captured when a gesture starts, and it serves as the base that pinch
     * distances scale.
     */
    private float initialScale = 1.f;

    private boolean justEnabled = false;
    /**
     * This is the pinch spread that had already happened when the listener was re-enabled
     * mid-gesture. It is folded into the zoom formula so the zoom does not jump.
     */
    private float skippedDistance;

    private final Camera camera;
    private boolean enabled = true;

    public CameraGestureListener(Camera camera) {
        this.camera = camera;
    }

    public void disable() {
        if (enabled) {
            this.velX = 0.0D;
            this.velY = 0.0D;
            enabled = false;
        }
    }

    public void enable() {
        if (!enabled) {
            this.velX = 0.0D;
            this.velY = 0.0D;
            this.initialScale = camera.getZoom();
            enabled = true;
            justEnabled = true;
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

        Gdx.graphics.requestRendering();
        Otto.getBus().post(new EventGdxInputTouchDown(x, y));
        if (enabled) {
            // Touch down stops any fling and rebases the pinch on the current zoom. A fresh touch
            // therefore discards the skipped distance.
            this.flinging = false;
            this.initialScale = camera.getZoom();
            skippedDistance = 0;
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        Otto.getBus().post(new EventGdxInputTouchDownCancel());
        this.flinging = true;
        // Screen pixels per second are converted to world units by zoom divided by screen width,
        // then damped to 70%. For example, a zoom of 2, a width of 1000 and a velocity of 500 give
        // 0.7. Both axes divide by the width.
        this.velX = camera.getZoom() / (float) Gdx.graphics.getWidth() * velocityX * 0.7d;
        this.velY = camera.getZoom() / (float) Gdx.graphics.getWidth() * velocityY * 0.7d;

        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        Otto.getBus().post(new EventGdxInputTouchDownCancel());
        if (enabled && !camera.isLockedByAnimation()) {
            Vector2 position = camera.getPosition();
            // x is negated so a drag to the right moves the view to the left. y is not negated
            // because libGDX touch y grows downward while camera y grows upward.
            position.add(
                    -deltaX * (camera.getZoom() / (float) Gdx.graphics.getWidth()),
                    (camera.getZoom() / (float) Gdx.graphics.getWidth()) * deltaY
            );
        }

        Gdx.graphics.requestRendering();
        // Pan is the only callback here that reports the event as handled.
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float originalDistance, float currentDistance) {

        Otto.getBus().post(new EventGdxInputTouchDownCancel());

        if (justEnabled) {
            // On the first zoom call after enable, this makes skippedDistance + originalDistance
            // equal currentDistance, so the resulting scale is exactly initialScale.
            skippedDistance = currentDistance - originalDistance;
            justEnabled = false;
        }

        if (enabled && !camera.isLockedByAnimation()) {
            //TODO discuss if this is the zoom you want
            final float scale = (initialScale * (skippedDistance + originalDistance)) / currentDistance;

            // A single pinch is refused if it would carry the zoom from well inside the village
            // range past the village maximum. The mirror case, carrying it from well above the map
            // minimum to below it, is refused too. A refused pinch sets nothing and requests no
            // render. && binds tighter than ||, so the two cases are separate.
            if (originalDistance > currentDistance &&
                    scale > MapData.zoomVillageMaximal &&
                    initialScale < MapData.zoomVillageMaximal * 0.9f ||
                    originalDistance < currentDistance &&
                            scale < MapData.zoomMapMinimal &&
                    initialScale > MapData.zoomMapMinimal * 1.05f) {
                return false;
            }
            camera.setZoom(scale);
        }

        Gdx.graphics.requestRendering();
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {

        Otto.getBus().post(new EventGdxInputTap(x, y));
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    public void update() {
        if (flinging && enabled && !camera.isLockedByAnimation()) {
            // The velocity shrinks by 5% per call, not per second, so the fling lasts longer in
            // time at lower frame rates. A component that falls below 0.01 snaps to 0. Starting
            // from 0.7, this takes 83 calls.
            if (velX != 0.0 || velY != 0.0) {
                velX *= 0.950;
                velY *= 0.950;

                if (Math.abs(velX) < 0.01f) {
                    velX = 0.0;
                }

                if (Math.abs(velY) < 0.01f) {
                    velY = 0.0;
                }

                Vector2 position = camera.getPosition();
                // The signs follow pan, and deltaTime turns the per-second velocity into this
                // frame's step.
                position.add((float) -velX * Gdx.graphics.getDeltaTime(),
                        (float) velY * Gdx.graphics.getDeltaTime());
                Gdx.graphics.requestRendering();
            }
        }
    }
}
