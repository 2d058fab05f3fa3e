package com.soldelin.tw2.libgdx.camera;

import com.badlogic.gdx.math.Vector2;

/**
 * Position and zoom of the camera. The state owns its position vector: setPosition copies the
 * values, so a state never shares a vector with another.
 */
public class CameraState {
    private final Vector2 position = new Vector2();
    private float zoom;

    public CameraState(float x, float y, float zoom) {
        this.position.set(x, y);
        this.zoom = zoom;
    }

    /**
     * Returns the live vector, so a caller may move it in place.
     */
    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position.set(position);
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
