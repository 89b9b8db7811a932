/*
 * Serves as the base of browser UI tests. Before each test, openPage registers the two test MBeans
 * on a new MBeanServer, wraps the connection in a ConnectionHandle and opens an MBeanBrowserTab in
 * a ConsoleEditor on a fresh shell. After each test, closePage disposes every shell and closes the
 * handle. The helpers find widgets by type and text and send them synthetic SWT events, because
 * programmatic setters such as setExpanded or setSelection fire no events. Modal dialogs are
 * handled by polling timers that run inside the dialog's own event loop. The Display and the
 * PrefUtil callback are static and are set up only once.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import com.lansatra.mc.console.ui.editor.ConsoleEditor;
import com.lansatra.mc.rjmx.ConnectionHandle;

import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.After;
import org.junit.Before;

import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;

/**
 * Opens the page as the start does, on an MBeanServer of its own holding the test MBeans, and
 * drives it through its widgets.
 */
public abstract class BrowserFixture {
	/**
	 * Both names lie in the "test" domain, which is the tree item that select looks for.
	 */
	public static final ObjectName SAMPLE = name("test:type=Sample");
	public static final ObjectName PLAIN = name("test:type=Plain");

	/**
	 * The MXBean suffix makes Sample an MXBean, so MemoryUsage maps to composite data, long[] to
	 * an array and the Map to tabular data.
	 */
	public interface SampleMXBean {
		int getCount();
		void setCount(int count);
		boolean isEnabled();
		void setEnabled(boolean enabled);
		String getTitle();
		MemoryUsage getUsage();
		void setUsage(MemoryUsage usage);
		long[] getIds();
		void setIds(long[] ids);
		java.util.Map<String, String> getProperties();
		int add(int a, int b);
		void reset();
		String fail();
		void emit(String message);
	}

	/**
	 * Extending NotificationBroadcasterSupport makes the MBean a NotificationBroadcaster, and the
	 * info passed in the constructor is what it reports as its notifications. The fields are
	 * public so tests can read and set them directly.
	 */
	public static class Sample extends NotificationBroadcasterSupport implements SampleMXBean {
		public int count = 7;
		public boolean enabled;
		public MemoryUsage usage = new MemoryUsage(1, 2, 3, 4);
		public long[] ids = { 10, 20, 30 };
		/**
		 * Incremented before each send, so the first notification carries sequence number 1.
		 */
		private long sequence;

		public Sample() {
			super(new MBeanNotificationInfo(new String[] { "test.emitted" }, Notification.class.getName(), "Emitted"));
		}

		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public boolean isEnabled() { return enabled; }
		public void setEnabled(boolean enabled) { this.enabled = enabled; }
		public String getTitle() { return "sample"; }
		public MemoryUsage getUsage() { return usage; }
		public void setUsage(MemoryUsage usage) { this.usage = usage; }
		/**
		 * Returns a copy, so callers cannot change ids through the returned array.
		 */
		public long[] getIds() { return ids.clone(); }
		public void setIds(long[] ids) { this.ids = ids; }
		public java.util.Map<String, String> getProperties() { return java.util.Map.of("k", "v"); }
		public int add(int a, int b) { return a + b; }
		public void reset() { count = 0; }
		/**
		 * Always throws, so invoking it through the server ends in an exception.
		 */
		public String fail() { throw new IllegalStateException("boom"); }
		public void emit(String message) { sendNotification(new Notification("test.emitted", this, ++sequence, message)); }
	}

	/**
	 * A standard MBean that does not broadcast notifications, so NotificationsModel reports no
	 * subscription support for it.
	 */
	public interface PlainMBean {
		java.util.Map<String, String> getLabels();
		String getText();
	}

	public static class Plain implements PlainMBean {
		public Plain() { }
		/**
		 * The MBean info lists both public constructors.
		 */
		public Plain(String text) { }
		/**
		 * The TreeMap keeps the keys in the order a, b.
		 */
		public java.util.Map<String, String> getLabels() { return new java.util.TreeMap<>(java.util.Map.of("a", "1", "b", "2")); }
		public String getText() { return "plain"; }
	}

	protected static Display display;
	protected MBeanServer server;
	protected Sample sample;
	protected ConnectionHandle handle;
	protected Shell shell;
	protected ConsoleEditor editor;
	protected MBeanBrowserTab tab;

	@Before
	public void openPage() throws Exception {
		// Runs for the first test only. PrefUtil then serves an in-memory store and saves nothing.
		if (display == null) {
			display = Display.getDefault();
			final IPreferenceStore store = new PreferenceStore();
			PrefUtil.setUICallback(new PrefUtil.ICallback() {
				public IPreferenceStore getPreferenceStore() { return store; }
				public void savePreferences() { }
			});
		}
		// A new server for each test, because registering the same name twice on one server fails.
		server = MBeanServerFactory.newMBeanServer();
		sample = new Sample();
		server.registerMBean(sample, SAMPLE);
		server.registerMBean(new Plain(), PLAIN);
		// The connection goes through the connect hook, so subclasses can supply their own.
		handle = new ConnectionHandle(connect(server));
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		editor = new ConsoleEditor(handle, new FormToolkit(display));
		tab = new MBeanBrowserTab();
		editor.openTab(tab, shell);
		shell.setSize(1200, 800);
		shell.open();
	}

