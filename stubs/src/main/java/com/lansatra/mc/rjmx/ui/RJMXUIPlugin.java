// Stand-in for the console's JMX UI plug-in: an in-memory preference store and images from the stubs' resources.
package com.lansatra.mc.rjmx.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public final class RJMXUIPlugin {
	private static final RJMXUIPlugin INSTANCE = new RJMXUIPlugin();
	private final PreferenceStore m_preferenceStore = new PreferenceStore();
	/** Created on first use on the UI thread and kept for the life of the program. */
	private final Map<String, Image> m_images = new HashMap<String, Image>();

	private RJMXUIPlugin() {
		m_preferenceStore.setDefault("console.ui.mbeanbrowser.aggregateSize", 100); //$NON-NLS-1$
	}

	public static RJMXUIPlugin getDefault() {
		return INSTANCE;
	}

	public IPreferenceStore getPreferenceStore() {
		return m_preferenceStore;
	}

	/** An image from the icons folder beside this class. */
	public Image getImage(String name) {
		return m_images.computeIfAbsent(name,
				key -> ImageDescriptor.createFromURL(RJMXUIPlugin.class.getResource("icons/" + key)).createImage()); //$NON-NLS-1$
	}
}
