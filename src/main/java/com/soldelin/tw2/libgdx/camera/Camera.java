/*
 * Orthographic camera whose position and zoom follow a pending state instead of being set
 * directly. Input and animations write into nextCameraState, and calculateNextCameraState advances
 * any running CameraAnimation into it. update then copies that state into currentCameraState and
 * the inherited position and zoom before libGDX recomputes the matrices. To show animated movement
 * in the same frame, calculateNextCameraState has to run before update. getZoom and getPosition
 * report the pending state, and CameraGestureListener adds directly to the vector that getPosition
 * returns.
 */
package com.soldelin.tw2.libgdx.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.libgdx.MapData;

public class Camera extends OrthographicCamera {
    private final CameraState currentCameraState = new CameraState(0, 0, MapData.zoomMapModerate);
    private CameraAnimation currentAnimation = null;
    private final CameraState nextCameraState = new CameraState(0, 0, MapData.zoomMapModerate);

    public Camera(float viewPortWidth, float viewPortHeight) {
        super(viewPortWidth, viewPortHeight);
    }

    public void calculateNextCameraState() {
        if (currentAnimation != null) {
            currentAnimation.getNextFrame(nextCameraState);
            // The final frame is written before the animation is dropped, so the exact target is
            // applied and isLockedByAnimation turns false.
            if (currentAnimation.isAnimationFinished()) {
                currentAnimation = null;
            }
        }
    }

    @Override
    public void update() {
        if (nextCameraState != null) {
            applyCameraState(nextCameraState);
        }
        super.update();
    }

    public void applyCameraState(final CameraState cameraState) {
        this.currentCameraState.setPosition(cameraState.getPosition());
        this.currentCameraState.setZoom(cameraState.getZoom());

        // The x and y are copied into the inherited position while its z is left as is. The
        // inherited zoom is what getCurrentZoomMode reads.
        position.x = cameraState.getPosition().x;
        position.y = cameraState.getPosition().y;

        zoom = cameraState.getZoom();
    }

    public void setCameraAnimation(final CameraAnimation animation) {
        currentAnimation = animation;
    }

    public boolean isLockedByAnimation() {
        return currentAnimation != null && !currentAnimation.isAnimationFinished();
    }

    /**
     * The mode the camera is currently in.
     *
     */
    public enum ZoomMode {
        Map, Village, Fade, OutOfBounds
    }

    /**
     * Returns which zoom mode needs to be active based on the current given zoom value.
     *
     * @return An enum value you can compare against
     */
    public ZoomMode getCurrentZoomMode() {
        // The ranges are tested in order Map, Village, Fade, so Map wins if ranges overlap. Fade
        // is the open gap strictly between the village maximum and the map minimum, and anything
        // outside all three ranges is OutOfBounds.
        if (zoom <= MapData.zoomMapMaximal && zoom >= MapData.zoomMapMinimal) {
            return ZoomMode.Map;
        } else if (zoom <= MapData.zoomVillageMaximal && zoom >= MapData.zoomVillageMinimal) {
            return ZoomMode.Village;

        } else if (zoom < MapData.zoomMapMinimal && zoom > MapData.zoomVillageMaximal) {
            return ZoomMode.Fade;
        } else {
            return ZoomMode.OutOfBounds;
        }

    }


    /**
     * Returns which zoom mode needs to be active based on the NEXT camera zoom value.
     *
     * @return An enum value you can compare against
     */
    public ZoomMode getNextZoomMode() {
        // This uses the same tests as getCurrentZoomMode but on the pending zoom, so the two can
        // differ until the next update.
        final float zoom = nextCameraState.getZoom();
        if (zoom <= MapData.zoomMapMaximal && zoom >= MapData.zoomMapMinimal) {
            return ZoomMode.Map;
        } else if (zoom <= MapData.zoomVillageMaximal && zoom >= MapData.zoomVillageMinimal) {
            return ZoomMode.Village;

        } else if (zoom < MapData.zoomMapMinimal && zoom > MapData.zoomVillageMaximal) {
            return ZoomMode.Fade;
        } else {
            return ZoomMode.OutOfBounds;
        }
    }

    /**
     * Only the pending state changes here. The inherited zoom follows on the next update.
     */
    public void setZoom(float zoom) {
        nextCameraState.setZoom(zoom);

    }

    public float getZoom() {
        return nextCameraState.getZoom();
    }

    public Vector2 getPosition() {
        return nextCameraState.getPosition();
    }
}
