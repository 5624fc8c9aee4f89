/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package de.mellavel.app;

public final class  Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "de.mellavel.app.permission.C2D_MESSAGE";
	}
}
