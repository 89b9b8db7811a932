package com.lansatra.mc.console.ui.mbeanbrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Opens an InspectorDialog on a fixed value and keeps the dialog, so the edited value can be read
 * after it closes.
 */
class InspectorAction extends Action {
    private StructuredViewer viewer;
    private MBeanBrowserTab mbeanBrowserTab;
    private Object valueToInspect;
    private boolean editable;
    private ValueChangedCallback valueChangedCallback;
    private InspectorDialog dialog;

    InspectorAction(String text, StructuredViewer viewer, boolean editable,
            ValueChangedCallback valueChangedCallback, MBeanBrowserTab mbeanBrowserTab, Object valueToInspect) {
        super(text);
        this.viewer = viewer;
        this.editable = editable;
        this.valueChangedCallback = valueChangedCallback;
        this.valueToInspect = valueToInspect;
        this.mbeanBrowserTab = mbeanBrowserTab;
        
    }
    
    /**
     * Valid only after run has opened a dialog. Before that, or when the value was null, dialog is
     * null and this throws a NullPointerException.
     */
    public Object getValue() {
        return dialog.getInspectedValue();
    }

    public void run() {
        // A null value opens no dialog at all.
        if (valueToInspect != null) {
            dialog = new InspectorDialog(viewer.getControl().getShell(), getText(), valueToInspect, valueChangedCallback, editable,
                    mbeanBrowserTab);
            dialog.open();
        }
    }
}
