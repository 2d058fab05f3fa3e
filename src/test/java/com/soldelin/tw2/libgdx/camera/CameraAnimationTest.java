/*
 * Checks that a two-frame CameraAnimation moves a separate camera state from the start values to
 * the target values, position and zoom together, one step per getNextFrame call. The start and
 * target states must keep their own values throughout. The camera must also end with its own
 * position vector, so moving the camera after the last frame does not move the target.
 */
package com.soldelin.tw2.libgdx.camera;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class CameraAnimationTest {

	@Test
	public void animationMovesTheCameraWithoutMovingItsStartOrTarget() {
		// The animation only asks the graphics for another frame.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every call on the proxy returns null, so the animation can only use
						// Graphics methods that return void or an object; a method with a
						// primitive result would throw when null is unboxed.
						return null;
					}
				});
		CameraState start = new CameraState(0, 0, 1);
		CameraState target = new CameraState(10, 20, 3);
		// Two frames from (0, 0, zoom 1) to (10, 20, zoom 3): each frame covers half the distance,
		// so the first frame gives (5, 10, zoom 2) and the second reaches the target.
		CameraAnimation animation = new CameraAnimation(start, target, 2);
		CameraState camera = new CameraState(0, 0, 1);

		animation.getNextFrame(camera);
		assertEquals(new Vector2(5, 10), camera.getPosition());
		assertEquals(2, camera.getZoom(), 0);
		assertEquals(new Vector2(0, 0), start.getPosition());

		animation.getNextFrame(camera);
		// If the last frame handed the camera the target's own Vector2, this add would move the
		// target to (11, 21) and the next assertion would fail.
		camera.getPosition().add(1, 1);
		assertEquals(new Vector2(10, 20), target.getPosition());
		assertEquals(new Vector2(11, 21), camera.getPosition());
	}
}