	/**
	 * The connection the page opens on: the MBeanServer itself, unless a test serves it otherwise.
	 */
	protected MBeanServerConnection connect(MBeanServer server) throws Exception {
		return server;
	}

	@After
	public void closePage() {
		// Disposing every shell also removes dialogs a test left open.
		for (Shell open : display.getShells()) {
			open.dispose();
		}
		handle.close();
	}

	protected static ObjectName name(String name) {
		try {
			return new ObjectName(name);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends IFormPart> T part(Class<T> type) {
		for (IFormPart part : tab.getManagedForm().getParts()) {
			if (type.isInstance(part)) {
				return (T) part;
			}
		}
		throw new AssertionError("no part " + type.getName());
	}

	/**
	 * Selects the MBean in the MBean tree as a user's click does.
	 */
	protected void select(ObjectName mbean) {
		// Takes the first Tree found under the section, searching depth first.
		Tree tree = find(part(MBeanTreeSectionPart.class).getSection(), Tree.class).get(0);
		for (TreeItem domain : tree.getItems()) {
			if (domain.getText().equals(mbean.getDomain())) {
				domain.setExpanded(true);
				// setExpanded fires no SWT.Expand event, so it is sent by hand, and the viewer
				// builds the domain's child items.
				Event expand = new Event();
				expand.item = domain;
				tree.notifyListeners(SWT.Expand, expand);
				for (TreeItem item : domain.getItems()) {
					if (mbean.equals(item.getData())) {
						tree.setSelection(item);
						// setSelection fires no Selection event either. This one reaches the
						// viewer's listener, which fires the selection through the managed form,
						// and dispatch then runs the queued events.
						Event click = new Event();
						click.item = item;
						tree.notifyListeners(SWT.Selection, click);
						dispatch();
						return;
					}
				}
			}
		}
		throw new AssertionError("not in the tree: " + mbean);
	}

	protected static void dispatch() {
		// Handles queued events until none are left, without ever sleeping.
		while (display.readAndDispatch()) {
		}
	}

	protected static void waitUntil(BooleanSupplier condition) {
		// Checks the condition before each event, so a condition that is already true returns at
		// once. While nothing is queued, the loop sleeps until the next event.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Runs the action on the next shell that opens, from within that shell's event loop.
	 */
	protected static void whenShellOpens(final Consumer<Shell> action) {
		// Any shell missing from this snapshot that is visible counts as newly opened.
		final List<Shell> before = Arrays.asList(display.getShells());
		// The timer runs on the UI thread, so it also fires inside the nested event loop of a
		// modal dialog opened by the caller.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (!before.contains(open) && open.isVisible()) {
						action.accept(open);
						return;
					}
				}
				// Polls every 100 ms until a new shell appears, with no limit.
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Runs the action, closing each dialog that opens meanwhile.
	 *
	 * @return the dialogs' titles and label texts, as "title: labels", in opening order
	 */
	protected static List<String> dialogsDuring(Runnable action) {
		final List<String> dialogs = new ArrayList<String>();
		final List<Shell> before = Arrays.asList(display.getShells());
		// A one-element array, so the runnable can see the flag that is set after the action
		// returns and stop rescheduling.
		final boolean[] done = new boolean[1];
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (!done[0] && !before.contains(open) && open.isVisible()) {
						// Label texts are joined with no separator. For example, a title of
						// "Error" with labels "A" and "B" gives "Error: AB".
						StringBuilder text = new StringBuilder(open.getText() + ": ");
						for (org.eclipse.swt.widgets.Label label : find(open, org.eclipse.swt.widgets.Label.class)) {
							text.append(label.getText());
						}
						dialogs.add(text.toString());
						// Closing the dialog lets its modal open call return, so the action can go
						// on.
						open.close();
					}
				}
				if (!done[0]) {
					display.timerExec(100, this);
				}
			}
		});
		// Runs on the calling thread. If no dialog opens, the returned list is empty.
		action.run();
		done[0] = true;
		return dialogs;
	}

	/**
	 * Searches depth first in pre-order and includes the root itself, so get(0) returns the
	 * outermost match.
	 */
	protected static <T extends Widget> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	protected static Button button(Control root, String text) {
		for (Button button : find(root, Button.class)) {
			// Mnemonic ampersands are removed, so "&Inspect" matches "Inspect".
			if (button.getText().replace("&", "").equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	protected static void press(Button button) {
		// notifyListeners changes no state, so check and radio buttons are toggled first and their
		// listeners read the new selection.
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Expands the item as a user's click does.
	 *
	 * @return its child items
	 */
	protected static TreeItem[] expand(TreeItem parent) {
		// The event goes out before setExpanded so the viewer has created the child items that
		// getItems returns.
		Event expand = new Event();
		expand.item = parent;
		parent.getParent().notifyListeners(SWT.Expand, expand);
		parent.setExpanded(true);
		return parent.getItems();
	}

	/**
	 * @return the item whose first column reads the text
	 */
	protected static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			// getText returns the first column's text.
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/**
	 * Shows the control's context menu and chooses the item with the text.
	 */
	protected static void chooseFromMenu(Control control, String text) {
		Menu menu = control.getMenu();
		// The Show event makes the MenuManager run its menu listeners, which rebuild the items of
		// menus that remove all items each time they are shown.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
