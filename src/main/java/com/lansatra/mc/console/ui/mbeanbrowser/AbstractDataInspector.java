/*
 * Provides an SWT composite base for value inspectors. The constructor lays out a two-column grid
 * with no margins, puts the subclass's content control in the first cell to fill the space, and
 * pins the subclass's button composite to the bottom left of the second. Subclasses decide which
 * values they accept and how to show them.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

abstract public class AbstractDataInspector extends Composite {
	protected ValueInspectCallback inspectCallback;
	protected Button upButton;
	protected Composite control;
	private boolean isWritable;

	public AbstractDataInspector(
		Composite parent,
		int style,
		ValueInspectCallback callback) {
		super(parent, style);
		inspectCallback = callback;
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		// Both factory methods run inside this superclass constructor, so a subclass's own field
		// initializers have not yet run when they are called.
		control = createControl(this);
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite buttonComposite = createButtonComposite(this);
		buttonComposite.setLayoutData(
			new GridData(SWT.LEFT, SWT.BOTTOM, false, true));
	}

	public void setWritable(boolean writable) {
		isWritable = writable;
	}

	public boolean isWritable() {
		return isWritable;
	}

	abstract protected Composite createControl(Composite parent);
	abstract protected Composite createButtonComposite(Composite parent);
	abstract public void inspectValue(Object value);
	abstract public boolean canInspect(Object value);
}
