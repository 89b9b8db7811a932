package com.lansatra.mc.console.ui.mbeanbrowser;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The MBean Browser plug-in: one shared instance holding the plug-in's logger, dialog settings and
 * preference store. Without OSGi both settings and preferences live in memory.
 */
public class MBeanBrowserPlugin {
	private static final String PLUGIN_ID = "com.lansatra.mc.console.ui.mbeanbrowser"; //$NON-NLS-1$

	private static final MBeanBrowserPlugin DEFAULT = new MBeanBrowserPlugin();

	private final Logger m_logger = Logger.getLogger(PLUGIN_ID);
	private final IDialogSettings m_dialogSettings = new DialogSettings(PLUGIN_ID);
	private final IPreferenceStore m_preferenceStore = new PreferenceStore();

	private MBeanBrowserPlugin() {
	}

	public static MBeanBrowserPlugin getDefault() {
		return DEFAULT;
	}

	public Logger getLogger() {
		return m_logger;
	}

	public IDialogSettings getMCDialogSettings() {
		return m_dialogSettings;
	}

	public IPreferenceStore getPreferenceStore() {
		return m_preferenceStore;
	}
}
