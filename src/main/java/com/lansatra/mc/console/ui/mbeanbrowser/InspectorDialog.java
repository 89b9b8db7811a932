package com.lansatra.mc.console.ui.mbeanbrowser;

import java.lang.reflect.Array;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Chooses an editor from the type being inspected. An editable dialog shows OK and Cancel, a
 * read-only one shows only Close.
 */
class InspectorDialog extends MessageDialog {
    private Object inspectedValue;
    private ValueChangedCallback callback;
    private boolean editable;
    private ValueEditor valueEditor;
    private Control inspector;
    private MBeanBrowserTab mbeanBrowserTab;
    private Class typeToInspect;
    
    /**
     * Classes are loaded by name on first use and cached for all dialogs. Access is not
     * synchronized.
     */
    static Class nullValueTypeClass;
    static Class tabularDataClass;
    static Class compositeDataClass;

    /**
     * Inspector dialog for inspecting values that does not have a specific type
     * (ie arrays and tabular data)
     * 
     * @param parentShell
     *            not used; the currently active shell is used as parent.
     * @param dialogTitle
     *            the title of the dialog.
     * @param value
     *            the value to inspect.
     * @param callback
     *            callback to report changes of the value.
     * @param editable
     *            true if the value should be editable.
     * @param mbeanBrowserTab
     *            the browser tab the dialog belongs to.
     */
    public InspectorDialog(Shell parentShell, String dialogTitle, Object value, ValueChangedCallback callback, boolean editable,
            MBeanBrowserTab mbeanBrowserTab) {
        // parentShell is ignored. Display.getCurrent() is null off the UI thread, so the
        // constructor must run on the UI thread. The labels passed here are replaced by
        // createButtonsForButtonBar.
        super(Display.getCurrent().getActiveShell(), dialogTitle, null, null, SWT.NONE, editable
                ? new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }
                : new String[] { IDialogConstants.OK_LABEL }, SWT.NONE);

        // Make the dialog resizable
        setShellStyle(getShellStyle() | SWT.RESIZE);

        // convert collection to arrays
        if (value instanceof Collection) {
            // Collections become Object[], so they are shown by the array inspector and
            // typeToInspect becomes the Object[] class.
            value = ((Collection)value).toArray();
        }

        this.inspectedValue = value;
        this.callback = callback;
        this.editable = editable;
        this.mbeanBrowserTab = mbeanBrowserTab;

        // A null value is inspected as NullValueType. If that class cannot be loaded, the result
        // is a NoClassDefFoundError.
        if (value == null) {
            this.typeToInspect = nullValueTypeClass;
            if (typeToInspect == null) {
                try {
                    this.typeToInspect = Class.forName("com.lansatra.mc.console.ui.mbeanbrowser.ValueEditorFactory$NullValueType"); //$NON-NLS-1$
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                nullValueTypeClass = this.typeToInspect;
            }
        } else {
            this.typeToInspect = value.getClass();
        }

    }

    /**
     * Inspector dialog for inspecting values that can be assumed to have a specific type (ie strings, numbers, booleans).
     * 
     * @param parentShell
     *            not used; the currently active shell is used as parent.
     * @param dialogTitle
     *            the title of the dialog.
     * @param typeToInspect
     *            the type of the value to inspect.
     * @param value
     *            the value to inspect.
     * @param callback
     *            callback to report changes of the value.
     * @param editable
     *            true if the value should be editable.
     * @param mbeanBrowserTab
     *            the browser tab the dialog belongs to.
     */
    public InspectorDialog(Shell parentShell, String dialogTitle, Class typeToInspect, Object value, ValueChangedCallback callback, boolean editable,
            MBeanBrowserTab mbeanBrowserTab) {
        super(Display.getCurrent().getActiveShell(), dialogTitle, null, null, SWT.NONE, editable
                ? new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }
                : new String[] { IDialogConstants.OK_LABEL }, SWT.NONE);

        // Make the dialog resizable
        setShellStyle(getShellStyle() | SWT.RESIZE);

        // convert collection to arrays
        if (value instanceof Collection) {
            // Here the type given by the caller is kept, even when the value has just been turned
            // into an Object[].
            value = ((Collection)value).toArray();
        }

        this.inspectedValue = value;
        this.callback = callback;
        this.editable = editable;
        this.mbeanBrowserTab = mbeanBrowserTab;
        this.typeToInspect = typeToInspect;
    }

    /**
     * A read-only dialog gets a single Close button, so OK can never be pressed on it.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        if (editable) {
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        } else {
            createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
        }
    }

    protected Control createCustomArea(Composite parent) {
        ScrolledComposite dialogArea = new ScrolledComposite(parent, SWT.NONE);

        Class tabularDataClass = InspectorDialog.tabularDataClass;
        if (tabularDataClass == null) {
            try {
                tabularDataClass = Class.forName("javax.management.openmbean.TabularData"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            InspectorDialog.tabularDataClass = tabularDataClass;
        }
        // The order of these checks matters: TabularData is tested before arrays, and
        // CompositeData before the generic editor chosen by type name.
        if (tabularDataClass.isAssignableFrom(typeToInspect)) {
            valueEditor = new TabularDataInspector(dialogArea, mbeanBrowserTab);
        } else if (typeToInspect.isArray()) {
            valueEditor = new ArrayDataInspector(dialogArea, editable, mbeanBrowserTab);
            // provide correct type when value is empty
            if (inspectedValue == null) {
                // A null array is replaced by an empty array of the component type, so the editor
                // still knows the element type. This happens only through the typed constructor,
                // since the other one maps null to NullValueType.
                inspectedValue = Array.newInstance(typeToInspect.getComponentType(), 0);
            }
        } else {
            Class compositeDataClass = InspectorDialog.compositeDataClass;
            if (compositeDataClass == null) {
                try {
                    compositeDataClass = Class.forName("javax.management.openmbean.CompositeData"); //$NON-NLS-1$
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                InspectorDialog.compositeDataClass = compositeDataClass;
            }
            
            if (compositeDataClass.isAssignableFrom(typeToInspect)) {
                valueEditor = new CompositeDataInspector(dialogArea, mbeanBrowserTab);
            } else {
                valueEditor = ValueEditorFactory.getInstance(mbeanBrowserTab).createEditorForType(dialogArea, typeToInspect.getName(), editable, true);
            }
        }

        // The value must be set before activateEditing builds the control.
        valueEditor.setValue(inspectedValue);
        inspector = valueEditor.activateEditing();

        dialogArea.setContent(inspector);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Preferred size of the scroll area is 400 by 300 pixels; the area still grows with the
        // dialog.
        gridData.widthHint = 400;
        gridData.heightHint = 300;
        dialogArea.setLayoutData(gridData);
        dialogArea.setExpandHorizontal(true);
        dialogArea.setExpandVertical(true);

        // ScrolledComposite does not size its content, so the inspector is given its preferred
        // size. -1 is SWT.DEFAULT.
        inspector.setSize(inspector.computeSize(-1, -1));

        return dialogArea;
    }

    public Object getInspectedValue() {
        return inspectedValue;
    }

    /**
     * On OK the edited value is copied out before the dialog closes. The callback runs after the
     * close and gets true only for OK on an editable dialog. A null callback throws here.
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            inspectedValue = valueEditor.getValue();
        }
        super.buttonPressed(buttonId);
        callback.valueChanged(editable && buttonId == IDialogConstants.OK_ID);
    }
}
