// Stand-in for the console application (the host): connects, opens the MBean Browser page in a window, saves on close.
package com.lansatra.mc.console.ui;

import com.lansatra.mc.console.ui.editor.ConsoleEditor;
import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserTab;
import com.lansatra.mc.rjmx.ConnectionHandle;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.util.PrefUtil;

public class ConsoleApplication {

	/**
	 * Starts the page on the JMX service URL given as the argument, or on this JVM without one.
	 */
	public static void main(String[] args) throws Exception {
		final IPreferenceStore uiPreferences = new PreferenceStore();
		// A FormEditor cannot be constructed without the workbench's preferences.
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return uiPreferences;
			}

			public void savePreferences() {
			}
		});

		JMXConnector connector = null;
		MBeanServerConnection connection;
		String target = args.length > 0 ? args[0] : "local JVM"; //$NON-NLS-1$
		try {
			if (args.length > 0) {
				connector = JMXConnectorFactory.connect(new JMXServiceURL(args[0]));
				connection = connector.getMBeanServerConnection();
			} else {
				connection = ManagementFactory.getPlatformMBeanServer();
			}
		} catch (Exception e) {
			System.err.println("Cannot connect to " + target + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
			System.exit(1);
			return;
		}
		ConnectionHandle handle = new ConnectionHandle(connection);

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("MBean Browser - " + target); //$NON-NLS-1$
		shell.setLayout(new FillLayout());
		FormToolkit toolkit = new FormToolkit(display);
		ConsoleEditor editor = new ConsoleEditor(handle, toolkit);
		editor.openTab(new MBeanBrowserTab(), shell);
		shell.setSize(1200, 800);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		editor.doSave(null);
		handle.close();
		if (connector != null) {
			connector.close();
		}
		toolkit.dispose();
		display.dispose();
	}
}
