// Stand-in for the console's core constants: the marker for a value that could not be read.
package com.lansatra.mc.core;

public final class MCConstants {
	/** Compared by identity; shown as "N/A". */
	public static final Object NOT_AVAILABLE = new Object() {
		@Override
		public String toString() {
			return "N/A"; //$NON-NLS-1$
		}
	};

	private MCConstants() {
	}
}
