// Stand-in for the console's connection handle: hands out the services of one JMX connection.
package com.lansatra.mc.rjmx;

import com.lansatra.mc.rjmx.services.ConnectionClosedException;

public interface IConnectionHandle {
	/** The service of the given type, or null when the handle has none. */
	<T> T getService(Class<T> serviceClass);

	/** As getService, but throws once the handle is closed. */
	<T> T getServiceOrThrow(Class<T> serviceClass) throws ConnectionClosedException;

	/** As getService, but gives a service that does nothing when the handle is closed or has none. */
	<T> T getServiceOrDummy(Class<T> serviceClass);
}
