/*
 * Holds the app's JPush message permission name as a constant, for code that declares or checks
 * it.
 */
package com.ac.volunteer;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.ac.volunteer.permission.JPUSH_MESSAGE";
	}
}
