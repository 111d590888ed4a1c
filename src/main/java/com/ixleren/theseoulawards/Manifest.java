/*
 * Constant holding the app's custom C2D_MESSAGE permission name.
 */
package com.ixleren.theseoulawards;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ixleren.theseoulawards.permission.C2D_MESSAGE";
	}
}
