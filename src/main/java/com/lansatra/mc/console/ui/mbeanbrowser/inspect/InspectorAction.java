/*
 * Opens an InspectorDialog for a value and type fixed at construction, with editability, title and
 * the listener passed through. The dialog reports to that listener when it closes. run does
 * nothing when the value is null.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredViewer;

public class InspectorAction extends Action {
    private StructuredViewer viewer;
    private String dialogTitle;
    private Class typeToInspect;
    private Object valueToInspect;
    private boolean editable;
    private ValueChangedListener valueChangedCallback;
    private InspectorDialog dialog;

    public InspectorAction(String text, String dialogTitle, StructuredViewer viewer, boolean editable,
            Class typeToInspect, Object valueToInspect) {
        super(text);
        this.viewer = viewer;
        this.dialogTitle = dialogTitle;
        this.editable = editable;
        this.typeToInspect = typeToInspect;
        this.valueToInspect = valueToInspect;
        
    }

    public void setValueChangedListener(ValueChangedListener valueChangedCallback) {
        this.valueChangedCallback = valueChangedCallback;
    }
    
    /**
     * Reads from the most recently opened dialog, so it needs a prior run with a non-null value.
     */
    public Object getValue() {
        return dialog.getInspectedValue();
    }

    public void run() {
        if (valueToInspect != null) {
            dialog = new InspectorDialog(viewer.getControl().getShell(), dialogTitle, typeToInspect, valueToInspect, editable);
            dialog.setValueChangeListener(valueChangedCallback);
            dialog.open();
        }
    }
}
