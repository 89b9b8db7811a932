// Stand-in for the console's connection handle: serves the JMX services of one MBeanServerConnection until closed.
package com.lansatra.mc.rjmx;

import com.lansatra.mc.rjmx.core.IMBeanService;
import com.lansatra.mc.rjmx.services.ConnectionClosedException;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.internal.AttributeInfoService;
import com.lansatra.mc.rjmx.subscription.internal.SubscriptionService;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;

public final class ConnectionHandle implements IConnectionHandle {
	private final Map<Class<?>, Object> m_services = new HashMap<Class<?>, Object>();
	private volatile boolean m_closed;

	public ConnectionHandle(MBeanServerConnection connection) {
		AttributeInfoService infoService = new AttributeInfoService(connection);
		m_services.put(MBeanServerConnection.class, connection);
		m_services.put(IMBeanService.class, (IMBeanService) () -> connection);
		m_services.put(IMBeanHelperService.class, infoService);
		m_services.put(IAttributeInfoService.class, infoService);
		m_services.put(ISubscriptionService.class, new SubscriptionService(connection));
	}

	public <T> T getService(Class<T> serviceClass) {
		return serviceClass.cast(m_services.get(serviceClass));
	}

	public <T> T getServiceOrThrow(Class<T> serviceClass) throws ConnectionClosedException {
		if (m_closed) {
			throw new ConnectionClosedException();
		}
		return getService(serviceClass);
	}

	public <T> T getServiceOrDummy(Class<T> serviceClass) {
		T service = getService(serviceClass);
		if (!m_closed && service != null) {
			return service;
		}
		// Every method of the dummy returns null, false or zero.
		return serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(),
				new Class<?>[] {serviceClass}, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
				}));
	}

	/** Marks the handle closed; the connection itself belongs to whoever opened it. */
	public void close() {
		m_closed = true;
	}
}
