// Stand-in for the console's closed-connection signal: thrown by a closed connection handle.
package com.lansatra.mc.rjmx.services;

public class ConnectionClosedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionClosedException() {
		super("The connection is closed"); //$NON-NLS-1$
	}
}
