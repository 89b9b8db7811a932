/*
 * Tests the operations tab: the table of operations, invoking one with parameters, how failures,
 * void results and parameter types with no editor are reported, and what the tab shows when the
 * MBean cannot be read. connect is overridden with a proxy over the fixture's MBeanServer so a
 * test can make every call fail by setting unreachable. Odd supplies an operation with an Object
 * parameter.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class OperationsTest extends BrowserFixture {
	private static final ObjectName ODD = name("test:type=Odd");
	/**
	 * Read by the proxy on every call; set only after a select that must still succeed.
	 */
	private boolean unreachable;

	public interface OddMBean {
		void take(Object value);
	}

	public static class Odd implements OddMBean {
		public Object taken = "untouched";

		public void take(Object value) { taken = value; }
	}

	@Test
	public void listsOperationsAndInvokesAddWithItsParameters() {
		select(SAMPLE);
		Table table = table();
		List<String> columns = new ArrayList<String>();
		for (TableColumn column : table.getColumns()) {
			columns.add(column.getText());
		}
		assertEquals(List.of("Return Type", "Name", "Parameters", "Impact", "Descriptor", "Description"), columns);
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			// Return type, a space, then name and parameter list joined, as in "int add(int p0,
			// int p1)".
			rows.add(item.getText(0) + " " + item.getText(1) + item.getText(2));
		}
		assertEquals(List.of("int add(int p0, int p1)", "void emit(String p0)", "String fail()", "void reset()"), rows);

		final String[] result = new String[1];
		whenShellOpens(parameters -> {
			List<Button> values = new ArrayList<Button>();
			// Parameter value buttons are labelled with their type, so the two "int" buttons are
			// p0 and p1 in order.
			for (Button button : find(parameters, Button.class)) {
				if (button.getText().equals("int")) {
					values.add(button);
				}
			}
			enter(values.get(0), "2");
			enter(values.get(1), "3");
			// The result dialog opens from the OK press below, so its handler is set first; 2 plus
			// 3 must read "5".
			whenShellOpens(answer -> {
				result[0] = find(answer, Text.class).get(0).getText();
				answer.close();
			});
			press(button(parameters, "OK"));
		});
		invoke("add");
		assertEquals("5", result[0]);
	}

	@Test
	public void operationsOfAnMBeanThatCannotBeReadAreNotShown() {
		select(SAMPLE);
		unreachable = true;
		// Any dialogs from the failed read are collected and ignored; only the empty table
		// matters.
		dialogsDuring(() -> select(PLAIN));
		assertEquals(0, table().getItemCount());
	}

	@Test
	public void failureShowsOnlyTheErrorAndVoidResultReportsSuccess() {
		select(SAMPLE);
		List<String> failed = dialogsDuring(() -> invoke("fail"));
		assertEquals(1, failed.size());
		// The error must be the only dialog and carry the operation's message; no success dialog
		// follows a failure.
		assertTrue(failed.get(0), failed.get(0).startsWith("Error Invoking Operation: ") && failed.get(0).contains("boom"));
		assertEquals(List.of("Invocation Successful: The operation was invoked successfully."),
				dialogsDuring(() -> invoke("reset")));
		assertEquals(0, sample.count);
	}

	@Test
	public void parameterTypeWithNoEditorIsNotInvoked() throws Exception {
		Odd odd = new Odd();
		server.registerMBean(odd, ODD);
		select(ODD);
		assertEquals(List.of("Unable to Invoke Operation: No editor exists for the parameter type: java.lang.Object"),
				dialogsDuring(() -> invoke("take")));
		// take was never called, as the field keeps its initial value.
		assertEquals("untouched", odd.taken);
	}

	/**
	 * Serves the MBeanServer, or fails every call with an I/O error once unreachable is set.
	 */
	@Override
	protected MBeanServerConnection connect(MBeanServer server) {
		return (MBeanServerConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MBeanServerConnection.class }, (proxy, method, args) -> {
					if (unreachable) {
						throw new IOException("unreachable");
					}
					try {
						return method.invoke(server, args);
					} catch (InvocationTargetException e) {
						// Reflection wraps what the server throws; unwrapping hands the caller the
						// server's own exception.
						throw e.getCause();
					}
				});
	}

	private Table table() {
		return find(part(OperationsSectionPart.class).getSection(), Table.class).get(0);
	}

	/**
	 * Selects the operation's row as a click does and presses Invoke; returns when all dialogs
	 * have closed.
	 */
	private void invoke(String operation) {
		Table table = table();
		for (TableItem item : table.getItems()) {
			if (item.getText(1).equals(operation)) {
				table.setSelection(item);
				Event click = new Event();
				click.item = item;
				// setSelection sends no event, so the Selection a click would send is fired by
				// hand.
				table.notifyListeners(SWT.Selection, click);
			}
		}
		press(button(part(OperationsSectionPart.class).getSection(), "Invoke..."));
		dispatch();
	}

	/**
	 * Presses a parameter's value button and types the value in the editor that opens.
	 */
	private static void enter(Button value, String text) {
		// The handler is set before the press, since the editor opens during it.
		whenShellOpens(editor -> {
			find(editor, Text.class).get(0).setText(text);
			press(button(editor, "OK"));
		});
		press(value);
	}
}
