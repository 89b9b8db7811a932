package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.common.util.TypeHandling;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Chooses an editor from the type being inspected. An editable dialog shows OK and Cancel, a
 * read-only one shows only Close.
 */
public class InspectorDialog extends MessageDialog {
    private Object inspectedValue;
    private ValueChangedListener callback;
    private boolean editable;
    private ValueEditor valueEditor;
    private Control inspector;
    private Class typeToInspect;
    private boolean collection;
    private Button okButton;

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
     * @param editable
     *            true if the value should be editable.
     */
    public InspectorDialog(Shell parentShell, String dialogTitle, Object value, boolean editable) {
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
            collection = true;
        }

        this.inspectedValue = value;
        this.editable = editable;

        // A null value is inspected as NullValueType.
        if (value == null) {
            this.typeToInspect = ValueEditorFactory.NullValueType.class;
        } else {
            this.typeToInspect = value.getClass();
        }
        setMessage();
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
     * @param editable
     *            true if the value should be editable.
     */
    public InspectorDialog(Shell parentShell, String dialogTitle, Class typeToInspect, Object value, boolean editable) {
        super(Display.getCurrent().getActiveShell(), dialogTitle, null, null, SWT.NONE, editable
                ? new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }
                : new String[] { IDialogConstants.OK_LABEL }, SWT.NONE);

        // Make the dialog resizable
        setShellStyle(getShellStyle() | SWT.RESIZE);

        // convert collection to arrays
        if (value instanceof Collection || Collection.class.isAssignableFrom(typeToInspect)) {
            // A collection, or a null value of a collection type, is inspected as an Object[] by
            // the array inspector.
            if (value instanceof Collection) {
                value = ((Collection)value).toArray();
            }
            typeToInspect = Object[].class;
            collection = true;
        }

        this.inspectedValue = value;
        this.editable = editable;
        this.typeToInspect = typeToInspect;
        setMessage();
    }

    /**
     * Inspectors that show a table offer nested inspection through their context menu, and the
     * dialog says so.
     */
    private void setMessage() {
        if (typeToInspect.isArray() || Map.class.isAssignableFrom(typeToInspect)
                || TabularData.class.isAssignableFrom(typeToInspect)
                || CompositeData.class.isAssignableFrom(typeToInspect)) {
            message = Messages.InspectorDialog_USE_CONTECT_MENU_TO_INSPECT_TEXT;
        }
    }

    public void setValueChangeListener(ValueChangedListener callback) {
        this.callback = callback;
    }

    /**
     * A read-only dialog gets a single Close button, so OK can never be pressed on it.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        if (editable) {
            okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
            // OK starts disabled when the value shown is not valid, e.g. a number field left empty.
            okButton.setEnabled(valueEditor == null || valueEditor.hasValidValue());
        } else {
            createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
        }
    }

    protected Control createCustomArea(Composite parent) {
        ScrolledComposite dialogArea = new ScrolledComposite(parent, SWT.NONE);
        ValueEditorFactory valueEditorFactory = new ValueEditorFactory();

        // The order of these checks matters: TabularData is tested before arrays, and
        // CompositeData before the generic editor chosen by type.
        if (TabularData.class.isAssignableFrom(typeToInspect)) {
            valueEditor = new TabularDataInspector(dialogArea, valueEditorFactory);
        } else if (Map.class.isAssignableFrom(typeToInspect)) {
            valueEditor = new MapDataInspector(dialogArea, valueEditorFactory);
        } else if (typeToInspect.isArray()) {
            valueEditor = new ArrayDataInspector(dialogArea, editable, collection ? Messages.ArrayDataInspector_COLUMN_COLLECTION_TEXT
                    : Messages.ArrayDataInspector_COLUMN_ARRAY_TEXT, typeToInspect, valueEditorFactory);
            // provide correct type when value is empty
            if (inspectedValue == null) {
                // A null array is replaced by an empty array of the component type, so the editor
                // still knows the element type. This happens only through the typed constructor,
                // since the other one maps null to NullValueType.
                inspectedValue = Array.newInstance(typeToInspect.getComponentType(), 0);
            }
        } else if (CompositeData.class.isAssignableFrom(typeToInspect)) {
            valueEditor = new CompositeDataInspector(dialogArea, valueEditorFactory);
        } else {
            valueEditor = valueEditorFactory.createEditorForType(dialogArea, typeToInspect, editable, true);
        }

        // The value must be set before activateEditing builds the control.
        valueEditor.setValue(inspectedValue);
        inspector = valueEditor.activateEditing();
        if (inspector == null) {
            // A type with no editor control shows the value's text, read-only, and OK keeps the
            // value.
            Text text = new Text(dialogArea, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
            text.setEditable(false);
            text.setText(TypeHandling.getValueString(inspectedValue));
            inspector = text;
            valueEditor = null;
        } else {
            // Each edit tells whether the value is valid, and OK follows it.
            valueEditor.setModificationListener(new ModificationListener() {
                public void editorChanged(ModificationEvent evt) {
                    if (okButton != null) {
                        okButton.setEnabled(evt.hasValidValue());
                    }
                }
            });
        }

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
        // size.
        inspector.setSize(inspector.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        return dialogArea;
    }

    public Object getInspectedValue() {
        return inspectedValue;
    }

    /**
     * On OK the edited value is copied out before the dialog closes. The callback runs after the
     * close and gets true only for OK on an editable dialog. Without a callback nobody is told.
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID && valueEditor != null) {
            inspectedValue = valueEditor.getValue();
        }
        super.buttonPressed(buttonId);
        if (callback != null) {
            callback.valueChanged(editable && buttonId == IDialogConstants.OK_ID);
        }
    }
}
