// Stand-in for the console's MBean key property ordering: keeps the listeners told when the order changes.
package com.lansatra.mc.rjmx.ui.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.util.PropertyChangeEvent;

public final class MBeanPropertiesOrderer {
	private static final List<IMBeanPropertiesOrderChangedListener> LISTENERS =
		new CopyOnWriteArrayList<IMBeanPropertiesOrderChangedListener>();

	public interface IMBeanPropertiesOrderChangedListener {
		void propertiesOrderChanged(PropertyChangeEvent e);
	}

	private MBeanPropertiesOrderer() {
	}

	public static void addPropertiesOrderChangedListener(IMBeanPropertiesOrderChangedListener listener) {
		LISTENERS.add(listener);
	}

	public static void removePropertiesOrderChangedListener(IMBeanPropertiesOrderChangedListener listener) {
		LISTENERS.remove(listener);
	}
}
