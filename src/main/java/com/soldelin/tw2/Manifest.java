/*
 * Holds a single permission name as a nested string constant.
 */
package com.soldelin.tw2;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.soldelin.tw2.permission.C2D_MESSAGE";
	}
}
