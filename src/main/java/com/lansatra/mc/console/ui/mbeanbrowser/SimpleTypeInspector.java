/*
 * Shows a single value beside a value caption and swaps in a fresh editor on every inspectValue
 * call. createControl builds the two-column container once, and inspectValue must run after it.
 * Each call disposes the previous editor, gets a new one from the factory for the value and the
 * writable flag, and lays the container out again. canInspect accepts any value.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/*
 * A simple (non-composite) data inspector.
 */
class SimpleTypeInspector extends AbstractDataInspector {

	/**
	 * Replaced on every inspectValue; the old editor is disposed first so editors do not pile up
	 * in simpleEditor.
	 */
	private ValueEditor valueEditor;
	private Composite simpleEditor;
	private MBeanBrowserTab mbeanBrowserTab;

	public SimpleTypeInspector(Composite parent, int style, ValueInspectCallback callback, MBeanBrowserTab mbeanBrowserTab) {
		super(parent, style, callback);
		this.mbeanBrowserTab = mbeanBrowserTab;
	}

	public boolean canInspect(Object value) {
		return true;
	}
	
	/**
	 * An empty composite: this inspector adds no buttons of its own.
	 */
	protected Composite createButtonComposite(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

    protected Composite createControl(Composite parent) {
		simpleEditor = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		simpleEditor.setLayout(layout);
		Label valueLabel = new Label(simpleEditor, SWT.NONE);
		valueLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		valueLabel.setText(Messages.SimpleTypeInspector_CAPTION_VALUE_TEXT);
		return simpleEditor;
	}

    public void inspectValue(Object value) {
    	if (valueEditor != null)
    		valueEditor.dispose();
		valueEditor = ValueEditorFactory.getInstance(mbeanBrowserTab).createEditorForValue(simpleEditor, value, isWritable());
		valueEditor.setValue(value);
		// The control returned by activateEditing fills the second grid column beside the caption;
		// layout and redraw then show it.
		valueEditor.activateEditing().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		simpleEditor.layout();
		simpleEditor.redraw();
	}
}
