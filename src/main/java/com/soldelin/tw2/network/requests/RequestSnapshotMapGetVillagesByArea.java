/*
 * Builds a Map/getVillagesByArea request for a rectangle. The constructor passes TYPE up, then
 * adds x and y, then width and height. None of the four ints is checked.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Map/getVillagesByArea
 */
public class RequestSnapshotMapGetVillagesByArea extends Request {

	public final static String TYPE = "Map/getVillagesByArea";

	public final static String PARAMETER_X = "x";
	public final static String PARAMETER_Y = "y";
	public final static String PARAMETER_WIDTH = "width";
	public final static String PARAMETER_HEIGHT = "height";

	public RequestSnapshotMapGetVillagesByArea(int x, int y, int width, int height) {
		super(TYPE);

		addData(PARAMETER_X, x);
		addData(PARAMETER_Y, y);
		addData(PARAMETER_WIDTH, width);
		addData(PARAMETER_HEIGHT, height);
	}

}
