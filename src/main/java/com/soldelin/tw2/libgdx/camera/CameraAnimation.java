/*
 * Moves the camera linearly from a start state to a target state over a fixed number of frames,
 * producing one frame per getNextFrame call. Each call requests a render, so drawing continues
 * even when rendering is not continuous.
 */
package com.soldelin.tw2.libgdx.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;

public class CameraAnimation {
    private int currentFrame = 0;
    private int durationInFrames;

    final CameraState start;
    final CameraState target;

    public CameraAnimation(CameraState start, CameraState target, int durationInFrames) {
        this.start = start;
        this.target = target;

        // A zero or negative duration becomes 1, so the first call lands exactly on the target.
        if (durationInFrames <= 0) this.durationInFrames = 1;
        else this.durationInFrames = durationInFrames;
    }

    public CameraState getNextFrame(CameraState resultState) {
        Gdx.graphics.requestRendering();
        currentFrame++;
        if (currentFrame < durationInFrames) {
            // With a duration of 4, the third call gives progress 3/4 = 0.75. The fourth call goes
            // to the else branch and copies the target exactly.
            final float currentProgress = (float) currentFrame / (float) durationInFrames;
            // The position is reset to the start before interpolating, so each frame depends only
            // on the frame count and not on the previous result held in resultState.
            resultState.setPosition(start.getPosition());
            resultState.getPosition().interpolate(target.getPosition(), currentProgress, Interpolation.linear);

            resultState.setZoom(start.getZoom() + (target.getZoom() - start.getZoom()) * currentProgress);
        } else {
            resultState.setPosition(target.getPosition());
            resultState.setZoom(target.getZoom());
        }
        return resultState;
    }

    public boolean isAnimationFinished() {
        return currentFrame >= durationInFrames;
    }

}
