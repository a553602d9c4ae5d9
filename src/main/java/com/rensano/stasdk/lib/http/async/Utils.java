/*
 * Static checks: asserts throws AssertionError on a false condition, and notNull returns a
 * non-null reference or throws IllegalArgumentException naming it.
 */
package com.rensano.stasdk.lib.http.async;

/**
 * Utility class with common functions
 */
class Utils {
	private Utils() {
	}

	public static void asserts(boolean expression, String failedMessage) {
		if (!expression) {
			throw new AssertionError(failedMessage);
		}
	}

	public static <T> T notNull(T reference, String name) {
		if (reference == null) {
			throw new IllegalArgumentException(name + " should not be null!");
		} else {
			return reference;
		}
	}
}
